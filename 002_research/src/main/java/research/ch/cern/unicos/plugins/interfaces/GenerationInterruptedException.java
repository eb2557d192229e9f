package research.ch.cern.unicos.plugins.interfaces;

/**
 * Thrown when the user cancelled the running generation.
 */
public class GenerationInterruptedException extends GenerationException {

    private static final long serialVersionUID = -2381290458216539120L;

    /**
     * @param message the message
     */
    public GenerationInterruptedException(String message) {
        // No hint is passed, so getHint always returns null for this exception.
        super(message);
    }
}
