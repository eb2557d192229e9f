/*
 * Tells JAXB how to build the classes of the search-result model and the global elements of its
 * namespace. Each QName constant pairs that namespace with one local element name. Each element
 * method wraps a value of the matching Java type in a JAXBElement that carries that QName, so a
 * bare String, BigInteger or Boolean can be marshalled as a named element. The three no-argument
 * methods return fresh empty instances. The factory holds no state beyond the constant names.
 */
package research.ch.cern.unicos.bootstrap.nexussearchresults;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import java.math.BigInteger;

import javax.xml.namespace.QName;

/**
 * JAXB reads this marker when the package's context is built, and the XmlElementDecl methods below
 * declare the global elements it then knows.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Every constant and every XmlElementDecl below repeats the namespace string. A method's
	 * constant and its annotation must name the same element, or the wrapper it builds carries a
	 * different name from the one declared.
	 */
	private final static QName _Version_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"version");
	private final static QName _Classifier_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"classifier");
	/**
	 * totalCount, from and count are typed as BigInteger below, so integers of any size in the XML
	 * are read without overflow.
	 */
	private final static QName _TotalCount_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"totalCount");
	/**
	 * tooManyResults is the only Boolean-typed element; every other wrapper here holds either text
	 * or a BigInteger.
	 */
	private final static QName _TooManyResults_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"tooManyResults");
	private final static QName _From_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"from");
	private final static QName _Count_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"count");
	/**
	 * This name and the eight that follow match field names of Artifact, as do version and
	 * classifier. These global declarations are separate from those fields.
	 */
	private final static QName _ResourceURI_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"resourceURI");
	private final static QName _GroupId_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"groupId");
	private final static QName _ArtifactId_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"artifactId");
	private final static QName _Packaging_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"packaging");
	private final static QName _Extension_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"extension");
	private final static QName _RepoId_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"repoId");
	private final static QName _ContextId_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"contextId");
	private final static QName _PomLink_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"pomLink");
	private final static QName _ArtifactLink_QNAME = new QName(
			"http://www.nexussearchresults.bootstrap.unicos.cern.ch.research",
			"artifactLink");

	/**
	 * Returns a new, empty instance on each call; nothing is shared between the objects returned.
	 */
	public SearchResults createSearchResults() {
		return new SearchResults();
	}

	/**
	 * The new Data starts with a null artifact list, which its getter creates on first use.
	 */
	public Data createData() {
		return new Data();
	}

	/**
	 * A new Artifact starts with null strings and both boolean flags false, as Java defaults them;
	 * the XmlElement defaultValue does not run through this constructor.
	 */
	public Artifact createArtifact() {
		return new Artifact();
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "version")
	public JAXBElement<String> createVersion(String value) {
		// The third argument is the scope; null marks this as a global element rather than one
		// local to a class.
		return new JAXBElement<String>(_Version_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "classifier")
	public JAXBElement<String> createClassifier(String value) {
		// A null value yields an element that JAXB treats as nil, since JAXBElement reports nil
		// when its value is null.
		return new JAXBElement<String>(_Classifier_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "totalCount")
	public JAXBElement<BigInteger> createTotalCount(BigInteger value) {
		// For example, a totalCount of 42 is marshalled as a totalCount element in the namespace
		// above, with the text 42.
		return new JAXBElement<BigInteger>(_TotalCount_QNAME, BigInteger.class,
				null, value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "tooManyResults")
	public JAXBElement<Boolean> createTooManyResults(Boolean value) {
		// Takes the boxed Boolean, so null can be passed where a primitive boolean could not
		// express an absent value.
		return new JAXBElement<Boolean>(_TooManyResults_QNAME, Boolean.class,
				null, value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "from")
	public JAXBElement<BigInteger> createFrom(BigInteger value) {
		// from and count share the BigInteger type with totalCount; only the QName tells the three
		// wrappers apart.
		return new JAXBElement<BigInteger>(_From_QNAME, BigInteger.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "count")
	public JAXBElement<BigInteger> createCount(BigInteger value) {
		return new JAXBElement<BigInteger>(_Count_QNAME, BigInteger.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "resourceURI")
	public JAXBElement<String> createResourceURI(String value) {
		// The value is stored as given; this method does no URI parsing or checking.
		return new JAXBElement<String>(_ResourceURI_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "groupId")
	public JAXBElement<String> createGroupId(String value) {
		return new JAXBElement<String>(_GroupId_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "artifactId")
	public JAXBElement<String> createArtifactId(String value) {
		return new JAXBElement<String>(_ArtifactId_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "packaging")
	public JAXBElement<String> createPackaging(String value) {
		return new JAXBElement<String>(_Packaging_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "extension")
	public JAXBElement<String> createExtension(String value) {
		return new JAXBElement<String>(_Extension_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "repoId")
	public JAXBElement<String> createRepoId(String value) {
		// Follows the same pattern as the other String wrappers, where only the QName constant
		// changes. Adding an element means adding both a constant and a method like this.
		return new JAXBElement<String>(_RepoId_QNAME, String.class, null, value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "contextId")
	public JAXBElement<String> createContextId(String value) {
		return new JAXBElement<String>(_ContextId_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "pomLink")
	public JAXBElement<String> createPomLink(String value) {
		return new JAXBElement<String>(_PomLink_QNAME, String.class, null,
				value);
	}

	/**
	 * {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.nexussearchresults.bootstrap.unicos.cern.ch.research", name = "artifactLink")
	public JAXBElement<String> createArtifactLink(String value) {
		// This is the last of the element wrappers. Data, Artifact and SearchResults get no
		// wrapper here and are instead returned directly by the three no-argument methods above.
		return new JAXBElement<String>(_ArtifactLink_QNAME, String.class, null,
				value);
	}

}
