package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Upgrades the specs file chosen for the application (already stored in its application file) to
 * the specs template of a resources package. The steps and the result go to the upgrade dialog
 * through the model.
 */
public class UpgradeSpecsTask implements Runnable {

  /** The number of steps the upgrade dialog shows */
  public static final int STEP_NUMBER = 2;

  private final String applicationPath;

  private final String specsPath;

  private final UabResource resource;

  private final IGenerationModel model;

  private static final Logger LOGGER = Logger.getLogger(UpgradeSpecsTask.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * @param applicationPath the folder of the application
   * @param specsPath the specs file
   * @param resource the resources package to upgrade the specs file to
   * @param model the generation model
   */
  public UpgradeSpecsTask(final String applicationPath, final String specsPath, final UabResource resource, final IGenerationModel model) {
    this.applicationPath = applicationPath;
    this.specsPath = specsPath;
    this.resource = resource;
    this.model = model;
  }

  @Override
  public void run() {
    boolean success = false;
    // Set before the try, so the dialog knows the step count even on failure.
    model.setUpgradeDialogSteps(STEP_NUMBER);
    try {
      model.setUpgradeDialogDescText("Upgrading the specs file " + specsPath + " to the resources package v" + resource.getVersion() + ".");
      // The sub-packages come from the application's own resources config, not from the packages
      // selected in the model.
      List<Package> subPackages = RepairSpecsTask.getSubPackages(ResourcesPackageConfig.getInstance(applicationPath));
      SpecFileUpgrade specFileUpgrade = CoreManager.getCoreBeansFactory().getBean(SpecFileUpgrade.class);
      // False means the specs file needed no change. Both outcomes count as success.
      if (specFileUpgrade.upgrade(applicationPath, resource, model.isPreserveExistingSheets(), subPackages.toArray(new Package[subPackages.size()]))) {
        // The wizard shows the specs file the upgrade wrote, as the application file names it
        model.setSpecsPath(AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName"));
        model.setUpgradeDialogDescText("The specs file has been upgraded.");
      } else {
        model.setUpgradeDialogDescText("The specs file is already up to date.");
      }
      // Reached only when no exception was thrown, whichever branch ran above.
      success = true;
    } catch (Exception e) {
      String message = "The specs file upgrade failed: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      model.setUpgradeDialogDescText(message);
    } finally {
      // Set on every path, so the dialog the caller waits on can be closed
      model.setUpgradeDialogResult(success);
    }
  }
}
