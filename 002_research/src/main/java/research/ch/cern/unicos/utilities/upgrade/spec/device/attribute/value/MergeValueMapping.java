package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Merges the values of the attributes at <i>match</i>: each of them gets their non-empty values
 * joined by <i>separator</i>, in the order of <i>match</i>. Together with the merge
 * transformation of the same paths, the joined value lands in the attribute at <i>to</i>.
 */
public class MergeValueMapping implements ValueMapping {

    /**
     * The spec paths of the merged attributes.
     */
    private final List<String> match;

    /**
     * The separator put between the values.
     */
    private final String separator;

    /**
     * The spec path of the attribute receiving the merged value.
     */
    private final String to;

    /**
     * Constructor.
     *
     * @param match     The spec paths of the merged attributes.
     * @param separator The separator put between the values.
     * @param to        The spec path of the attribute receiving the merged value.
     */
    public MergeValueMapping(final List<String> match, final String separator, final String to) {
        this.match = match;
        this.separator = separator;
        this.to = to;
    }

    @Override
    public Optional<String> valueFor(final IDeviceInstance deviceInstance, final String deviceAttributeSpecPath) {
        // Every path of match gets the same joined value, not only the first one.
        if (!match.contains(deviceAttributeSpecPath)) {
            return Optional.empty();
        }
        // Null and empty values are skipped, so no doubled separator appears: values a, empty, b
        // with separator ; give a;b. If all are empty, the result is an empty string that is still
        // present. A null separator joins with nothing.
        return Optional.of(match.stream()
                                .map(deviceInstance::getAttributeData)
                                .filter(Objects::nonNull)
                                .filter(value -> !value.isEmpty())
                                .collect(Collectors.joining(Objects.toString(separator, ""))));
    }
}
