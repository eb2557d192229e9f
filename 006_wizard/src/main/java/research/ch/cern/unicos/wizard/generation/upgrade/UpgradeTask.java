/*
 * Upgrades the application at the model's path to the resources package set by setResource, on a
 * thread of its own, while the model's upgrade dialog shows the steps; the model, the config file
 * upgrade, the model provider and the resource must all be set before run. Run builds a
 * GenericApplicationUpgrader whose three callbacks each post one step text to the dialog. It hands
 * the upgrader a supplier that extracts the new package into a temporary folder and returns that
 * package's application file model, plus a callback that asks the user about replacing existing
 * resources. The dialog result is set and the temporary folder deleted on every path.
 */
package research.ch.cern.unicos.wizard.generation.upgrade;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.application.GenericApplicationUpgrader;
import research.ch.cern.unicos.utilities.upgrade.application.IApplicationUpgrader;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;

/**
 * Upgrades the application of the model in three steps (configuration file, specs file, resources)
 * with the {@link GenericApplicationUpgrader}. The configuration file is upgraded with the
 * application file model of the new resources package.
 */
public class UpgradeTask implements IUpgradeTask {

  /** The number of steps the upgrade dialog shows */
  public static final int STEP_NUMBER = 3;

  /**
   * Supplies the application path, the selected sub-packages and the preserve-sheets choice, and
   * receives the dialog steps, texts and result.
   */
  private IGenerationModel model;

  private IConfigFileUpgrade configFileUpgrade;

  private IUnicosApplicationModelProvider modelProvider;

  /**
   * Used both for the extraction and in every message that shows the target version.
   */
  private UabResource resource;

  private static final Logger LOGGER = Logger.getLogger(UpgradeTask.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  @Override
  public void setModel(final IGenerationModel model) {
    this.model = model;
  }

  @Override
  public void setConfigFileUpgrade(final IConfigFileUpgrade configFileUpgrade) {
    this.configFileUpgrade = configFileUpgrade;
  }

  @Override
  public void setModelProvider(final IUnicosApplicationModelProvider modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public void setResource(final UabResource resource) {
    this.resource = resource;
  }

  @Override
  public void run() {
    String projectPath = model.getApplicationPath();
    List<Package> subPackages = model.getSelectedPackages();
    Path packageFolder = null;
    boolean success = false;
    // Set before any work so the dialog knows from the start that there are three steps.
    model.setUpgradeDialogSteps(STEP_NUMBER);
    try {
      // The new package is unpacked here, away from the application folder, and only if the
      // upgrader calls the model supplier.
      packageFolder = Files.createTempDirectory("upgradePackage");
      // packageFolder is reassigned after its null start, so the supplier lambda captures this
      // final copy instead.
      final File extractFolder = packageFolder.toFile();

      ApplicationContext context = CoreManager.getCoreBeansFactory();
      // Each lambda adds one line of text to the upgrade dialog.
      IApplicationUpgrader upgrader = new GenericApplicationUpgrader(configFileUpgrade,
          context.getBean(SpecFileUpgrade.class),
          context.getBean(ResourcesUpgrade.class),
          v -> model.setUpgradeDialogDescText("The application configuration file has been upgraded."),
          v -> model.setUpgradeDialogDescText("The specs file has been upgraded."),
          v -> model.setUpgradeDialogDescText("The application resources have been upgraded to v" + resource.getVersion() + "."));

      // The model supplier and the confirmation are passed as callbacks, so the extraction and the
      // question run only when the upgrader reaches those steps.
      upgrader.upgradeApplication(projectPath,
          () -> getApplicationModel(extractFolder, subPackages),
          resource,
          subPackages,
          model.isPreserveExistingSheets(),
          this::confirmUserResourcesUpgrade);

      UABLOGGER.log(Level.INFO, "The application " + projectPath + " has been upgraded to the resources package v" + resource.getVersion(),
          UserReportGenerator.type.PROGRAM);
      success = true;
    } catch (Exception e) {
      String message = "The application upgrade failed: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      model.setUpgradeDialogDescText(message);
    } finally {
      // Null when creating the temporary folder failed, leaving nothing to delete.
      if (packageFolder != null) {
        org.apache.commons.io.FileUtils.deleteQuietly(packageFolder.toFile());
      }
      // Set on every path, so the dialog the caller waits on can be closed
      model.setUpgradeDialogResult(success);
    }
  }

  /**
   * Extracts the resources package aside and gives its application file model, if it has one.
   */
  private Optional<Resource> getApplicationModel(final File extractFolder, final List<Package> subPackages) {
    // Extracts the package together with the same sub-packages selected for the application, then
    // reads UnicosApplication.xml from the extracted root.
    try {
      ResourcesManager.getInstance().extractResources(extractFolder.getAbsolutePath(), resource,
          subPackages.toArray(new Package[subPackages.size()]));
      return Optional.of(modelProvider.getModel(extractFolder.getAbsolutePath()));
    } catch (UnicosApplicationModelException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      return Optional.empty();
    } catch (Exception e) {
      // Any other failure is rethrown unchecked, with the package version in the message.
      throw new IllegalStateException("The resources package " + resource.getVersion() + " can't be extracted: " + e.getMessage(), e);
    }
  }

  /**
   * Asks the user whether the resources the application already has are replaced by the ones of
   * the new package. Without a wizard window they are kept.
   */
  private boolean confirmUserResourcesUpgrade() {
    // With no wizard manager, no GUI or no frame, this stays null and the method returns false
    // without asking.
    final JFrame frame = AWizard.getWizardManager() == null || AWizard.getWizardManager().getWizardGUI() == null ? null
        : AWizard.getWizardManager().getWizardGUI().getFrame();
    if (frame == null || !frame.isVisible()) {
      return false;
    }
    // An array lets the lambda write the answer; it defaults to NO, so an interrupt or a dialog
    // failure keeps the existing resources.
    final int[] answer = new int[] { JOptionPane.NO_OPTION };
    try {
      // invokeAndWait shows the dialog on the Swing event thread and blocks this upgrade thread
      // until the user answers.
      SwingUtilities.invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(frame,
          "Do you want to replace the resources the application already has\nwith the ones of the resources package v"
              + resource.getVersion() + "?\n(The new resources are added in any case.)",
          "Upgrade the application resources", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
    } catch (InterruptedException e) {
      // Restores the interrupt flag; the answer stays NO.
      Thread.currentThread().interrupt();
    } catch (java.lang.reflect.InvocationTargetException e) {
      LOGGER.log(Level.WARNING, "Exception asking for the upgrade of the user resources", e);
    }
    // Only an explicit Yes replaces the resources; closing the dialog gives CLOSED_OPTION, which
    // counts as no.
    return answer[0] == JOptionPane.YES_OPTION;
  }
}
