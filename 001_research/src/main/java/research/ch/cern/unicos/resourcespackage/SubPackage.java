/*
 * Binds a SubPackage element whose coordinates, name and description are all unqualified, optional
 * string attributes; the getters and setters only pass the fields through, so nothing checks that
 * the coordinates are present.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A sub-package merged into the resources package, identified by its Maven coordinates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SubPackage")
public class SubPackage {

    /**
     * Attribute order does not matter when reading; when writing, null fields are left out, so a
     * sub-package with only a Name is written with that one attribute.
     */
    @XmlAttribute(name = "GroupId")
    protected String groupId;
    @XmlAttribute(name = "ArtifactId")
    protected String artifactId;
    @XmlAttribute(name = "Version")
    protected String version;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Description")
    protected String description;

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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
