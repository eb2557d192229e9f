package cern.fesa.tools.common.core.validation;

/**
 * A Swing component editing one element value or attribute value, validating it against the schema as it is
 * typed and writing valid values to the node.
 */
public interface ValidatingComponent {

    /** @return the current value of the component */
    String getValue();

    /** @return the name of the element or attribute edited */
    String getComponentName();

    /** @return true when the current value is valid against the schema */
    boolean hasValidValue();

    /**
     * Registers a listener on the validation of the value. All shown implementations pass it to
     * their ValidationSupport.
     */
    void addValidationListener(ValidationListener listener);
}
