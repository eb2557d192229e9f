package research.ch.cern.unicos.wizard.components.exception;

/**
 * Exception raised when the resources combo box cannot be filled with the installed resources
 * packages.
 */
public class LoadResourcesComboBoxException extends Exception {
    /**
     * A fixed serial version keeps serialized instances compatible across changes to the class.
     */
    private static final long serialVersionUID = -4739143880213493416L;

    /**
     * @param message the detail message
     */
    public LoadResourcesComboBoxException(String message) {
        super(message);
    }
}
