/*
 * Handles checkbox parts. handle records an enabled checkbox's selection as the string "true" or
 * "false" under its command key in the shared model. setActionParameter adds that command key to
 * the caller's parameter set.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JCheckBox;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * CheckBox algorithm/visitor
 */
public class CheckBoxParameterHandler extends APanelParameterHandler
{
  
  @Override
  public void handle(IWizardPanelPart groupComponent)
  {
    // The part must be a CheckBox, or the cast throws ClassCastException.
    CheckBox checkbox = (CheckBox) groupComponent;
    
    // A disabled checkbox is skipped entirely, so the model keeps whatever value it held before
    // for this key.
    if (!((JCheckBox) checkbox.getSwingComponent()).isEnabled())
    {
      return;
    }

    // put checkBox value in the Model
    setCommand(checkbox.getCommandKey(), Boolean.toString(((JCheckBox) checkbox.getSwingComponent()).isSelected()));
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void setActionParameter(@SuppressWarnings("rawtypes") Component component, Set<String> params)
  {
    CheckBox checkbox = ((CheckBox) component);

    // retrieve component properties
    String commandKey = checkbox.getCommandKey();
    
    // use the component properties to set commands/parameters
    setParameter(commandKey, params);
  }
}
