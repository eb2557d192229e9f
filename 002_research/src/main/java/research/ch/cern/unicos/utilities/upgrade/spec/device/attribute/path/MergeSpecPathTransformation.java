package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

import java.util.List;

/**
 * Merges several spec paths into one: each path of <i>match</i> becomes <i>to</i>.
 */
public class MergeSpecPathTransformation implements SpecPathTransformation {

    /**
     * The spec paths to merge.
     */
    private final List<String> match;

    /**
     * The spec path they are merged into.
     */
    private final String to;

    /**
     * Constructor.
     *
     * @param match The spec paths to merge.
     * @param to    The spec path they are merged into.
     */
    public MergeSpecPathTransformation(final List<String> match, final String to) {
        this.match = match;
        this.to = to;
    }

    @Override
    public String transform(final String specPath) {
        // Exact, case-sensitive match against any listed path. An empty list matches nothing, so
        // every path is returned unchanged.
        return match.contains(specPath) ? to : specPath;
    }
}
