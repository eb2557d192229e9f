/*
 * Handles resource combo boxes. handle records the selected item's text under the command key, but
 * only while the combo is enabled. setActionParameter registers the command key. When
 * multi-package selection is shown, it also registers a fixed -DsubPackages key.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * ResourcesComboBox algorithm/visitor
 */
public class ResourcesComboBoxParameterHandler extends APanelParameterHandler
{
  
  @Override
  public void handle(IWizardPanelPart groupComponent)
  {
    ResourcesComboBox resourcesCombo = (ResourcesComboBox) groupComponent;
    
    @SuppressWarnings("unchecked")
    JComboBox<String> comboBox = (JComboBox<String>) resourcesCombo.getSwingComponent();
    
    // A disabled combo is skipped, leaving any earlier model value for this key unchanged.
    if (!comboBox.isEnabled())
    {
      return;
    }
    
    // put comboBox value in the Model
    setCommand(resourcesCombo.getCommandKey(), comboBox.getSelectedItem().toString());
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void setActionParameter(@SuppressWarnings("rawtypes") Component component, Set<String> params)
  {
    ResourcesComboBox resourcesCombo = ((ResourcesComboBox) component);
    
    // retrieve component properties
    String commandKey = resourcesCombo.getCommandKey();
    
    // use the component properties to set commands/parameters
    setParameter(commandKey, params);

    // With multi-package selection shown, a combo with key K leaves the set holding both K and
    // "-DsubPackages".
    if (resourcesCombo.isShowMultiPackageSelection())
    {
      // TODO hardcoding should be removed
      setParameter("-DsubPackages", params);
    }
  }
}
