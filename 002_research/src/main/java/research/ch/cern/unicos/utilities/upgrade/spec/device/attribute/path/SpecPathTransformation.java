package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

/**
 * A transformation of a device attribute spec path of an older specs file (e.g.
 * <i>FEDeviceParameters:Old Name</i>) into its spec path in a newer specs file.
 * <p>
 * A path the transformation does not apply to is returned unchanged, so transformations can be
 * chained.
 */
@FunctionalInterface
public interface SpecPathTransformation {

    /**
     * Transforms a device attribute spec path.
     *
     * @param specPath The spec path to transform.
     * @return The transformed spec path, or the given one if the transformation does not apply.
     */
    String transform(String specPath);
}
