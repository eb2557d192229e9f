package research.ch.cern.unicos.wizard.generation;

import java.io.File;

import research.ch.cern.unicos.wizard.IWizardController;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeApplicationException;

/**
 * The controller of the generation wizard: besides the navigation, it creates, opens and upgrades
 * applications (also when the action comes from the command line), runs the generations and sends
 * the project to the support.
 */
public interface IGenerationController extends IWizardController {

  /**
   * Creates a new application and opens it.
   *
   * @param projectPath the folder of the application
   * @param resourcesVersion the version of the resources package to extract
   * @param modules the selected sub-packages
   * @throws CreateApplicationException if the application can't be created
   */
  void triggerNewApplication(String projectPath, String resourcesVersion, String modules) throws CreateApplicationException;

  /**
   * Opens an existing application.
   *
   * @param projectPath the folder of the application
   * @throws LoadApplicationException if the application can't be loaded
   */
  void triggerLoadApplication(String projectPath) throws LoadApplicationException;

  /**
   * Upgrades an existing application and opens it.
   *
   * @param projectPath the folder of the application
   * @param upgradeResourcesVersion the resources version to upgrade to
   * @param modules the selected sub-packages
   * @param preserveExistingSheets true to keep the user sheets of the specs
   * @throws UpgradeApplicationException if the application can't be upgraded
   */
  void triggerUpgradeApplication(String projectPath, String upgradeResourcesVersion, String modules, boolean preserveExistingSheets)
      throws UpgradeApplicationException;

  /**
   * Sends the project to the support by mail.
   *
   * @param from the sender address
   * @param to the support address
   * @param body the message
   * @param attachment the zipped project
   */
  void sendProjectToSupport(String from, String to, String body, File attachment);

  /**
   * @return the provider of the application file model
   */
  IUnicosApplicationModelProvider getUnicosApplicationModelProvider();
}
