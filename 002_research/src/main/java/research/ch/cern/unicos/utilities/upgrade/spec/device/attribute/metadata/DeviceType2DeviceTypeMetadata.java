package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Associates a device type of the specs file being upgraded with the {@link DeviceTypeMetadata} of
 * the same device type in the upgraded specs file.
 */
@FunctionalInterface
public interface DeviceType2DeviceTypeMetadata {

    /**
     * @param deviceType The device type of the specs file being upgraded.
     * @return The metadata of the device type in the upgraded specs file.
     */
    DeviceTypeMetadata deviceTypeMetadata(IDeviceType deviceType);
}
