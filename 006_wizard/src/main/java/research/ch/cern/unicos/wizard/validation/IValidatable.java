package research.ch.cern.unicos.wizard.validation;

/**
 * A wizard component whose data is checked by a validation rule.
 */
public interface IValidatable {

   /**
    * @return true if the data passes the validation rule
    */
   boolean isValidating();

   /**
    * @param validator the validation rule
    */
   void setValidator(IValidator validator);

   /**
    * @param message the message shown when the data does not pass the rule
    */
   void setValidatorErrorMessage(String message);
}
