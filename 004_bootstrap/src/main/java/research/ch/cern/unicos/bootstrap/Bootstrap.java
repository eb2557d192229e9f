package research.ch.cern.unicos.bootstrap;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.components.launcher.updater.LaunchersUpdater;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.bootstrap.utilities.WindowsRegistry;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The Bootstrap is the application used to install, update and run applications within the
 * UAB environment.
 * <p>
 * The Bootstrap is a composite application implemented as a wizard that extends the {@link AWizard}
 * class. The definition of the Bootstrap composite application WizardPanels and the mapping of
 * the WizardPanelDescriptors to WizardPanelIdentifiers is done in the spring context files.
 * 
 *
 */
public class Bootstrap extends AWizard {

  /**
   * Logger for this class
   */
  private static final Logger LOGGER = Logger.getLogger(Bootstrap.class.getName());

  /**
   * The Bootstrap identifier
   */
  public static final String BOOTSTRAP_PLUGIN_ID = "uab-bootstrap";

  /**
   * Bootstrap spring context for the Unicos Component Registry
   */
  public static final String REGISTRY_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.registry";

  /**
   * Bootstrap spring context for the Nexus search results
   */
  public static final String SEARCH_RESULTS_CONTEXT_PATH =
      "research.ch.cern.unicos.bootstrap.nexus.search";

  /**
   * Bootstrap spring context for the Bootstrap resources
   */
  public static final String RESOURCES_CONTEXT_PATH =
      "research.ch.cern.unicos.bootstrap.resources";

  /**
   * URI for the Search Results XML
   */
  public static final String SEARCH_RESULTS_NAMESPACE_URI =
      "http://www.search.nexus.bootstrap.unicos.cern.ch.research";

  /**
   * URI for the Registry XML
   */
  public static final String REGISTRY_NAMESPACE_URI =
      "http://www.registry.bootstrap.unicos.cern.ch.research";

  /**
   * URI for the Resources XML
   */
  public static final String RESOURCES_NAMESPACE_URI =
      "http://www.resources.bootstrap.unicos.cern.ch.research";

  /**
   * Spring configuration file with the definitions of the composite application WizardPanels and
   * WizardPanelDescriptors.
   */
  private static final String APP_CONTEXT = "spring/bootstrap-context.xml";

  /**
   * Boolean to define if snapshots artifacts should be displayed or not
   */
  private static boolean snapshots;

  /**
   * The folder where UAB is installed
   */
  private static String uabHome;

  /**
   * The Bootstrap local repository location
   */
  private static String localRepository;

  /**
   * The location of the Registry File
   */
  private static String registryFileLocation;

  /**
   * The location of the Panels file
   */
  private static String componentPanelsLocation;

  /**
   * The location of the Images folder
   */
  private static String componentImageLocation;

  /**
   * The Bootstrap wizard in graphic mode
   */
  private BootstrapWizardGUI wizardGui;

  /**
   * The UAB Registry Manager
   */
  private IRegistryManager registryManager;

  /**
   * The model for the Bootstrap wizard
   */
  private BootstrapWizardModel model;

  /**
   * The Controller for the Bootstrap wizard
   */
  private BootstrapWizardController controller;

  /**
   * The spring application context of the Bootstrap
   */
  private AbstractXmlApplicationContext context;

