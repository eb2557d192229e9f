package research.ch.cern.unicos.plugins.interfaces;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.inject.Inject;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.application.GenericApplicationUpgrader;
import research.ch.cern.unicos.utilities.upgrade.application.IApplicationUpgrader;

/**
 * <code>
 * Upgrade plugins usually work upgrading the application configuration and the project files by using the contents of
 * a resources package. Upgrading an application requires a series of steps that are described in
 * {@link research.ch.cern.unicos.utilities.upgrade.application.IApplicationUpgrader#upgradeApplication upgradeApplication}
 * </code>.
 */
public abstract class AUpgradePlugin extends AGenerationPlugin {

  private static final UABLogger UAB_LOGGER = UABLogger.getLogger("");

  /**
   * Manager to get resources packages
   */
  @Inject
  protected IResourcesManager resourcesManagement;

  /** Manager to get information about the installed UAB components */
  protected IRegistryManager registryManagement;
  /** Version to which the application must be upgraded */
  protected String upgradeToVersion;
  /** UAB component matching the application's artifact and group */
  protected UabComponent component;
  /** Declaration of the resources package used by the application */
  protected ResourcesPackageConfig resourcesPackageConfig;
  /** Path to the application folder */
  protected String projectPath;

  @Override
  public void start() {

    this.runNoGUI();
  }

  /**
   * Method to reconnect the current application with its configuration
   *
   * @throws Exception
   */
  protected final void reconnectConfiguration() throws Exception {
    // ********************************* //
    // 1- Init the management components //
    // ********************************* //

    TemplatesProcessor.getInstance();
    // Get the management components
    registryManagement = UabRegistryManager.getInstance();

    // A null value means no version was requested, and getResourcesPackage then takes the latest
    // compatible package.
    upgradeToVersion = System.getProperty("resourcesVersion");

    // Throws NullPointerException when the "config" system property is unset; the project path is
    // the folder holding that config file.
    File config = new File(System.getProperty("config"));
    projectPath = config.getParent();

    resourcesPackageConfig = ResourcesPackageConfig.getInstance(projectPath);

    String logFolderPath = AbsolutePathBuilder.getApplicationPathParameter("Logging:LogFolder")
          + File.separator;

    // Initialize the log file paths
    String logFileName =
          CoreManager.getITechnicalParameters().getXMLConfigMapper().getApplicationParameter(
                "Logging:LogFileName");

    // First set the path to the mini-USERREPORT (i.e. the user_error.log file)
    IUserReport userReport = CoreManager.getIUserReport();
    userReport.setLogFile(logFolderPath + logFileName);
    // Set the path and file name of the generation log
    userReport.setGenerationResultLogFile(logFolderPath, getId());

    // **************************************************** //
    // 2- Reconnect the application to the UNICOS Framework //
    // **************************************************** //
    // Get the latest compatible version of the component
    component = registryManagement.getLatestCompatibleUabComponent(getWizardGroup(),
          getWizardArtifact(), getVersionId());

    // Later steps dereference component without checking, so a missing component must stop the
    // upgrade here.
    if (component == null) {
      throw new GenerationException("No UAB components found!");
    }

    log(Level.INFO, "Plugin found! \n\tArtifactId: " + component.getArtifactId()
          + "\n\tVersion: " + component.getVersion());
  }

  /**
   * Method to get the package containing the resources used for the upgrade process
   *
   * @return the upgrade resources package
   * @throws GenerationException
   *           in case of problems getting the resources package
   */
  protected final UabResource getResourcesPackage()
        throws GenerationException, FileNotFoundException, JAXBException {
    // ************************************* //
    // 1- Obtain the resources to be applied //
    // ************************************* //

    UabResource upgradePackage;
    // Both branches are scoped to the component's artifact and version, so only packages matching
    // the found UAB component are considered.
    if (upgradeToVersion == null) {
      // Upgrade to the last compatible resources version
      log(Level.INFO, "Upgrading application to latest resources package");
      upgradePackage =
            resourcesManagement.getLastComponentResource(component.getArtifactId(),
                  component.getVersion());
    } else {
      // Get the specific resources version
      log(Level.INFO, "Upgrading application to resources package v" + upgradeToVersion);
      upgradePackage = resourcesManagement.getComponentResource(component.getArtifactId(),
            component.getVersion(), upgradeToVersion);
    }
    if (upgradePackage == null) {
      String errMsg;
      if (upgradeToVersion == null) {
        errMsg = "There aren't resource packages available for the artifact " + getWizardArtifact() +
              " v" + component.getVersion();
      } else {
        errMsg = "The resource package v" + upgradeToVersion + " is not installed for the artifact "
              + getWizardArtifact() + " v" + component.getVersion();
      }
      // The upgrade is abandoned by throwing; generate catches the exception and only logs it as
      // SEVERE.
      errMsg += " . The upgrade action will be skipped.";
      throw new GenerationException(errMsg);
    } else {
      log(Level.INFO,
            "App. resources package          : " + resourcesPackageConfig.getResourcesVersion());
      log(Level.INFO, "Upgrade to resources package    : " + upgradePackage.getVersion());

      return upgradePackage;
    }

  }

