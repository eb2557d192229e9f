/*
 * Checks a new-application request against the resources version given in the -DresourcesVersion
 * command, and refuses it with an error dialog when that command is empty. checkParameters stores
 * the group, artifact and parameters in fields before passing the component id to the base
 * verifier. When the base verifier rejects the check, it calls showErrorMessage, which reads those
 * fields, so checkParameters must run first. The rejection dialog lists the resources package
 * versions of installed components that do support the action.
 */
package research.ch.cern.unicos.bootstrap.components.validation;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Verifies that the parameters for a new application are suited for the current manually specified resources version.
 * The resources version is specified in the resources version command.
 * 
 * 
 */
@Service
public class NewApplicationVerifier extends AWizardActionVerifier
{

  /**
   * Hides the inherited model field of the same name; the methods of this class read this one.
   */
  @Inject
  private BootstrapWizardModel model;

  /**
   * Set by checkParameters and read by showErrorMessage, which takes no arguments.
   */
  private String groupId;

  private String artifactId;

  private Map<String, String> params;

  @Override
  public boolean checkParameters(String groupId,
                                 String artifactId,
                                 String version,
                                 Map<String, String> params)
  {
    String resVersion = model.getCommand("-DresourcesVersion");
    // Both null and an empty string count as missing. The method returns false before any field is
    // set or the action map is consulted.
    if (StringUtils.isEmpty(resVersion))
    {
      resourcesPackageMissingError(artifactId);
      return false;
    }

    this.groupId = groupId;
    this.artifactId = artifactId;
    this.params = params;
    String componentId = getComponentId(groupId, artifactId, version);

    // True when the action map accepts the parameters or does not know the component. With too
    // many parameters, the user's answer to the warning dialog decides.
    return super.verifyActionParameters(componentId, params);
  }

  @Override
  public String getResourcesVersion()
  {
    return model.getCommand("-DresourcesVersion");
  }

  private void resourcesPackageMissingError(String artifactId)
  {
    String message = "The resources package for the UAB component does not exist.\n" +
                     "Please reinstall the UAB component: " + artifactId;
    JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                  message,
                                  "UAB Component not installed",
                                  JOptionPane.ERROR_MESSAGE);
  }

  @Override
  protected String getWizardActionName()
  {
    return "NEW_APPLICATION";
  }

  @Override
  protected String getWizardActionDescription()
  {
    return "application creation";
  }

  @Override
  public boolean isCheckCompatibility()
  {
    return true;
  }

  @Override
  protected void showErrorMessage()
  {
    // Looks up components offering NEW_APPLICATION for the stored group, artifact and parameters;
    // the ids come back in group:artifact:version form, as split below.
    List<String> components = cActionMap.findComponentsWithAction(groupId, artifactId, "NEW_APPLICATION", params);
    if (components.isEmpty())
    {
      JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                    "There aren't installed components to perform the selected action",
                                    "Wrong parameters",
                                    JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      StringBuilder sb = new StringBuilder();
      sb
          .append(
                  "It's not possible to perform the selected action \nwith the specified parameters. Please use one of \nthe following resources package version: \n\n");
      for (String componentId : components)
      {
        // For an id such as grp:art:1.2.3 the third part is 1.2.3, which is cut at its last dot to
        // 1.2 and shown as 1.2.x. The version is assumed to hold at least one dot.
        String[] suggestion = componentId.split(":");
        String version = suggestion[2];
        // remove patch number
        version = version.substring(0, version.lastIndexOf('.'));
        sb.append("                          ").append(version).append(".x\n");
      }

      JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                    sb.toString(),
                                    "Wrong parameters",
                                    JOptionPane.INFORMATION_MESSAGE);

    }
  }

}
