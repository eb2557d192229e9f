package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * A rule giving the value of a device attribute in the upgraded specs file.
 */
public interface ValueMapping {

    /**
     * Gives the value of the device attribute, if the mapping applies to it.
     *
     * @param deviceInstance          The device instance whose values the mapping may read.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return The value, or an empty {@link Optional} if the mapping does not apply to the path.
     */
    Optional<String> valueFor(IDeviceInstance deviceInstance, String deviceAttributeSpecPath);
}
