package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.metadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

/**
 * Class supposed to extract a {@link DeviceAttributeMetadata} from:
 * <ul>
 * <li>a {@link DeviceTypeMetadata}, provided through a {@link DeviceType2DeviceTypeMetadata}</li>
 * <li>a device attribute spec path</li>
 * <li>a list of {@link SpecPathTransformation}</li>
 * </ul>
 * The extraction is a 3 steps process:
 * <ol>
 * <li>It firstly tries to retrieve the metadata from the original path from the {@link DeviceTypeMetadata}</li>
 * <li>If not found, then the original path is translated using the transformation/mappings provided by transformations
 * </li>
 * <li>If not found yet, then the original path is case-ignorely matched to the spec paths of the
 * {@link DeviceTypeMetadata}</li>
 * </ol>
 */
public class DeviceAttributeMetadataExtractor {

    /**
     * A {@link DeviceTypeMetadata} mapping instance.
     */
    private final DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata;

    /**
     * A {@link SpecPathTransformation} mappings by <i>deviceTypeName</i>.
     */
    private final Map<String, List<SpecPathTransformation>> transformations;

    /**
     * Constructor.
     *
     * @param deviceType2DeviceTypeMetadata A {@link DeviceTypeMetadata} mapping instance.
     * @param transformations               The {@link SpecPathTransformation} mappings by <i>deviceTypeName</i>.
     */
    public DeviceAttributeMetadataExtractor(final DeviceType2DeviceTypeMetadata deviceType2DeviceTypeMetadata,
                                            final Map<String, List<SpecPathTransformation>> transformations) {

        this.deviceType2DeviceTypeMetadata = deviceType2DeviceTypeMetadata;
        this.transformations = transformations;
    }

    /**
     * Tries to retrieve the metadata associated to the device attribute.
     * <p>
     * The process follows three steps:
     * <ol>
     * <li>It firstly tries to retrieve the metadata from the original path from the {@link DeviceTypeMetadata}</li>
     * <li>If not found, then the original path is translated using the transformation/mappings provided by
     * transformations</li>
     * <li>If not found yet, then the original path is case-ignorely matched to the spec paths of the
     * {@link DeviceTypeMetadata}</li>
     * </ol>
     *
     * @param deviceInstance   The device instance.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return The device metadata.
     * @throws RuntimeException If the metadata association was unsuccessful.
     */
    public DeviceAttributeMetadata extract(final IDeviceInstance deviceInstance,
                                           final String deviceAttributeSpecPath) {

        // The suppliers are lazy, so the mapping chain and the case-insensitive scan run only when
        // the earlier step yields nothing. The direct lookup goes first so an exact path always
        // wins over a transformed or case-folded one; reordering changes which metadata is picked
        // when several would match.
        return firstBetween(
                () -> getDeviceAttributeMetadata(deviceInstance, deviceAttributeSpecPath),
                () -> getDeviceAttributeMetadata(deviceInstance,
                                                 getMappingsFor(deviceInstance).transform(deviceAttributeSpecPath)),
                () -> getDeviceAttributeIgnoringCase(deviceInstance, deviceAttributeSpecPath))
                .
                        orElseThrow(() -> new RuntimeException("Couldn't find the DeviceAttributeMetadata for "
                                                                       + deviceInstance.getDeviceTypeName() + ", path "
                                                                       + deviceAttributeSpecPath));

    }

    /**
     * Retrieves the device metadata by matching ignorely the case of the device attribute spec path.
     *
     * @param deviceInstance   The device instance.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return An {@link Optional<DeviceAttributeMetadata>}.
     */
    private Optional<DeviceAttributeMetadata> getDeviceAttributeIgnoringCase(final IDeviceInstance deviceInstance,
                                                                             final String deviceAttributeSpecPath) {

        // Returns the first attribute whose name equals the path ignoring case; if several differ
        // only by case, list order decides.
        return deviceType2DeviceTypeMetadata
               .deviceTypeMetadata(deviceInstance.getDeviceType())
               .getAttributesMetadata()
               .stream()
               .filter(deviceAttributeMetadata -> deviceAttributeMetadata.getAttributeName()
                       .equalsIgnoreCase(deviceAttributeSpecPath))
               .findFirst();
    }

    /**
     * Retrieves the {@link SpecPathTransformation} associated to the device instance.
     *
     * @param deviceInstance The device instance.
     * @return The matched {@link SpecPathTransformation}.
     */
    private SpecPathTransformation getMappingsFor(final IDeviceInstance deviceInstance) {

        // Composes every transformation for the device type name in list order, so the second
        // receives the output of the first. With no entry the identity function is returned and
        // step two repeats the direct lookup with the untouched path.
        final SpecPathTransformation transform = transformations
                .getOrDefault(deviceInstance.getDeviceTypeName(), Collections.emptyList())
                                                 .stream()
                                                 .reduce(s -> s,
                                                         (m1, m2) -> s -> m2.transform(m1.transform(s)));
        return transform;
    }

    /**
     * Creates a metadata from the first supplier to return it.
     * <p>
     * Calls first <pre>withoutMappingSupplier</pre>. If does not return anything then calls <pre>withMappingsSupplier</pre>.
     * If still null then calls <pre>ignoringCaseSupplier</pre>.
     *
     * @param withoutMappingSupplier   A supplier to use first.
     * @param withMappingsSupplier     A supplier to use second.
     * @param ignoringCaseSupplier     A supplier to use last..
     * @return The {@link DeviceAttributeMetadata}.
     */
    @SuppressWarnings({"findbugs:NP_LOAD_OF_KNOWN_NULL_VALUE",
                              "findbugs:RCN_REDUNDANT_NULLCHECK_OF_NULL_VALUE"})
    private Optional<DeviceAttributeMetadata> firstBetween(final Supplier<Optional<DeviceAttributeMetadata>> withoutMappingSupplier,
                                                           final Supplier<Optional<DeviceAttributeMetadata>> withMappingsSupplier,
                                                           final Supplier<Optional<DeviceAttributeMetadata>> ignoringCaseSupplier) {
        // The innermost orElse(null) and ofNullable turn the nested orElseGet chain back into an
        // Optional; an empty result from all three suppliers yields an empty Optional, never null.
        return Optional.ofNullable(withoutMappingSupplier.get()
                                           .orElseGet(() -> withMappingsSupplier.get()
                                                   .orElseGet(() -> ignoringCaseSupplier.get().orElse(null))));
    }

    /**
     * Retrieves the device metadata.
     *
     * @param deviceInstance        The device instance.
     * @param deviceAttributeSpecPath The device attribute spec path.
     * @return An {@link Optional<DeviceAttributeMetadata>}.
     */
    private Optional<DeviceAttributeMetadata> getDeviceAttributeMetadata(final IDeviceInstance deviceInstance,
                                                                         final String deviceAttributeSpecPath) {
        // Optional.of throws if the metadata lookup returns null, so an unknown device type fails
        // here rather than falling through to the later steps. The map step turns a null attribute
        // lookup into an empty Optional, which is what lets extract move on.
        return Optional.of(deviceType2DeviceTypeMetadata.deviceTypeMetadata(deviceInstance.getDeviceType()))
                .map(deviceTypeMetadata -> deviceTypeMetadata.getAttributeMetadata(deviceAttributeSpecPath));
    }
}
