package research.ch.cern.unicos.plugins.interfaces;

/**
 * A failure of a plug-in generation. It may carry a hint telling the user how to fix it.
 */
public class GenerationException extends Exception {

    private static final long serialVersionUID = 3316325011318006342L;

    /** A hint to fix the problem, may be null */
    private final String hint;

    /**
     * @param message the failure
     */
    public GenerationException(String message) {
        // The hint defaults to null, so callers of getHint must handle a missing hint.
        this(message, null);
    }

    /**
     * @param message the failure
     * @param hint a hint to fix it
     */
    public GenerationException(String message, String hint) {
        super(message);
        // The hint is final and set once, here.
        this.hint = hint;
    }

    /**
     * @return the hint to fix the problem, null if there is none
     */
    public String getHint() {
        return hint;
    }
}
