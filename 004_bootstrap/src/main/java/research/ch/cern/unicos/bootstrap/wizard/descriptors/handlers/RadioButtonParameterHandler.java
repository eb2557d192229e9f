package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import javax.swing.JRadioButton;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * Radio button algorithm/visitor
 */
public class RadioButtonParameterHandler extends APanelParameterHandler
{
  
  /**
   * Of a radio group, only the selected button writes to the model.
   */
  @Override
  public void handle(IWizardPanelPart groupComponent)
  {
    RadioButton radioButton = (RadioButton) groupComponent;

    JRadioButton jRadioButton = (JRadioButton) radioButton.getSwingComponent();
    
    if (!jRadioButton.isSelected())
    {
      return;
    }

    // click the selected button so that its action listeners are run
    jRadioButton.doClick();
    
    // put radioButton value in the Model
    setCommand(radioButton.getCommandKey(), radioButton.getActionCommand());
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void setActionParameter(@SuppressWarnings("rawtypes") Component component, Set<String> params)
  {
    // radio buttons add no action parameters
  }
}