  /**
   * All exceptions end up in the catch below, so generate never propagates a GenerationException;
   * failure shows only through the SEVERE count read by logExitStatus.
   */
  @Override
  protected final void generate() throws GenerationException {
    try {
      System.out.println("Performing application upgrade");

      // ********************* //
      // 0- Init configuration //
      // ********************* //
      reconnectConfiguration();

      // **************** //
      // 1- Get resources //
      // **************** //
      UabResource upgradePackage = getResourcesPackage();

      // Evaluate the upgrade action
      if (resourcesManagement.compareVersions(upgradePackage.getVersion(),
            resourcesPackageConfig.getResourcesVersion()) < 0) {
        // Only a strictly lower target version is refused; an equal version passes the comparison
        // and the upgrade still runs.
        log(Level.INFO, "The version of the resources used in the application is greater or equal "
              + "than the resources package selected for the upgrade. Application downgrades are "
              + "not allowed.");
        log(Level.INFO, "The upgrade action will be skipped.");
        return;
      }

      // ******************************************** //
      // 2- Get classes to perform the application upgrade //
      // ******************************************** //
      ApplicationContext coreBeansFactory = CoreManager.getCoreBeansFactory();

      // The config upgrader is chosen from the application's current resources version, not the
      // target version.
      IConfigFileUpgrade configFileUpgrade = getSpecificConfigFileUpgrade(resourcesPackageConfig
            .getResourcesVersion());

      SpecFileUpgrade specFileUpgrade = coreBeansFactory.getBean(SpecFileUpgrade.class);
      ResourcesUpgrade resourcesUpgrade = coreBeansFactory.getBean(ResourcesUpgrade.class);

      // No callback for now
      Consumer<Void> nullCallback = aVoid -> {};

      // UNICOS upgrader
      IApplicationUpgrader applicationUpgrader =
            new GenericApplicationUpgrader(configFileUpgrade, specFileUpgrade, resourcesUpgrade,
                  nullCallback, nullCallback, nullCallback);

      // Specific upgraders
      applicationUpgrader = getSpecificApplicationUpgrader(applicationUpgrader, nullCallback);

      // The config resource is passed as a supplier so it is looked up only when the upgrader asks
      // for it.
      applicationUpgrader.upgradeApplication(projectPath,
            () -> getSpecificConfigResource(upgradePackage, projectPath),
            upgradePackage, getSubpackages(),
            true, this::isUserResourcesUpgradeNecessary);

      // Check if the number of severe messages is not greater than 1 (the error 'no generation results' must be ignored)
      if (UABLogger.getMessageCount(Level.SEVERE) <= 1) {
        // If no relevant severe message is collected, the generation has succeeded
        log(Level.INFO, "Generation is finished");
        // Close the user report log file
        UserReportGenerator.getInstance().closeFileHandlers();
        // Clean spare folders (e.g. templates or tools)
        cleanSpareFolders();
      } else {
        // A severe message has been intercepted, notify the generation has failed
        log(Level.SEVERE, "The generation has failed");
      }

    } catch (Exception e) {
      // The message alone is logged, without a stack trace; exceptions with a null message log
      // "null".
      log(Level.SEVERE, e.getMessage());
    }
  }
  
  /**
   * Parses the "subPackages" system property; its format and the result for an unset property
   * depend on Package.parseToList.
   */
  private final List<research.ch.cern.unicos.resources.Package> getSubpackages()
        throws research.ch.cern.unicos.resources.Package.PackageParsingException {
    return research.ch.cern.unicos.resources.Package.parseToList(System.getProperty("subPackages"));
  }

  /**
   * Helper method to log a message to the console and to the UAB USER_REPORT
   *
   * @param level
   *          The severity of the message
   * @param message
   *          The message to log
   */
  protected final void log(Level level, String message) {
    log(level, message, UserReportGenerator.type.DATA, true);
  }

