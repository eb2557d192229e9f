package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

/**
 * A provider of {@link ValueMapping} objects.
 */
public interface ValueMappingsProvider {

    /**
     * @return The {@link ValueMapping} objects by <i>deviceTypeName</i>, in priority order.
     */
    Map<String, List<ValueMapping>> mappings();
}
