/*
 * Registry that JAXB reads when the context is built from this package name, with one no-argument
 * factory method for each bound class.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }


    /**
     * Each factory only calls the constructor; nothing is pre-filled, so child objects start null.
     */
    public Resources createResources() {
        return new Resources();
    }


    public DeviceTypes createDeviceTypes() {
        return new DeviceTypes();
    }


    public DeviceType createDeviceType() {
        return new DeviceType();
    }


    public Baselines createBaselines() {
        return new Baselines();
    }


    public Baseline createBaseline() {
        return new Baseline();
    }


    public SubPackages createSubPackages() {
        return new SubPackages();
    }


    public SubPackage createSubPackage() {
        return new SubPackage();
    }

}
