package cern.fesa.tools;

/**
 * Checked exception raised by the tools when an operation on a document or a schema fails.
 */
public class FTException extends Exception {

    private static final long serialVersionUID = 1L;

    public FTException(String message) {
        super(message);
    }

    /**
     * The cause keeps the underlying failure in the stack trace.
     */
    public FTException(String message, Throwable cause) {
        super(message, cause);
    }
}
