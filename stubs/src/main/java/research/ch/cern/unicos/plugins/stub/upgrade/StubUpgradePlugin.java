/*
 * Stands in for the upgrade plug-in a real component ships: started by Main with -Dconfig,
 * -DresourcesVersion and -DsubPackages, it upgrades an application made with the stand-in resources
 * package to a newer version of that package through the generic upgrade of AUpgradePlugin.
 */
package research.ch.cern.unicos.plugins.stub.upgrade;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.jar.JarFile;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

import research.ch.cern.unicos.plugins.interfaces.AUpgradePlugin;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.application.IApplicationUpgrader;

/**
 * Upgrade plug-in of the stub component.
 */
public class StubUpgradePlugin extends AUpgradePlugin {

  /** The application file, at the root of the resources package */
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  @Override
  public String getId() {
    return "StubUpgradePlugin";
  }

  @Override
  protected String getWizardGroup() {
    return "cern.uab.components.stub";
  }

  @Override
  protected String getWizardArtifact() {
    return "stub-wizard";
  }

  @Override
  protected boolean isUserResourcesUpgradeNecessary() {
    return true;
  }

  @Override
  protected IApplicationUpgrader getSpecificApplicationUpgrader(IApplicationUpgrader applicationUpgrader,
                                                                Consumer<Void> callback) {
    // nothing specific to the stub component
    return applicationUpgrader;
  }

  @Override
  protected Optional<Resource> getSpecificConfigResource(UabResource upgradePackage, String projectPath) {
    File packageFile = new File(upgradePackage.getResourceFile());
    try (JarFile jarFile = new JarFile(packageFile)) {
      if (jarFile.getEntry(CONFIG_FILE_NAME) == null) {
        return Optional.empty();
      }
      return Optional.of(new UrlResource("jar:" + packageFile.toURI() + "!/" + CONFIG_FILE_NAME));
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  @Override
  protected IConfigFileUpgrade getSpecificConfigFileUpgrade(String resourcesVersion) {
    return new ConfigFileUpgrade();
  }

  @Override
  protected void cleanSpareFolders() {
    // the stub component leaves no spare folder
  }
}
