package research.ch.cern.unicos.wizard.generation.upgrade;

import java.awt.Cursor;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Upgrades the application of the wizard model to a resources version: the resources package of
 * the version is looked up for the wizard, then the upgrade task runs in its own thread while the
 * upgrade dialog shows its steps. The dialog is modal: the caller waits until the user closes it
 * after the result.
 */
public class ApplicationUpgrade {

  private final IWizardGUI wizard;

  private final String upgradeResourcesVersion;

  private final IUpgradeTask upgradeTask;

  private static final Logger LOGGER = Logger.getLogger(ApplicationUpgrade.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * @param wizard the wizard window, whose model is a generation model
   * @param upgradeResourcesVersion the resources version to upgrade to
   * @param upgradeTask the upgrade task, with its model and collaborators set
   */
  public ApplicationUpgrade(final IWizardGUI wizard, final String upgradeResourcesVersion, final IUpgradeTask upgradeTask) {
    this.wizard = wizard;
    this.upgradeResourcesVersion = upgradeResourcesVersion;
    this.upgradeTask = upgradeTask;
  }

  /**
   * Runs the upgrade.
   *
   * @return true if the application was upgraded, false otherwise
   * @throws UpgradeApplicationException if the resources package to upgrade to can't be found
   */
  public boolean upgrade() throws UpgradeApplicationException {
    // This throws ClassCastException unless the wizard model is an IGenerationModel.
    IGenerationModel model = (IGenerationModel) wizard.getModel();
    UabResource resource;
    try {
      resource = ResourcesManager.getInstance().getComponentResource(AWizard.getWizardManager().getId(),
          AWizard.getWizardManager().getVersionId(), upgradeResourcesVersion);
    } catch (CouldNotGetResourcesManagerException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new UpgradeApplicationException(e.getMessage());
    }
    // Null means that this resources version isn't installed for this wizard id and version.
    if (resource == null) {
      String message = "The resources package version " + upgradeResourcesVersion + " doesn't exist for the wizard "
          + AWizard.getWizardManager().getId() + " v" + AWizard.getWizardManager().getVersionId() + ". The application can't be upgraded.";
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      throw new UpgradeApplicationException(message, "Choose a resources version installed for the wizard.");
    }

    upgradeTask.setResource(resource);
    // The result is cleared before the task starts, so a result left over from an earlier upgrade
    // isn't taken as this one's. Null means the upgrade is still running.
    model.setUpgradeDialogResult(null);
    wizard.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Thread thread = new Thread(upgradeTask, "ApplicationUpgradeThread");
    // The thread starts before the dialog is shown, because showing the modal dialog blocks this
    // thread.
    thread.start();

    // Returns when the user closes the dialog after the result
    model.setUpgradeDialogVisible(true);

    try {
      // The result is set in the task's finally block, so waiting for the thread to end means the
      // task has fully finished, cleanup included.
      thread.join();
    } catch (InterruptedException e) {
      LOGGER.log(Level.FINE, "Interrupted while waiting for the application upgrade", e);
      Thread.currentThread().interrupt();
    }
    wizard.getFrame().setCursor(Cursor.getDefaultCursor());
    // A null result, which happens when the wait is interrupted before the task sets one, counts
    // as a failure.
    return Boolean.TRUE.equals(model.getUpgradeDialogResult());
  }
}
