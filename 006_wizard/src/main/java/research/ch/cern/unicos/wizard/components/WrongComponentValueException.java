package research.ch.cern.unicos.wizard.components;

/**
 * Exception raised when a value cannot be given to a wizard component (for example a value that
 * is not one of the options of a select).
 */
public class WrongComponentValueException extends Exception {
    /**
     * A fixed serial version keeps serialized instances compatible across changes to the class.
     */
    private static final long serialVersionUID = 2816470452460931385L;

    /**
     * @param message the detail message
     */
    public WrongComponentValueException(String message) {
        super(message);
    }
}
