/*
 * Binds a DeviceType element with a Name attribute and an Integer Index attribute, mapped field by
 * field.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A device type delivered by the resources package; Index gives its order in the package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DeviceType")
public class DeviceType {

    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Index is boxed and null when the attribute is absent, so code that unboxes it, for example
     * to sort, must check for null first.
     */
    @XmlAttribute(name = "Index")
    protected Integer index;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

}
