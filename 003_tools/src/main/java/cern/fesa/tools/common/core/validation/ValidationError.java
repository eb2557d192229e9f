package cern.fesa.tools.common.core.validation;

/**
 * A message reported while validating a document, with its severity and the node it concerns (may be null).
 */
public class ValidationError {

    /**
     * Severities rise in this order, so a higher number means a more serious problem; compare
     * against these constants rather than bare numbers.
     */
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    public static final int FATAL_ERROR = 3;

    private final String message;

    private final int severity;

    private final Object relatedNode;

    public ValidationError(String message, int severity, Object relatedNode) {
        this.message = message;
        this.severity = severity;
        this.relatedNode = relatedNode;
    }

    public String getMessage() {
        return message;
    }

    public int getSeverity() {
        return severity;
    }

    public Object getRelatedNode() {
        return relatedNode;
    }

    @Override
    public String toString() {
        // Only the message is printed, so a list of errors prints as its messages. The tests use
        // this as their failure text.
        return message;
    }
}
