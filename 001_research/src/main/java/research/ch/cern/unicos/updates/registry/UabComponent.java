/*
 * Binds a uabComponent element that ties a component's coordinates to its launch details and to
 * the resources installed with it. Access by field lets JAXB fill the fields directly, and
 * propOrder fixes the order in which child elements are written; the accessors only pass the
 * fields through, keeping any nested object as given.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;

/**
 * An installed component: its Maven coordinates, its launcher file and panel, its image, and the
 * resources packages, sub-package resources and external resources installed with it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "groupId",
    "artifactId",
    "version",
    "launcherFile",
    "launcherPanel",
    "imageLocation",
    "uabResources",
    "subPackageResources",
    "externalResources"
})
@XmlRootElement(name = "uabComponent")
public class UabComponent {

    // The three coordinates are the only elements marked required; the launcher, image and
    // resource fields stay null when their elements are absent.
    @XmlElement(required = true)
    protected String groupId;
    @XmlElement(required = true)
    protected String artifactId;
    @XmlElement(required = true)
    protected String version;
    // Fields without XmlElement are still mapped, to elements named after the field, because
    // access is by field.
    protected String launcherFile;
    protected String launcherPanel;
    protected String imageLocation;
    // Nested resource lists are held as whole objects, so a component with no installed resources
    // has null here, not an empty object.
    protected UabResources uabResources;
    protected SubPackageResources subPackageResources;
    // External resources are read and written in the bootstrap resources namespace, unlike the
    // other child elements, so that element must carry this namespace to bind.
    @XmlElement(namespace = "http://www.resources.bootstrap.unicos.cern.ch.research")
    protected ExternalResources externalResources;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String value) {
        this.groupId = value;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String value) {
        this.artifactId = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getLauncherFile() {
        return launcherFile;
    }

    public void setLauncherFile(String value) {
        this.launcherFile = value;
    }

    public String getLauncherPanel() {
        return launcherPanel;
    }

    public void setLauncherPanel(String value) {
        this.launcherPanel = value;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String value) {
        this.imageLocation = value;
    }

    public UabResources getUabResources() {
        return uabResources;
    }

    public void setUabResources(UabResources value) {
        this.uabResources = value;
    }

    public SubPackageResources getSubPackageResources() {
        return subPackageResources;
    }

    public void setSubPackageResources(SubPackageResources value) {
        this.subPackageResources = value;
    }

    public ExternalResources getExternalResources() {
        return externalResources;
    }

    public void setExternalResources(ExternalResources value) {
        this.externalResources = value;
    }

}
