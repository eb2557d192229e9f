package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the research.ch.cern.unicos.bootstrap.registry package.
 * 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of
 * these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Each QName pairs the package namespace with an element name; it must match the name in the
	 * XmlElementDecl of its factory method or JAXB will not bind the element.
	 */
	private final static QName _GroupId_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "groupId");
	private final static QName _ArtifactId_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "artifactId");
	private final static QName _Version_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "version");
	private final static QName _ResourceFile_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "resourceFile");
	private final static QName _LauncherPanel_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "launcherPanel");
	private final static QName _ImageLocation_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "imageLocation");
	/**
	 * These QNames are shared by every call, which is fine because QName is immutable.
	 */
	private final static QName _LauncherFile_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "launcherFile");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: research.ch.cern.unicos.bootstrap.registry
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link UabResources }
	 * 
	 */
	public UabResources createUabResources() {
		// Plain constructors give empty objects; list properties stay null until their getters are
		// called.
		return new UabResources();
	}

	/**
	 * Create an instance of {@link UabResource }
	 * 
	 */
	public UabResource createUabResource() {
		return new UabResource();
	}

	/**
	 * Create an instance of {@link UabRegistry }
	 * 
	 */
	public UabRegistry createUabRegistry() {
		return new UabRegistry();
	}

	/**
	 * Create an instance of {@link Config }
	 * 
	 */
	public Config createConfig() {
		return new Config();
	}

	/**
	 * Create an instance of {@link Toggle }
	 * 
	 */
	public Toggle createToggle() {
		return new Toggle();
	}

	/**
	 * Create an instance of {@link UabComponents }
	 * 
	 */
	public UabComponents createUabComponents() {
		return new UabComponents();
	}

	/**
	 * Create an instance of {@link UabComponent }
	 * 
	 */
	public UabComponent createUabComponent() {
		return new UabComponent();
	}

	/**
	 * Create an instance of {@link SubPackageResources }
	 * 
	 */
	public SubPackageResources createSubPackageResources() {
		return new SubPackageResources();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "groupId")
	public JAXBElement<String> createGroupId(String value) {
		// A null scope makes this a global element declaration, usable anywhere in this namespace.
		return new JAXBElement<String>(_GroupId_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "artifactId")
	public JAXBElement<String> createArtifactId(String value) {
		return new JAXBElement<String>(_ArtifactId_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "version")
	public JAXBElement<String> createVersion(String value) {
		return new JAXBElement<String>(_Version_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "resourceFile")
	public JAXBElement<String> createResourceFile(String value) {
		return new JAXBElement<String>(_ResourceFile_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "launcherPanel")
	public JAXBElement<String> createLauncherPanel(String value) {
		return new JAXBElement<String>(_LauncherPanel_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "imageLocation")
	public JAXBElement<String> createImageLocation(String value) {
		return new JAXBElement<String>(_ImageLocation_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "launcherFile")
	public JAXBElement<String> createLauncherFile(String value) {
		// The value is wrapped as given, including null; no check is made here.
		return new JAXBElement<String>(_LauncherFile_QNAME, String.class, null, value);
	}

}
