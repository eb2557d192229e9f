package research.ch.cern.unicos.deprecated;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the research.ch.cern.unicos.deprecated package.
 * 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of
 * these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These names use the deprecated-artifacts namespace, so they differ from the registry names
	 * of the same local name such as groupId and version.
	 */
	private final static QName _GroupId_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "groupId");
	private final static QName _ArtifactId_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "artifactId");
	private final static QName _Version_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "version");
	private final static QName _Reason_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "reason");
	private final static QName _Author_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "author");
	/**
	 * Timestamp is bound to Long, unlike the other String-valued elements here.
	 */
	private final static QName _Timestamp_QNAME = new QName("http://www.deprecated-artifacts.unicos.cern.ch.research", "timestamp");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: research.ch.cern.unicos.deprecated
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DeprecatedArtifacts }
	 * 
	 */
	public DeprecatedArtifacts createDeprecatedArtifacts() {
		// Child references start null; callers must set both required children.
		return new DeprecatedArtifacts();
	}

	/**
	 * Create an instance of {@link DeprecatedComponents }
	 * 
	 */
	public DeprecatedComponents createDeprecatedComponents() {
		return new DeprecatedComponents();
	}

	/**
	 * Create an instance of {@link DeprecatedComponent }
	 * 
	 */
	public DeprecatedComponent createDeprecatedComponent() {
		return new DeprecatedComponent();
	}

	/**
	 * Create an instance of {@link DeprecatedResources }
	 * 
	 */
	public DeprecatedResources createDeprecatedResources() {
		return new DeprecatedResources();
	}

	/**
	 * Create an instance of {@link DeprecatedResource }
	 * 
	 */
	public DeprecatedResource createDeprecatedResource() {
		return new DeprecatedResource();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "groupId")
	public JAXBElement<String> createGroupId(String value) {
		// A null scope makes each of these a global element declaration in this namespace.
		return new JAXBElement<String>(_GroupId_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "artifactId")
	public JAXBElement<String> createArtifactId(String value) {
		return new JAXBElement<String>(_ArtifactId_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "version")
	public JAXBElement<String> createVersion(String value) {
		return new JAXBElement<String>(_Version_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "reason")
	public JAXBElement<String> createReason(String value) {
		return new JAXBElement<String>(_Reason_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "author")
	public JAXBElement<String> createAuthor(String value) {
		return new JAXBElement<String>(_Author_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", name = "timestamp")
	public JAXBElement<Long> createTimestamp(Long value) {
		// The boxed Long may be null; it is wrapped without a check.
		return new JAXBElement<Long>(_Timestamp_QNAME, Long.class, null, value);
	}

}
