/*
 * Refuses an upgrade when the application's current resources version is newer than the version
 * chosen for the upgrade, and otherwise applies the shared action-parameter check. The current
 * version comes from the resources package config at the -Dconfig location. The target comes from
 * the -DupgradeResourcesVersion command, or, when that is absent, from the last resource the
 * resources manager holds for the component's last registry entry.
 */
package research.ch.cern.unicos.bootstrap.components.validation;

import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Verifies that the parameters for the upgrade application are suited for the selected upgrade resources version.
 * 
 * 
 */
@Service
public class UpgradeApplicationVerifier extends AWizardActionVerifier
{

  @Override
  public boolean checkParameters(String groupId,
                                 String artifactId,
                                 String version,
                                 Map<String, String> params)
      throws ResourcesPackageConfigException
  {
    List<UabComponent> components = regManager.getUabComponents(groupId, artifactId);
    // A component absent from the registry has nothing to compare against, so the upgrade passes
    // without any parameter check.
    if (components.isEmpty())
    {
      return true;
    }

    String appLocation = model.getCommand("-Dconfig");
    ResourcesPackageConfig resConfig = ResourcesPackageConfig.getInstance(appLocation);
    String resVersion = resConfig.getResourcesVersion();
    // The last entry of the registry list is the one whose version selects the fallback resource.
    String upgradeResources = getUpgradeResourcesVersion(artifactId, components.get(components.size() - 1));
    DefaultArtifactVersion appResourcesVersion = new DefaultArtifactVersion(resVersion);
    DefaultArtifactVersion upgradeResourcesVersion = new DefaultArtifactVersion(upgradeResources);
    // Maven version ordering compares numeric parts as numbers. An application at 1.10.0 against a
    // target of 1.9.2 gives a positive result and is refused, while equal versions give 0 and go
    // on to the parameter check.
    int compareResult = appResourcesVersion.compareTo(upgradeResourcesVersion);
    if (compareResult > 0)
    {
      String message =
          "The version of the application resources is more recent\n"
              + "than the resources package selected for the upgrade.\nThe application can't be upgraded.";
      JOptionPane.showMessageDialog(Bootstrap.getWizardManager().getWizardGUI().getFrame(),
                                    message,
                                    "Info",
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    String componentId = getComponentId(groupId, artifactId, version);
    return super.verifyActionParameters(componentId, params);
  }

  /**
   * Obtains the resources version selected for the upgrade, or the last resources version of the component if none
   * was selected.
   * 
   * @param artifactId
   *          id for the artifact from which the resources should be obtained.
   * @param component
   *          the component to be upgraded.
   * @return resources version to be installed.
   */
  protected String getUpgradeResourcesVersion(String artifactId,
                                              UabComponent component)
  {
    String resourcesVersion = model.getCommand("-DupgradeResourcesVersion");
    // Only null triggers the fallback; an empty value is returned as it is.
    if (resourcesVersion == null)
    {
      UabResource resource = resManager.getLastComponentResource(artifactId, component.getVersion());
      resourcesVersion = resource.getVersion();
    }
    return resourcesVersion;
  }

  @Override
  public String getResourcesVersion()
      throws ResourcesPackageConfigException
  {
    // Returns the command value alone, without the fallback that getUpgradeResourcesVersion
    // applies.
    return model.getCommand("-DupgradeResourcesVersion");
  }

  @Override
  public boolean isCheckCompatibility()
  {
    return true;
  }

  @Override
  protected String getWizardActionName()
  {
    return "UPGRADE_APPLICATION";
  }

  @Override
  protected String getWizardActionDescription()
  {
    return "application upgrade";
  }

  @Override
  protected void showErrorMessage()
  {
    JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                  "Unable to perform 'Upgrade' operation. Check log file for more details.",
                                  "Error",
                                  JOptionPane.ERROR_MESSAGE);
  }

}
