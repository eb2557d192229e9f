package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Repairs the specs file of the application: it is rebuilt from the specs template of the
 * resources package of the application and filled with its device instances. The steps and the
 * result go to the specs repair dialog through the model.
 */
public class RepairSpecsTask implements Runnable {

  /** The number of steps the specs repair dialog shows */
  public static final int STEP_NUMBER = 2;

  private final IGenerationModel model;

  private final String componentId;

  private final String componentVersion;

  private static final Logger LOGGER = Logger.getLogger(RepairSpecsTask.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * @param model the generation model
   * @param componentId the id of the wizard the resources package belongs to
   * @param componentVersion the version of the wizard
   */
  public RepairSpecsTask(final IGenerationModel model, final String componentId, final String componentVersion) {
    this.model = model;
    this.componentId = componentId;
    this.componentVersion = componentVersion;
  }

  @Override
  public void run() {
    boolean success = false;
    // Set before the try, so the dialog knows the step count even when the repair fails early. A
    // successful run adds two texts.
    model.setSpecsRepairDialogSteps(STEP_NUMBER);
    try {
      // The specs path is read from the application file, not from the model.
      String specsPath = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
      // The repair uses the resources version the application already has, not the upgrade
      // version.
      IResourcesPackageConfig resourcesConfig = ResourcesPackageConfig.getInstance(model.getApplicationPath());
      UabResource resource = ResourcesManager.getInstance().getComponentResource(componentId, componentVersion,
          resourcesConfig.getResourcesVersion());
      // Thrown so that it reaches the catch below and is reported in the dialog like any other
      // failure.
      if (resource == null) {
        throw new IllegalStateException("The resources package v" + resourcesConfig.getResourcesVersion() + " of the application isn't installed.");
      }
      model.setSpecsRepairDialogDescText("Repairing the specs file " + specsPath + " with the resources package v" + resource.getVersion() + ".");

      SpecFileUpgrade specFileUpgrade = CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
      // Taken from the application's resources config, so the repair uses the sub-packages the
      // application was made with.
      List<Package> subPackages = getSubPackages(resourcesConfig);
      specFileUpgrade.repair(specsPath, resource, model.isPreserveExistingSheets(), subPackages.toArray(new Package[subPackages.size()]));
      // The wizard shows the specs file the repair wrote, as the application file names it
      model.setSpecsPath(AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName"));

      model.setSpecsRepairDialogDescText("The specs file has been repaired.");
      success = true;
    } catch (Exception e) {
      String message = "The specs file repair failed: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      model.setSpecsRepairDialogDescText(message);
    } finally {
      // Set on every path, so the dialog the caller waits on can be closed
      model.setSpecsRepairDialogResult(success);
    }
  }

  /**
   * @return the sub-packages the application was made with
   */
  static List<Package> getSubPackages(final IResourcesPackageConfig resourcesConfig) {
    // Never returns null. A config without sub-packages gives an empty list.
    List<Package> packages = new ArrayList<>();
    if (resourcesConfig.getSubPackages() != null) {
      for (SubPackage subPackage : resourcesConfig.getSubPackages()) {
        // Each SubPackage becomes a Package with the same group id, artifact id and version.
        packages.add(new Package(subPackage.getGroupId(), subPackage.getArtifactId(), subPackage.getVersion()));
      }
    }
    return packages;
  }
}
