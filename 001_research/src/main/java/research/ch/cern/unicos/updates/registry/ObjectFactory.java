/*
 * Registry that JAXB uses for this package, with one no-argument factory per bound class. It also
 * has @XmlElementDecl methods that declare global string elements in the package namespace.
 * Through these declarations the unmarshaller can accept such an element as a document root and
 * wrap its text in a JAXBElement. The QName constants hold the namespace and local name that each
 * of those methods uses.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Version_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "version");
    private final static QName _GroupId_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "groupId");
    private final static QName _ArtifactId_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "artifactId");
    private final static QName _LauncherFile_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "launcherFile");
    private final static QName _LauncherPanel_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "launcherPanel");
    private final static QName _ImageLocation_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "imageLocation");
    private final static QName _ResourceFile_QNAME = new QName("http://www.registry.bootstrap.unicos.cern.ch.research", "resourceFile");

    public ObjectFactory() {
    }


    /**
     * The class factories only call constructors; for example a new UabRegistry has null config
     * and uabComponents until they are set.
     */
    public UabRegistry createUabRegistry() {
        return new UabRegistry();
    }


    public Config createConfig() {
        return new Config();
    }


    public Toggle createToggle() {
        return new Toggle();
    }


    public UabComponents createUabComponents() {
        return new UabComponents();
    }


    public UabComponent createUabComponent() {
        return new UabComponent();
    }


    public UabResources createUabResources() {
        return new UabResources();
    }


    public UabResource createUabResource() {
        return new UabResource();
    }


    public SubPackageResources createSubPackageResources() {
        return new SubPackageResources();
    }


    /**
     * A null scope argument marks the element as global, and the String declared type makes the
     * element's text content the value.
     */
    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "version")
    public JAXBElement<String> createVersion(String value) {
        return new JAXBElement<String>(_Version_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "groupId")
    public JAXBElement<String> createGroupId(String value) {
        return new JAXBElement<String>(_GroupId_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "artifactId")
    public JAXBElement<String> createArtifactId(String value) {
        return new JAXBElement<String>(_ArtifactId_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "launcherFile")
    public JAXBElement<String> createLauncherFile(String value) {
        return new JAXBElement<String>(_LauncherFile_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "launcherPanel")
    public JAXBElement<String> createLauncherPanel(String value) {
        return new JAXBElement<String>(_LauncherPanel_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "imageLocation")
    public JAXBElement<String> createImageLocation(String value) {
        return new JAXBElement<String>(_ImageLocation_QNAME, String.class, null, value);
    }


    /**
     * Follows the same pattern as the other string declarations: createResourceFile("lib.jar")
     * gives a JAXBElement named resourceFile in the registry namespace whose value is "lib.jar".
     */
    @XmlElementDecl(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", name = "resourceFile")
    public JAXBElement<String> createResourceFile(String value) {
        return new JAXBElement<String>(_ResourceFile_QNAME, String.class, null, value);
    }

}
