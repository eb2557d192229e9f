package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

/**
 * A provider of {@link SpecPathTransformation} objects.
 */
public interface SpecPathTransformationsProvider {

    /**
     * @return The {@link SpecPathTransformation} objects by <i>deviceTypeName</i>, in the order
     * they are applied.
     */
    Map<String, List<SpecPathTransformation>> transformations();
}
