package research.ch.cern.unicos.wizard.validation;

import java.util.Map;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Wizard validator.
 */
public class GenericValidator implements IValidator {
   /**
    * The python code to be interpreted.
    */
   private String validationCode;

   /**
    * The components that the validation code uses.
    */
   private Map<String, Component> dependentComponents;

   /**
    * The python interpreter.
    */
   private PythonInterpreter interpreter;

   /**
    * Class constructor.
    */
   public GenericValidator() {
      // One interpreter per validator, so variables set by earlier validate calls remain visible
      // to later ones.
      this.interpreter = new PythonInterpreter();
   }

   @Override
   public boolean validate() {
      // Binds each component as a Python variable under its map key before evaluation; a null map
      // throws here, outside the try, and is not turned into false.
      this.dependentComponents.forEach((name, component) -> this.interpreter.set(name, component));
      try {
         PyObject isCodeProperlyValidated = this.interpreter.eval(this.validationCode);
         // Only a result of exactly 1 counts as valid, so True passes and 2 or 0 does not.
         return isCodeProperlyValidated.asInt() == 1;
      }
      catch (Exception e) {
         // Any evaluation or conversion failure, including null code, makes validation fail
         // instead of propagating.
         return false;
      }
   }

   /**
    * @param validationCode the validationCode to set
    */
   public void setValidationCode(String validationCode) {
      this.validationCode = validationCode;
   }

   /**
    * @param dependentComponents the dependentComponents to set
    */
   public void setDependentComponents(Map<String, Component> dependentComponents) {
      this.dependentComponents = dependentComponents;
   }
}