  /**
   * Helper method to log a message to the console and to the UAB USER_REPORT
   *
   * @param level
   *          The severity of the message
   * @param message
   *          The message to log
   * @param type
   *          The type of log
   * @param isConsoleLog
   *          Boolean to check if the logging is for the console
   */
  protected final void log(Level level, String message, UserReportGenerator.type type, boolean isConsoleLog) {
    if (isConsoleLog) {
      System.out.println(message);
    }
    UAB_LOGGER.log(level, message, type);
  }

  /**
   * <code>
   * Overridden to provide upgrade generation results calculations, and not log generation results
   * </code>.
   */
  @Override
  protected final void logExitStatus() {
    // mySelf is cast to IPlugin; a non-IPlugin value would throw ClassCastException here.
    IPlugin plugin = (IPlugin) mySelf;
    int severeCount = UABLogger.getMessageCount(Level.SEVERE);
    int warningCount = UABLogger.getMessageCount(Level.WARNING);

    this.log(Level.INFO, "Total errors found: " + severeCount, UserReportGenerator.type.PROGRAM, false);
    this.log(Level.INFO, "Total warnings found: " + warningCount, UserReportGenerator.type.PROGRAM, false);

    // Any SEVERE message means FAILURE, unlike generate, which tolerates one SEVERE message.
    if (severeCount > 0) {
      exitStatus = ExitStatus.FAILURE;

      this.log(Level.SEVERE, "The exit status of the " + plugin.getId() + " plug-in is FAILURE.",
            UserReportGenerator.type.PROGRAM, false);
    } else {
      exitStatus = ExitStatus.SUCCESS;

      this.log(Level.FINE, "The exit status of the " + plugin.getId() + " plug-in is SUCCESS.",
            UserReportGenerator.type.PROGRAM, false);

      this.log(Level.FINEST, "The exit status of the " + plugin.getId() + " plug-in is SUCCESS.",
            UserReportGenerator.type.PROGRAM, false);
    }

    // Counters are reset after the report is closed so a later run in the same JVM starts from
    // zero.
    CoreManager.getIUserReport().closeFileHandlers();

    // Reset the errors warnings counter
    UABLogger.resetCounters();
  }

  @Override
  public abstract String getId();

  /**
   * <code>
   * Hook method to provide the wizard (defined inside the Maven POM) that will be upgraded by the
   * plugin
   * </code>.
   *
   * @return The identifier of the component for which the plugin upgrades an application
   */
  protected abstract String getWizardGroup();

  /**
   * <code>
   * Hook method to provide the artifact (defined inside the Maven POM) that will be upgraded by the
   * plugin
   * </code>.
   *
   * @return The wizard that the plugin upgrades
   */
  protected abstract String getWizardArtifact();

  /**
   * <code>
   * Hook method to determine if the application upgrading action requires the application user's
   * resources to be upgraded to the same level of the UAB resources. This decision is usually
   * taken on the basis of the application's profile
   * <code>.
   *
   * @return True if the application user's resources have to be upgraded, False otherwise.
   */
  protected abstract boolean isUserResourcesUpgradeNecessary();

  /**
   * <code>
   * Hook method to decorate the {@link IApplicationUpgrader} assembled inside the "generate" method.
   * <code>.
   *
   * @param applicationUpgrader the {@link IApplicationUpgrader} to decorate
   * @param callback the callback executed after the decoration process
   * @return The decorated {@link IApplicationUpgrader}
   */
  protected abstract IApplicationUpgrader getSpecificApplicationUpgrader(
        IApplicationUpgrader applicationUpgrader, Consumer<Void> callback);

  /**
   * This method fetches from the given resources the specific config resource to use
   * e.g: UnicosApplication resources, EliBasedCentralizedDevices resources...
   *
   * @param upgradePackage the retrieved resources
   * @param projectPath the path to the UNICOS application where the resources will be applied
   * @return the {@link Resource} fetched from the given {@link UabResource}
   */
  protected abstract Optional<Resource> getSpecificConfigResource(UabResource upgradePackage,
                                                                  String projectPath);

  /**
   * This method returns the specific {@link IConfigFileUpgrade} instance
   *
   * @param resourcesVersion the version of the resources applied
   * @return the specific {@link IConfigFileUpgrade} application upgrader}
   */
  protected abstract IConfigFileUpgrade getSpecificConfigFileUpgrade(String resourcesVersion);

  /**
   * To clean spare files and folders (e.g. templates, tools).
   */
  protected abstract void cleanSpareFolders();

}
