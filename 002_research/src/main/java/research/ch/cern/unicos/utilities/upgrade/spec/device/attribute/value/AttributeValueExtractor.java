package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Class to extract the value for a device attribute from the values and a list of {@link ValueMapping}.
 * <p>
 * A {@link ValueMapping} is identified by the deviceTypeName and matched to a spec path.
 * <p>
 * The value extraction follows three steps:
 * <ol>
 * <li>Tries to apply a {@link ValueMapping} that is not a {@link DefaultValueMapping}</li>
 * <li>Otherwise, tries to get the old value, if present</li>
 * <li>Otherwise, tries to apply a {@link DefaultValueMapping}</li>
 * </ol>
 * If all the above fails, then it returns an empty string.
 */
public class AttributeValueExtractor {

    /**
     * The {@link ValueMapping} instances matching attribute values for a
     * deviceTypeName.
     */
    private final Map<String, List<ValueMapping>> valueMappings;

    /**
     * Constructor.
     *
     * @param valueMappings The value mappings.
     */
    public AttributeValueExtractor(final Map<String, List<ValueMapping>> valueMappings) {

        this.valueMappings = valueMappings;
    }

    /**
     * Extracts the value for the device attribute.
     *
     * @param deviceInstance   The device instance.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return The device attribute value.
     */
    public String extract(final IDeviceInstance deviceInstance,
                          final String deviceAttributeSpecPath) {

        // Order matters: explicit mappings override the old value, while default mappings apply
        // only when no non-empty old value exists. Each supplier runs only if the previous one is
        // empty. When nothing matches, the empty string is returned, never null.
        return firstBetween(
                () -> getValueWithMappings(deviceInstance,
                                           deviceAttributeSpecPath,
                                           valueMapping -> !(valueMapping instanceof DefaultValueMapping)),
                () -> getOldValue(deviceInstance, deviceAttributeSpecPath),
                () -> getValueWithMappings(deviceInstance,
                                           deviceAttributeSpecPath,
                                           valueMapping -> (valueMapping instanceof DefaultValueMapping)))
                .orElse("");
    }

    /**
     * Retrieves the old value of the device attribute.
     *
     * @param deviceInstance   The device instance.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return An {@link Optional<String>} containing the device attribute
     * value.
     */
    private Optional<String> getOldValue(final IDeviceInstance deviceInstance,
                                         final String deviceAttributeSpecPath) {

        // A null or empty old value counts as absent so a default mapping can still fill it.
        return Optional.ofNullable(deviceInstance.getAttributeData(deviceAttributeSpecPath)).filter(s -> !s.isEmpty());
    }

    /**
     * Tries to retrieve the value of a device attribute with the
     * {@link ValueMapping} allowed by the <pre>valueMappingToConsider</pre>
     * predicate.
     *
     * @param deviceInstance            The device instance.
     * @param deviceAttributeSpecPath          The device attribute spec path.
     * @param valueMappingToConsider    The {@link ValueMapping} types to consider.
     * @return The {@link Optional<String>} containing the device attribute value as the first element.
     */
    private Optional<String> getValueWithMappings(final IDeviceInstance deviceInstance,
                                                  final String deviceAttributeSpecPath,
                                                  final Predicate<ValueMapping> valueMappingToConsider) {

        // Mappings are tried in list order and the first present result wins; a device type with
        // no entry yields empty. The final orElse unwraps the Optional found by findFirst.
        return
                valueMappings.getOrDefault(deviceInstance.getDeviceTypeName(),
                                           Collections.emptyList())
                             .stream()
                             .filter(valueMappingToConsider)
                             .map(valueMapping -> valueMapping.valueFor(deviceInstance, deviceAttributeSpecPath))
                             .filter(Optional::isPresent)
                             .findFirst()
                             .orElse(Optional.empty());

    }

    /**
     * Creates a value from the first supplier to return it.
     * <p>
     * Calls first <pre>first</pre>. If does not return anything then calls <pre>second</pre>.
     * If still null then calls <pre>third</pre>.
     *
     * @param first     A supplier to use first.
     * @param second   A supplier to use second.
     * @param third     A supplier to use last..
     * @return The value as {@link Optional<String>}.
     */
    @SuppressWarnings({"findbugs:NP_LOAD_OF_KNOWN_NULL_VALUE", "findbugs:RCN_REDUNDANT_NULLCHECK_OF_NULL_VALUE"})
    private Optional<String> firstBetween(final Supplier<Optional<String>> first,
                                          final Supplier<Optional<String>> second,
                                          final Supplier<Optional<String>> third) {

        // Nested orElseGet keeps the later suppliers lazy; null from the last is rewrapped as an
        // empty Optional.
        final String value = first.get().orElseGet(() -> second.get().orElseGet(() -> third.get().orElse(null)));
        return Optional.ofNullable(value);
    }

}
