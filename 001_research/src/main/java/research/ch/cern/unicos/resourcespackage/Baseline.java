/*
 * Binds a Baseline element carrying Name and Version as plain attributes with no namespace, read
 * and written straight through the fields.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A baseline the resources package is built on, named with its version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Baseline")
public class Baseline {

    /**
     * Both attributes are optional: a missing one leaves its field null, and a null field is not
     * written out.
     */
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Version")
    protected String version;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
