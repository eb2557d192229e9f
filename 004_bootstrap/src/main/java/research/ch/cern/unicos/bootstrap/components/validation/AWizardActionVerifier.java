package research.ch.cern.unicos.bootstrap.components.validation;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.components.exception.TooManyParametersException;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Base class for implementing the wizard action verifiers.
 * 
 * 
 */
public abstract class AWizardActionVerifier implements IWizardActionVerifier
{

  @Inject
  protected BootstrapWizardModel model;

  @Inject
  protected IRegistryManager regManager;

  @Inject
  protected IResourcesManager resManager;

  @Inject
  protected ComponentActionMap cActionMap;

  private static final Logger LOGGER = Logger.getLogger(AWizardActionVerifier.class.getName());

  /**
   * @return name of the wizard action.
   */
  protected abstract String getWizardActionName();

  /**
   * @return description of the wizard action.
   */
  protected abstract String getWizardActionDescription();

  /**
   * Method called when the parameters verification failed.
   */
  protected abstract void showErrorMessage();

  /**
   * @param groupId
   *          id for the group.
   * @param artifactId
   *          id for the artifact.
   * @param version
   *          version of the artifact.
   * @return a UAB component resources version identifier.
   **/
  protected String getComponentId(String groupId,
                                  String artifactId,
                                  String version)
  {
    // Ids are joined with ':', for example "g:a:1.2.3", and later split on ':' with the version
    // read at index 2.
    return StringUtils.join(new String[]{groupId, artifactId, version}, ':');
  }

  /**
   * Verifies that the action parameters received as argument are suited for the given component.
   * 
   * @param componentId
   *          component identifier.
   * @param actionParameters
   *          action parameters (command keys and values).
   * @return false if the parameters verification failed.
   */
  protected boolean verifyActionParameters(String componentId,
                                           Map<String, String> actionParameters)
  {
    String wizardAction = getWizardActionName();
    String actionDescription = getWizardActionDescription();
    try
    {
      // Three outcomes: true allows the action, false shows the subclass error, and an exception
      // is handled below.
      boolean canPerformAction = cActionMap.checkComponentAction(componentId, wizardAction, actionParameters);
      if (canPerformAction)
      {
        return true;
      }
      else
      {
        showErrorMessage();
      }
    }
    catch (ComponentNotFoundException e)
    {
      // A component without entries in the action map has no parameter rules, so its parameters
      // are accepted.
      LOGGER.log(Level.FINE, e.getMessage(), e);
      // the component is not in the map so therefore it's verified
      return true;
    }
    catch (TooManyParametersException e)
    {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      // Extra parameters do not fail outright; the user decides whether to continue without them.
      return handleTooManyParametersException(e, actionDescription, componentId);
    }

    // Reached only after the subclass error message has been shown.
    return false;
  }

  /**
   * Handles a TooManyParametersException exception (a resources package of an older version of a component has been
   * loaded).
   * To the user is shown an error dialog, with the possibility of continuing the process.
   * 
   * @param actionDescription
   *          type of action which causes the problem (exception).
   * @param componentId
   *          UAB component identifier for which the problem is caused (used for the old resources version warning).
   * @param e
   *          exception containing the additional information (extra parameters).
   * @return true if the action can be continued.
   */
  protected boolean handleTooManyParametersException(TooManyParametersException e,
                                                     String actionDescription,
                                                     String componentId)
  {
    StringBuilder sb = new StringBuilder(256);
    // Relies on the three-part id from getComponentId; an id with fewer than three parts throws
    // ArrayIndexOutOfBoundsException.
    String componentVersion = componentId.split(":")[2];
    sb.append("The following parameters are not available in the wizard v").append(componentVersion)
        .append(".x\n")
        .append("and they will be ignored in the ").append(actionDescription).append(":\n");
    for (String extraParameter : e.getExtraParameters())
    {
      sb.append("     ").append(extraParameter).append('\n');
    }
    sb.append("\nDo you want to continue?");
    // This dialog is modal and blocks until the user answers; closing it without choosing counts
    // as "No".
    int retValue = JOptionPane.showConfirmDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                                 sb.toString(),
                                                 "Warning",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
    return retValue == JOptionPane.YES_OPTION;
  }

}