  /**
   * Constructor
   *
   * @param uabHome the installation folder of UAB.
   */
  public Bootstrap(String uabHome) {
    // The static paths below are set here rather than in main so that every accessor and Spring
    // bean sees them derived from the same UAB home; beans such as the launcher file writer read
    // them when the context is built, so this constructor must run before initializeWizard.
    super();

    try {
      Bootstrap.setUabHome(uabHome);
      Bootstrap.setLocalRepository(uabHome + File.separator + "repository");
      Bootstrap.setRegistryFileLocation(uabHome + File.separator + "UABRegistry.xml");
      Bootstrap.setComponentPanelsLocation(uabHome + File.separator + "panels");
      Bootstrap.setComponentImageLocation(uabHome + File.separator + "icons");
      // Published as a system property so code that reads "registryLocation" instead of calling
      // getRegistryFileLocation finds the same file.
      System.setProperty("registryLocation", registryFileLocation);

      // The look and feel is set before the splash screen is created so the splash already uses
      // the system style.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      SplashScreen.getSplashScreen()
          .setText("CERN @ UNICOS Application Builder: Bootstrap v. " + getVersionId());

      // The splash screen is displayed
      SplashScreen.getSplashScreen().run();
      // Progress starts at 0 and is raised in steps to 100 by initializeWizard and registerPanel.
      SplashScreen.getSplashScreen().setVisible(true);
      SplashScreen.setProgress(0);

      // The logging configuration is reset and set up again
      java.util.logging.LogManager.getLogManager().reset();
      // After the reset the global logger is switched off and the project logger configuration is
      // applied, so only the handlers it installs produce output.
      Logger globalLogger = java.util.logging.Logger.getLogger(java.util.logging.Logger.GLOBAL_LOGGER_NAME);
      globalLogger.setLevel(java.util.logging.Level.OFF);
      research.ch.cern.unicos.userreport.LoggerConfig.setup();

    } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
        | IllegalAccessException e) {
      // Only look-and-feel failures reach this handler; the paths are already set by then, so run
      // can still continue after the dialog.
      String msg = "Exception initializing the Bootstrap: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      // This dialog asks the wizard manager for its frame before the wizard has been built; the
      // frame in use depends on what the manager holds at that point.
      JOptionPane.showMessageDialog(
          AWizard.getWizardManager().getWizardGUI().getFrame(), msg,
          "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Initializes and runs the Bootstrap wizard
   *
   */
  private void run() throws UabRegistryManager.CouldNotGetRegistryManagerException, RepositoryLoaderException {
    // The context opened by initializeWizard is closed only after the dialog returns; on an
    // exception it stays open.
    try {
      this.initializeWizard();
      UsageStats usageStats = (UsageStats) context.getBean("usageStats");
      // Usage is logged once per run, before the dialog is shown.
      usageStats.logBoostrapUsage(getVersionId());

      this.wizardGui.showDialog();

      this.context.close();

    } catch (UabRegistryManager.CouldNotGetRegistryManagerException | RepositoryLoaderException
        | IOException e) {
      String msg = "Exception initializing the Bootstrap: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      JOptionPane.showMessageDialog(
          AWizard.getWizardManager().getWizardGUI().getFrame(), msg,
          "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns the UAB Installation folder
   *
   * @return the UAB installation folder
   */
  public static String getUabHome() {
    return uabHome;
  }

  /**
   * Private setter method for the UAB Installation folder
   *
   * @param uabHome to be set
   */
  private static void setUabHome(String uabHome) {
    Bootstrap.uabHome = uabHome;
  }

  /**
   * Returns the Bootstrap local repository folder
   *
   * @return the LOCAL_REPOSITORY
   */
  public static String getLocalRepository() {
    return localRepository;
  }

  /**
   * Private setter method for the Bootstrap local repository folder
   *
   * @param localRepository to be set
   */
  private static void setLocalRepository(String localRepository) {
    Bootstrap.localRepository = localRepository;
  }

  /**
   * Returns the Registry File location
   *
   * @return the REGISTRY_FILE_LOCATION
   */
  public static String getRegistryFileLocation() {
    return registryFileLocation;
  }

  /**
   * Private setter method for the Registry File location
   *
   * @param registryFileLocation to be set
   */
  private static void setRegistryFileLocation(String registryFileLocation) {
    Bootstrap.registryFileLocation = registryFileLocation;
  }

  /**
   * Method to know if snapshot versions should be used or not
   *
   * @return if snapshots are to be used
   */
  public static boolean showSnapshots() {
    return snapshots;
  }

  /**
   * Returns the location of the Panels file
   *
   * @return the COMPONENT_PANELS_LOCATION
   */
  public static String getComponentPanelsLocation() {
    return componentPanelsLocation;
  }

  /**
   * Private setter method to the Panels file location
   *
   * @param componentPanelsLocation to be set
   */
  private static void setComponentPanelsLocation(String componentPanelsLocation) {
    Bootstrap.componentPanelsLocation = componentPanelsLocation;
  }

  /**
   * Returns the location of the images folder
   *
   * @return the COMPONENT_IMAGE_LOCATION
   */
  public static String getComponentImageLocation() {
    return componentImageLocation;
  }

  /**
   * Private setter method to the location of the images folder
   *
   * @param componentImageLocation to be set
   */
  private static void setComponentImageLocation(String componentImageLocation) {
    Bootstrap.componentImageLocation = componentImageLocation;
  }

  /**
   * This method is used to load the resources, to initialize the composite application GUI, model
   * and Controller, and the composite application to follow the correct initial execution path.
   *
   * @throws UabRegistryManager.CouldNotGetRegistryManagerException if the UAB Registry Manager
   *                                                                could not be obtained
   * @throws RepositoryLoaderException                              if an exception is found loading
   *                                                                the resources
   */
  private void initializeWizard()
      throws UabRegistryManager.CouldNotGetRegistryManagerException,
      RepositoryLoaderException, IOException {
    // The creation of the steps of the Wizard is done in the
    // spring/bootstrap-context.xml
    final String[] contexts = {APP_CONTEXT};
    // The application context is given to the Wizard -> it will be used for both WizardPanels and
    // IPanelHandlers

    ApplicationContext parentContext =
        new ClassPathXmlApplicationContext("spring/application-context.xml");
    // The bootstrap context is a child of the application context, so beans in
    // bootstrap-context.xml can reference beans from application-context.xml but not the other way
    // round.
    this.context = new ClassPathXmlApplicationContext(contexts, parentContext);

    this.model = (BootstrapWizardModel) this.context.getBean("bootstrapWizardModel");
    this.controller = (BootstrapWizardController) this.context.getBean("bootstrapWizardController");

    // The GUI bean is fetched with explicit model and controller arguments, which Spring passes as
    // constructor arguments; this needs the bean to be prototype-scoped or lazily created.
    this.wizardGui = (BootstrapWizardGUI) this.context
        .getBean("bootstrapWizardGUI", model, controller);

    this.registryManager = UabRegistryManager.getInstance();

    wizardGui.setTitle("UAB Bootstrap v" + this.getVersionId());
    // Descriptors created later reach the wizard through this static link, so it must be set
    // before any registerPanel call.
    WizardPanelDescriptor.setWizard(wizardGui);

    SplashScreen.setProgress(40);

    // On Windows the PreferExternalManifest registry value is forced to "0x1"; whenever it had to
    // be written, the launchers are marked as not updated so LaunchersUpdater rebuilds them in the
    // next step.
    if (OSUtils.isWindows()) {
      WindowsRegistry windowsRegistry = this.context.getBean(WindowsRegistry.class);
      String preferExternalManifestValue = windowsRegistry.getPreferExternalManifest();
      if (StringUtils.isEmpty(preferExternalManifestValue) || !"0x1"
          .equals(preferExternalManifestValue)) {
        windowsRegistry.setPreferExternalManifest();
        // The launchers are marked as not updated
        registryManager.getUabRegistry().getConfig().setLaunchersUpdated(false);
      }
    }

    // This runs before the panels are registered, so launchers reflect the manifest change above.
    LaunchersUpdater launchersUpdater = this.context.getBean(LaunchersUpdater.class);
    launchersUpdater.update();

    // The numbers passed to registerPanel are splash progress values and must stay increasing
    // between 40 and 100.
    this.registerPanel("introductionPanel", 50);

    // This panel is set as the one to be displayed
    wizardGui.setCurrentPanel("INTRODUCTION_PANEL");

    // The controller is initialized after the Introduction panel is registered
    this.controller.init();

    this.registerPanel("installationPanel", 60);

    this.registerPanel("launcherPanel", 70);
    // Launcher mode is the default and is applied as soon as the launcher panel exists;
    // setBootstrapMode may replace it after all panels are registered.
    this.setBootstrapDefaultMode();

    this.registerPanel("connectionErrorPanel", 80);

    this.registerPanel("progressPanel", 90);

    // This handler is bound to an identifier that has no registerPanel call here, so it is
    // registered directly by name.
    this.registerPanelHandler("COMPONENT_LAUNCHER_PANEL", "componentLauncherPanelHandler");
    
    // We check if Bootstrap/UAB/Components/Packages need to be updated
    // We do the checks after the registration of all WizardPanels
    this.setBootstrapMode();

    SplashScreen.setProgress(100);

    LOGGER.info("Bootstrap wizard initialization finished.");
  }

  /**
   * This method is used to register a panel descriptor in the composite application GUI, and to
   * register its associated panel handler if a specific handler is defined for the panel
   * descriptor.
   *
   * @param identifier    the identifier of a panel descriptor
   * @param progressValue for the splash screen
   */
  private void registerPanel(String identifier, int progressValue) {
    WizardPanelDescriptor panelDescriptor;
    WizardPanel panel = (WizardPanel) this.context.getBean(identifier);
    try {
      panelDescriptor = (WizardPanelDescriptor) this.context
          .getBean(identifier + "Descriptor", panel);
    } catch (ClassCastException e) {
      String msg = "Exception creating instance of WizardPanelDescriptor for panel " + identifier;
      LOGGER.log(Level.SEVERE, msg, e);
      // The panel is skipped if its descriptor has the wrong type
      return;
    }

    // The different panel descriptors are registered => they can be retrieved with
    // getWizardPanelIdentifier
    this.wizardGui.registerWizardPanel(panelDescriptor.getPanelDescriptorIdentifier(),
        panelDescriptor);
    // The handler corresponding to the descriptor id, which must follow the spring registration
    // naming convention '"NAME_OF_PANEL"Handler', is searched
    this.registerPanelHandler(panelDescriptor.getPanelDescriptorIdentifier(),
        identifier + "Handler");

    // Progress is only advanced for panels that were registered; a skipped panel leaves the
    // previous value.
    SplashScreen.setProgress(progressValue);
  }

  /**
   * Registers the handler bean created with the GUI as argument; if that bean is missing or cannot
   * be built, the "defaultPanelHandler" bean is used instead, so every descriptor always gets a
   * handler.
   */
  private void registerPanelHandler(Object panelDescriptorIdentifier, String handlerBeanName) {
    IPanelHandler panelHandler;
    try {
      panelHandler =
          (IPanelHandler) this.context.getBean(handlerBeanName, wizardGui);
    } catch (BeansException e) {
      String msg = "Exception loading the bean " + handlerBeanName;
      // Logged at FINE because a missing specific handler is the normal case for panels that use
      // the default.
      LOGGER.log(Level.FINE, msg, e);
      panelHandler = (IPanelHandler) this.context.getBean("defaultPanelHandler", wizardGui);
    }

    this.controller
        .registerPanelHandler(panelDescriptorIdentifier, panelHandler);
  }
  
  /**
   * This method is used to set the Bootstrap in the correct working mode:
   *  bootstrap update
   *  installer
   *  component update
   *  resource update
   * 
   */
  private void setBootstrapMode() {
    // If Bootstrap updates are available, the user is forced to do the UABRegistry update
    // Otherwise, if no components are installed, the Bootstrap/Components installation mode is
    // launched
    // Otherwise, if updates are available, the user is asked if he wants to update
    // Otherwise, if no new updates are available, the launcher panel is shown

    if (this.model.areBootstrapUpdatesAvailable()) {
      setBootstrapUpdateMode();
    } else if (!this.areComponentsInstalled()) {
      setBootstrapInstallerMode();
    } else if (model.isCheckUpdates()) {
      if (model.areComponentUpdatesAvailable()) {
        setComponentUpdateMode();
      } else if (model.areResourceUpdatesAvailable()) {
        setResourceUpdateMode();
      }
    } 
  }

  /**
   * This method is used to set the LAUNCHER mode of the Bootstrap
   * 
   */
  private void setBootstrapDefaultMode() {
    model.setBootstrapMode(BootstrapWizardModel.BootstrapWizardMode.LAUNCHER);
    this.wizardGui.setCurrentPanel("LAUNCHER_PANEL");
  }
  
  /**
   * This method is used to force the update of the Bootstrap
   * 
   */
  private void setBootstrapUpdateMode() {
    // The mode stays LAUNCHER; only the current panel changes to show update progress.
    model.setBootstrapMode(BootstrapWizardModel.BootstrapWizardMode.LAUNCHER);
    this.wizardGui.setCurrentPanel("PROGRESS_PANEL");
    // The dialog is shown here, before the message and the update start, so the progress panel is
    // visible during the update; run shows the dialog again afterwards.
    this.wizardGui.showDialog();
    JOptionPane.showMessageDialog(
        AWizard.getWizardManager().getWizardGUI().getFrame(),
        "There is a new UAB Bootstrap version available.\nThe application must be updated.",
        "New updates available",
        JOptionPane.INFORMATION_MESSAGE);
    this.controller.updateBootstrap();
  }

  /**
   * This method is used to set the COMPONENT_UPDATE mode of the Bootstrap
   * 
   */
  private void setComponentUpdateMode() {
    // Declining leaves the launcher panel current; nothing else changes.
    int retVal =
        JOptionPane.showConfirmDialog(
            AWizard.getWizardManager().getWizardGUI().getFrame(),
            "There are new updates available for the installed components.\nDo you want to update?",
            "New updates available",
            JOptionPane.YES_NO_OPTION);

    if (retVal == JOptionPane.YES_OPTION) {
      wizardGui.setCurrentPanel("INSTALLATION_PANEL");
    } 
  }

  /**
   * This method is used to set the RESOURCE mode of the Bootstrap
   * 
   */
  private void setResourceUpdateMode() {
    int retVal =
        JOptionPane.showConfirmDialog(
            AWizard.getWizardManager().getWizardGUI().getFrame(),
            "There are resource packages available for the installed components.\nDo you want to update?",
            "New updates available",
            JOptionPane.YES_NO_OPTION);

    if (retVal == JOptionPane.YES_OPTION) {
      wizardGui.setCurrentPanel("PROGRESS_PANEL");
      // The resource update starts right after the choice, with the progress panel current.
      wizardGui.getWizardController().updateResources();
    } 
  }

  /**
   * This method is used to set the INSTALLER mode of the Bootstrap
   * 
   */
  private void setBootstrapInstallerMode() {
    model.setBootstrapMode(BootstrapWizardModel.BootstrapWizardMode.INSTALLER);
    this.wizardGui.setCurrentPanel("INTRODUCTION_PANEL");
  }

  /**
   * Checks if components are installed.
   *
   * @return true if components have been installed, false otherwise
   */
  private boolean areComponentsInstalled() {
    // A null list and an empty list both count as no components installed, which triggers
    // installer mode.
    List<UabComponent> installedComponents = registryManager.getUabComponents();
    return installedComponents != null && !installedComponents.isEmpty();
  }

  /**
   * The main method to run the Bootstrap wizard application.
   * The UAB home folder is given with -UABHome=&lt;folder&gt;; -snapshot or -s enables snapshot
   * versions.
   *
   * @param args required argument to start the Bootstrap
   */
  public static void main(String... args) {
    // Forces the Xerces implementation for every JAXP DocumentBuilderFactory lookup in this JVM,
    // so this must be set before any XML is parsed.
    System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");

    String uabHome = null;
    for (String arg : args) {
      // An empty argument makes charAt(0) throw StringIndexOutOfBoundsException. Arguments not
      // starting with '-' are ignored, and a later -UABHome overrides an earlier one.
      if (arg.charAt(0) == '-') {
        if (arg.contains("=")) {
          String key = arg.substring(1, arg.indexOf('='));
          String value = arg.substring(arg.indexOf('=') + 1);

          if ("UABHome".equalsIgnoreCase(key)) {
            uabHome = value;
          }
        } else if ("-snapshot".equalsIgnoreCase(arg)) {
          snapshots = true;
        } else if ("-s".equalsIgnoreCase(arg)) {
          snapshots = true;
        }
      }
    }

    // Without a non-empty UAB home the process ends with status -1 before any GUI is created.
    if (StringUtils.isEmpty(uabHome)) {
      System.out.println("Usage: ");
      System.out.println("\t " + Bootstrap.class.getName() + " -UABHome=\"<UABHome>\"");
      System.exit(-1);
    }

    try {
      new Bootstrap(uabHome).run();
    } catch (UabRegistryManager.CouldNotGetRegistryManagerException | RepositoryLoaderException e) {
      LOGGER.log(Level.SEVERE, "Exception initializing the Bootstrap", e);
    }
  }

  /**
   * Returns the graphic wizard instance.
   *
   * @return the wizardGui
   */
  @Override
  public IWizardGUI getWizardGUI() {
    return this.wizardGui;
  }

  /**
   * Returns the Bootstrap model
   *
   * @return the model
   */
  @Override
  public IWizardModel getWizardModel() {
    return this.model;
  }

  /**
   * Returns the Bootstrap plugin identifier.
   *
   * @return the Bootstrap identifier
   */
  @Override
  public String getId() {
    return BOOTSTRAP_PLUGIN_ID;
  }

  /**
   * Empty because the work is done from main through run.
   */
  @Override
  public void start() {
  }

}
