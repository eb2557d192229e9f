package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * Visitor pattern interface, for each ui component that returns a value on the panel
 * there will be a handler for getting this value
 * In case of Radio buttons, there are also actions associated
 */
public interface IPanelParameterHandler
{
  /**
   * Writes the part's current value into the shared model.
   */
  void handle(IWizardPanelPart groupComponent);
  
  /**
   * Adds the parameter names this component contributes to actionParams.
   */
  void setActionParameter(Component component, Set<String> actionParams);
}
