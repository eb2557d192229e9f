/*
 * JAXB binding for the root Resources element: DeviceTypes, Baselines and SubPackages children in
 * that order, plus a string Version attribute. ResourcesPackageConfig unmarshals files into it and
 * marshals it back on save.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deviceTypes",
    "baselines",
    "subPackages"
})
@XmlRootElement(name = "Resources")
public class Resources {

    // Without schema validation the unmarshaller does not enforce required, so these fields can
    // still be null when an element is missing; that is why callers check baselines and
    // subPackages for null.
    @XmlElement(name = "DeviceTypes", required = true)
    protected DeviceTypes deviceTypes;
    @XmlElement(name = "Baselines", required = true)
    protected Baselines baselines;
    @XmlElement(name = "SubPackages", required = true)
    protected SubPackages subPackages;
    // Kept as a String, unlike the BigDecimal Version on DeviceTypes, and returned unchanged by
    // getResourcesVersion().
    @XmlAttribute(name = "Version")
    protected String version;

    public DeviceTypes getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(DeviceTypes value) {
        this.deviceTypes = value;
    }

    public Baselines getBaselines() {
        return baselines;
    }

    public void setBaselines(Baselines value) {
        this.baselines = value;
    }

    public SubPackages getSubPackages() {
        return subPackages;
    }

    // ResourcesPackageConfig.getSubPackages() uses this to attach an empty container when the
    // element is absent.
    public void setSubPackages(SubPackages value) {
        this.subPackages = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
