package research.ch.cern.unicos.wizard.validation;

/**
 * A validation rule of the wizard components.
 */
public interface IValidator {

   /**
    * @return true if the rule holds
    */
   boolean validate();
}
