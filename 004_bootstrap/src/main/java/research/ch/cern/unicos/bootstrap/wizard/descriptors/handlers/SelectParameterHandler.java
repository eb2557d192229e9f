/*
 * Handles Select parts, which wrap a string combo box. handle writes the selected item's text
 * under the select's command key into the shared model, skipping disabled combos.
 * setActionParameter adds the command key to the caller's parameter set, which ignores a null key.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * Select algorithm/visitor
 */
public class SelectParameterHandler extends APanelParameterHandler
{  
  @Override
  public void handle(IWizardPanelPart groupComponent)
  {
    Select select = (Select) groupComponent;
    
    @SuppressWarnings("unchecked")
    JComboBox<String> comboBox = (JComboBox<String>) select.getSwingComponent();
    
    // A disabled select is skipped, so the model keeps any value set earlier under this key.
    if (!comboBox.isEnabled())
    {
      return;
    }
    
    // put select value in the Model
    setCommand(select.getCommandKey(), comboBox.getSelectedItem().toString());
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void setActionParameter(@SuppressWarnings("rawtypes") Component component, Set<String> params)
  {
    Select select = ((Select) component);
    
    // retrieve component properties
    String commandKey = select.getCommandKey();
    
    // use the component properties to set commands/parameters
    setParameter(commandKey, params);
  }
}
