package cern.fesa.tools.common.core.validation;

/**
 * Told of the outcome each time a validating component checks a new value.
 */
public interface ValidationListener {

    void validationSuccess();

    /**
     * reason is the non-empty text returned by the schema check.
     */
    void validationFailure(String reason);
}
