package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Optional;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Gives a default value to the attribute at <i>match</i>. The {@link AttributeValueExtractor} uses
 * it only when the attribute has no value.
 */
public class DefaultValueMapping implements ValueMapping {

    /**
     * The spec path of the attribute.
     */
    private final String match;

    /**
     * The default value.
     */
    private final String value;

    /**
     * Constructor.
     *
     * @param match The spec path of the attribute.
     * @param value The default value.
     */
    public DefaultValueMapping(final String match, final String value) {
        this.match = match;
        this.value = value;
    }

    @Override
    public Optional<String> valueFor(final IDeviceInstance deviceInstance, final String deviceAttributeSpecPath) {
        // A null default gives an empty Optional, so the mapping then acts as if it did not apply
        // to the path.
        return match.equals(deviceAttributeSpecPath) ? Optional.ofNullable(value) : Optional.empty();
    }
}
