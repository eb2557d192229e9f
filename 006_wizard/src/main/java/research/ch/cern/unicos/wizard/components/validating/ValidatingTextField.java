package research.ch.cern.unicos.wizard.components.validating;

import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.validation.IValidatable;
import research.ch.cern.unicos.wizard.validation.IValidator;

/**
 * Text field whose data is first checked by a pluggable validator before the normal text field
 * validation.
 */
public class ValidatingTextField extends TextField implements IValidatable {

    private IValidator validator;
    private String errorMessage;

    @Override
    public boolean isValidating() {
        // Throws if no validator has been set.
        return validator.validate();
    }

    @Override
    public void validateData() {

        // if the field cannot be validated we return that the data is valid
        // This is helpful when a element is in a row and few fields have a validator while others not.
        if (!canBeValidated()) {
            // Fields without validation count as valid with an empty message, so mixed rows can
            // still pass as a whole.
            setDataValid(true);
            setValidationResult("");

            return;
        }

        // if the field can be validated we check it with the validator
        if (isValidating()) {
            super.validateData();
        } else {
            // If the validator did not accept the data, we need to inform the user about it
            setDataValid(false);
            setValidationResult(errorMessage);
            // Recording the rejected value as the old value keeps the comparison against the last
            // entered data.
            oldValue = getComponentData();
        }
    }

    @Override
    public void setValidator(final IValidator validatorFunc) {
        validator = validatorFunc;
    }

    @Override
    public void setValidatorErrorMessage(final String validationMessage) {
        errorMessage = validationMessage;
    }

}
