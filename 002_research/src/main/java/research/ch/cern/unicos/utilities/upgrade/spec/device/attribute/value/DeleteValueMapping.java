package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Clears the value of the attribute at <i>match</i>.
 */
public class DeleteValueMapping implements ValueMapping {

    /**
     * The spec path of the attribute.
     */
    private final String match;

    /**
     * Constructor.
     *
     * @param match The spec path of the attribute.
     */
    public DeleteValueMapping(final String match) {
        this.match = match;
    }

    @Override
    public Optional<String> valueFor(final IDeviceInstance deviceInstance, final String deviceAttributeSpecPath) {
        // An empty string, not an empty Optional. An empty Optional would mean the mapping does
        // not apply, while "" is a value that clears the attribute.
        return match.equals(deviceAttributeSpecPath) ? Optional.of("") : Optional.empty();
    }
}
