/*
 * Base for the per-component handlers. setCommand writes a key and value into one model shared by
 * every handler through a static field. setParameter adds a key to a set supplied by the caller.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;

public abstract class APanelParameterHandler implements IPanelParameterHandler
{
  /**
   * Static and shared by all handlers; until setModel is called, setCommand silently does nothing.
   */
  private static BootstrapWizardModel MODEL;
  
  public static void setModel(BootstrapWizardModel model)
  {
    APanelParameterHandler.MODEL = model;
  }

  protected void setCommand(String commandKey, String actionCommand)
  {
    if (commandKey == null || APanelParameterHandler.MODEL == null)
    {
      return;
    }
    APanelParameterHandler.MODEL.setCommand(commandKey, actionCommand);
  }
  
  protected void setParameter(final String commandKey, final Set<String> params)
  {
    // Null keys are skipped; because params is a set, adding the same key twice leaves one entry.
    if (commandKey == null)
    {
      return;
    }
    
    params.add(commandKey);
  }
}
