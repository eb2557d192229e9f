/*
 * Handles file chooser parts. handle stores the chosen absolute path under the chooser's command
 * key in the shared model. setActionParameter adds the same key to the caller's parameter set.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * FileChooser algorithm/visitor
 */
public class FileChooserParameterHandler extends APanelParameterHandler
{
  
  @Override
  public void handle(IWizardPanelPart groupComponent)
  {
    // There is no enabled check here, unlike the checkbox and combo handlers, so the path is
    // recorded whatever the chooser's state.
    FileChooser fileChooser = (FileChooser) groupComponent;

    // put fileChooser value in the Model
    setCommand(fileChooser.getCommandKey(), fileChooser.getSelectedAbsolutePath());
  }

  @Override
  public void setActionParameter(@SuppressWarnings("rawtypes") Component component, Set<String> params)
  {
    FileChooser fileChooser = ((FileChooser) component);

    // retrieve component properties
    String commandKey = fileChooser.getCommandKey();

    // use the component properties to set commands/parameters
    setParameter(commandKey, params);
  }
}
