/*
 * JAXB binding for a DeviceTypes element: a list of DeviceType children plus an optional decimal
 * Version attribute.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deviceType"
})
@XmlRootElement(name = "DeviceTypes")
public class DeviceTypes {

    // Children are written in propOrder order; the list is created on first read by
    // getDeviceType().
    @XmlElement(name = "DeviceType", required = true)
    protected List<DeviceType> deviceType;
    // Parsed as BigDecimal, so "1.10" keeps its scale of 2; null when the attribute is missing.
    @XmlAttribute(name = "Version")
    protected BigDecimal version;

    
    // Returns the live list, so changes to it are what the marshaller writes.
    public List<DeviceType> getDeviceType() {
        if (deviceType == null) {
            deviceType = new ArrayList<DeviceType>();
        }
        return this.deviceType;
    }

    public BigDecimal getVersion() {
        return version;
    }

    public void setVersion(BigDecimal value) {
        this.version = value;
    }

}
