/*
 * Checks an open-application request with the shared action-parameter check. The resources version
 * is read from the resources package config of the application found through the -Dconfig command.
 * Whether the compatibility check applies is taken from the OPEN_APPLICATION radio button on the
 * current wizard panel.
 */
package research.ch.cern.unicos.bootstrap.components.validation;

import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;

/**
 * Verifies that the parameters for the open application are suited for the last compatible resources version.
 * 
 * 
 */
@Service
public class OpenApplicationVerifier extends AWizardActionVerifier
{

  @Override
  public boolean checkParameters(String groupId,
                                 String artifactId,
                                 String version,
                                 Map<String, String> params)
  {
    String componentId = getComponentId(groupId, artifactId, version);
    return super.verifyActionParameters(componentId, params);
  }

  @Override
  public String getResourcesVersion()
      throws ResourcesPackageConfigException
  {
    String appLocation = model.getCommand("-Dconfig");
    // The config is loaded from the application location given on the command and supplies the
    // resources version recorded for that application.
    ResourcesPackageConfig resConfig = ResourcesPackageConfig.getInstance(appLocation);
    return resConfig.getResourcesVersion();
  }

  @Override
  public boolean isCheckCompatibility()
  {
    boolean compatibilityCheckRequired = true;
    // Only components bound to the -Daction command key are looked at, and of those only radio
    // buttons. The first one whose action command is OPEN_APPLICATION decides; without one, the
    // check stays required.
    List<Component> panel = model.getCurrentPanelDescriptor().getPanelComponent().findComponentsByCommandKey("-Daction");
    for (Component c : panel)
    {
      if (!(c instanceof RadioButton))
      {
        continue;
      }
      RadioButton rb = (RadioButton) c;
      if ("OPEN_APPLICATION".equals(rb.getActionCommand()))
      {
        // A null tag keeps the check. Otherwise Boolean.parseBoolean gives true only for the text
        // true, in any letter case, so a tag such as yes turns the check off.
        compatibilityCheckRequired = rb.getTag() == null ? true : Boolean.parseBoolean(rb.getTag().toString());
        break;
      }
    }
    return compatibilityCheckRequired;
  }

  @Override
  protected String getWizardActionName()
  {
    return "OPEN_APPLICATION";
  }

  @Override
  protected String getWizardActionDescription()
  {
    return "application open";
  }

  @Override
  protected void showErrorMessage()
  {
    JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                  "Unable to perform 'Open' operation. Check log file for more details.",
                                  "Error",
                                  JOptionPane.ERROR_MESSAGE);
  }

}
