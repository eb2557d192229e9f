package cern.fesa.tools;

/**
 * Exception raised when the tools reach an inconsistent internal state (missing schema, missing root node...).
 */
public class FTInternalException extends FTException {

    private static final long serialVersionUID = 1L;

    /**
     * Callers catching FTException also catch these internal failures.
     */
    public FTInternalException(String message) {
        super(message);
    }

    public FTInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
