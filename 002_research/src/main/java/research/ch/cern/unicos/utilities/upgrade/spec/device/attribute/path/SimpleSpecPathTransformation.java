package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

/**
 * Renames one spec path: the path equal to <i>match</i> becomes <i>to</i>.
 */
public class SimpleSpecPathTransformation implements SpecPathTransformation {

    /**
     * The spec path to rename.
     */
    private final String match;

    /**
     * The new spec path.
     */
    private final String to;

    /**
     * Constructor.
     *
     * @param match The spec path to rename.
     * @param to    The new spec path.
     */
    public SimpleSpecPathTransformation(final String match, final String to) {
        this.match = match;
        this.to = to;
    }

    @Override
    public String transform(final String specPath) {
        // Calling equals on match means a null specPath simply does not match and is returned as
        // is. match itself must not be null.
        return match.equals(specPath) ? to : specPath;
    }
}
