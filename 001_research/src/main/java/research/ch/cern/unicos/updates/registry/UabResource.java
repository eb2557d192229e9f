/*
 * Binds a uabResource element of four string child elements, all marked required, which propOrder
 * writes as the coordinates followed by the resource file.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A resources package installed for a component: its Maven coordinates and the jar file it was
 * installed to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "groupId",
    "artifactId",
    "version",
    "resourceFile"
})
@XmlRootElement(name = "uabResource")
public class UabResource {

    // The accessors do no checking, so a missing element leaves its field null even though it is
    // marked required; code reading resourceFile should allow for that.
    @XmlElement(required = true)
    protected String groupId;
    @XmlElement(required = true)
    protected String artifactId;
    @XmlElement(required = true)
    protected String version;
    @XmlElement(required = true)
    protected String resourceFile;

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

    public String getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(String value) {
        this.resourceFile = value;
    }

}
