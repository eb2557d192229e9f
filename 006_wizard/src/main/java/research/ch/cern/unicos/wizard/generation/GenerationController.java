package research.ch.cern.unicos.wizard.generation;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.time.Instant;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.IResourcesManagerFactory;
import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.IResourcesPackageConfigFactory;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.resources.exceptions.IncompatibleResourcesException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.FileUtils;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.mail.SendMail;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.SpecsChangeListener;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.actions.GenerationActionMap;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.WrongComponentValueException;
import research.ch.cern.unicos.wizard.descriptors.IGenerationPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.upgrade.ApplicationUpgrade;
import research.ch.cern.unicos.wizard.generation.upgrade.IUpgradeTask;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeApplicationException;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeSpecs;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeTask;

/**
 * Generic controller for the GUI. Handles the actions triggered by the controls in the GUI, retrieves the model
 * information and sets it in the components. It also invokes the generation.
 */
public class GenerationController extends AWizardController implements IGenerationController {

  protected SpecsChangeListener      specsListener;

  protected String                   specsFileLocation;

  /**
   * This is 0 until a specs file is recorded. A missing file is also recorded as 0.
   */
  protected long                     specsFileLastModified;

  /** The thread that will generate the code */
  protected Thread                   mGenerationThread;

  /** State of the navigation button saved before the generation, restored afterwards */
  private Boolean                    navigationButton1Enabled;

  /** State of the navigation button saved before the generation, restored afterwards */
  private Boolean                    navigationButton2Enabled;

  /** State of the navigation button saved before the generation, restored afterwards */
  private Boolean                    navigationButton3Enabled;

  /** State of the navigation button saved before the generation, restored afterwards */
  private Boolean                    navigationButton4Enabled;

  /**
   * This is null until the first successful loadApplication. It is compared with the selected path
   * to skip reloading the same application.
   */
  protected String                   projectFolder;

  protected String                   createApplicationMessage  = "Creating a new UNICOS application ";

  protected String                   openApplicationMessage    = "Opening the selected application: ";

  protected String                   upgradeApplicationMessage = "Upgrading the application: ";

  private IConfigFileUpgrade         configFileUpgrade         = new ConfigFileUpgrade();

  private IUpgradeTask               upgradeTask               = new UpgradeTask();

  protected IResourcesPackageConfigFactory          resourcesPackageConfigFactory;

  protected IResourcesManagerFactory resourcesManagerFactory;

  protected IUnicosApplicationModelProvider         unicosApplicationModelProvider;

  protected static final String      ERROR_MESSAGE_TITLE       = "Error";

  protected static final String      CONFIG_FILE_NAME          = "UnicosApplication.xml";

  /** XML path to the specs path in the UNICOS application */
  protected static final String      SPECS_CONFIG_PATH         = "GeneralData:InstancesConfigurationFileName";

  /** Error message to show */
  private static final String        WRONG_COMPONENT_VALUE_MESSAGE = "Exception setting the value of a wizard component: ";

  private static final Logger LOGGER = Logger.getLogger(GenerationController.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * Creates a new wizard controller.
   */
  public GenerationController() {
    super();
    // The factories are looked up by bean name from the core context. The setters below can
    // replace them and the other collaborators.
    ApplicationContext context = CoreManager.getCoreBeansFactory();
    setResourcesPackageConfigFactory((IResourcesPackageConfigFactory)context.getBean("XMLResourcesPackageConfigFactory"));
    setResourcesManagerFactory((IResourcesManagerFactory) context.getBean("resourcesManagerFactory"));
    unicosApplicationModelProvider = new UnicosApplicationModelProvider();
  }

  public void setResourcesPackageConfigFactory(IResourcesPackageConfigFactory factory){
    this.resourcesPackageConfigFactory = factory;
  }

  public void setResourcesManagerFactory(IResourcesManagerFactory factory){
    this.resourcesManagerFactory = factory;
  }

  protected void setConfigFileUpgrade(final IConfigFileUpgrade configUpgrade) {
    configFileUpgrade = configUpgrade;
  }

  protected void setUpgradeTask(final IUpgradeTask upgradeTask) {
    this.upgradeTask = upgradeTask;
  }

  protected void setUnicosApplicationModelProvider(final IUnicosApplicationModelProvider provider) {
    unicosApplicationModelProvider = provider;
  }

  @Override
  public IUnicosApplicationModelProvider getUnicosApplicationModelProvider() {
    return unicosApplicationModelProvider;
  }

  /**
   * Handles the action of moving to the next panel. On the initial panel the selected wizard action is performed
   * first; if the next panel is a generation step, the generation is started instead.
   *
   * @exception WizardException
   *              if there's an error invoking any of the panel descriptors or getting the next panel.
   */
  @Override
  protected void nextButtonPressed() throws WizardException {
    IPanelDescriptor descriptor = getModel().getCurrentPanelDescriptor();

    AGenerationWizard generationWizard = (AGenerationWizard) AWizard.getWizardManager();

    // The cast assumes the wizard manager is an AGenerationWizard. On the initial panel, the
    // create, open or upgrade action must succeed before leaving it.
    if (descriptor.getPanelDescriptorIdentifier().equals(generationWizard.getInitialPanelIdentifier())) {
      if (!handleInitialPanelAction()) {
        /* Something went wrong with the project creation, don't go to the next window */
        return;
      }
    }

    Object nextPanelDescriptor = descriptor.getNextPanelIdentifier();
    // A GenerateIdentifier marks the next step as a generation. The wizard stays on the current
    // panel and runs the generation instead.
    if (nextPanelDescriptor instanceof WizardPanelDescriptor.GenerateIdentifier) {
      generate();
    } else {
      wizard.setCurrentPanel(nextPanelDescriptor);
    }
  }

  /**
   * Depending on the wizard mode selected in the initial panel (creating a new project, opening an existing project or
   * upgrading an existing project) performs the needed operations.
   *
   * @return boolean True if the project was created, loaded or upgraded successfully. False otherwise.
   * @throws WizardException
   *           If there is a problem creating, loading or upgrading the project.
   */
  protected boolean handleInitialPanelAction() throws WizardException {
    String wizardAction = getModel().getWizardMode();
    String applicationPath = getModel().getApplicationPath();

    if (!checkApplicationPath(applicationPath, wizardAction)) {
      return false;
    }

    try {
      if ("NEW_APPLICATION".equals(wizardAction)) {
        // Check if the project already exists and ask to override
        if (!overrideExistingApplication(applicationPath)) {
          return false;
        }

        String resourcesVersion = getModel().getResourcesVersion();
        createNewApplication(applicationPath, resourcesVersion);
        loadApplication(applicationPath);
        return true;
      } else if ("OPEN_APPLICATION".equals(wizardAction)) {
        // Reopening the folder that is already loaded is a no-op. Only a different path reloads
        // the application.
        if (!applicationPath.equals(projectFolder)) {
          String message = openApplicationMessage + applicationPath;
          UABLOGGER.log(Level.FINE, message, UserReportGenerator.type.PROGRAM);
          // Needed to set the dependencyTree list to null in order to regenerate
          // it and take possible changes in the View section into account
          MasterObjectTable.setDependencyTree(null);
          loadApplication(applicationPath);
        }
        return true;
      } else if ("UPGRADE_APPLICATION".equals(wizardAction)) {
        String resourcesVersion = getModel().getUpgradeResourcesVersion();
        boolean preserveSheets = getModel().isPreserveExistingSheets();
        if (upgradeApplication(applicationPath, resourcesVersion, preserveSheets)) {
          return true;
        }
        // A failed upgrade leaves the wizard on the initial panel with the cursor and Next button
        // restored.
        wizard.getFrame().setCursor(Cursor.getDefaultCursor());
        wizard.setNextFinishButtonEnabled(true);

        return false;
      }
    } catch (WizardException wex) {
      showExceptionMessage(wex);

      throw wex;
    }
    // Any unrecognised wizard mode is treated as success and the wizard moves on.
    return true;
  }

  protected void showExceptionMessage(final WizardException wex) {
    String wizardAction = getModel().getWizardMode();

    String actionString = "";

    if ("NEW_APPLICATION".equals(wizardAction)) {
      actionString = "creating";
    } else if ("OPEN_APPLICATION".equals(wizardAction)) {
      actionString = "opening";
    } else if ("UPGRADE_APPLICATION".equals(wizardAction)) {
      actionString = "upgrading";
    }

    // An unknown mode leaves actionString empty, giving "Error  the selected application: ..."
    // with a double space.
    String message = "Error " + actionString + " the selected application: " + wex.getMessage();
    UABLOGGER.log(Level.SEVERE, message);
    LOGGER.log(Level.SEVERE, message, wex);
    // The hint, when present, goes only to the user report as an INFO entry.
    if (wex.getHint() != null) {
      UABLOGGER.log(Level.INFO, wex.getHint(), UserReportGenerator.type.DATA);
    }

    JOptionPane.showMessageDialog(wizard.getFrame(), "An error occurred while " + actionString + " the application.\nPlease check the log file to see the error details.", "Error",
        JOptionPane.ERROR_MESSAGE);
    wizard.getFrame().setCursor(Cursor.getDefaultCursor());
    getModel().setNextFinishButtonEnabled(true);
  }

  /**
   * Checks the application path selected, verifies that the path is valid depending on the wizard operation to perform.
   *
   * @param applicationPath
   *          Selected application path.
   * @param wizardAction
   *          Action to perform (new application, open application or upgrade).
   *
   * @return boolean True when the application path is valid for the action to perform.
   */
  protected boolean checkApplicationPath(final String applicationPath, final String wizardAction) {
    File filePath = new File(applicationPath);

    if ("NEW_APPLICATION".equals(wizardAction)) {
      // For a new application the path may be missing or an existing directory. An existing
      // regular file is rejected without a dialog, and the cursor is not reset.
      return !filePath.exists() || filePath.isDirectory();
    } else if (filePath.exists() && filePath.isDirectory()) {
      // Opening and upgrading require an existing directory that holds UnicosApplication.xml as a
      // regular file.
      File configFile = new File(applicationPath + File.separator + CONFIG_FILE_NAME);

      if (!configFile.exists() || !configFile.isFile()) {
        JOptionPane.showMessageDialog(wizard.getFrame(), "The application path selected doesn't contain a valid UAB application.\n", "Error", JOptionPane.ERROR_MESSAGE);
        wizard.getFrame().setCursor(Cursor.getDefaultCursor());
        getModel().setNextFinishButtonEnabled(true);

        return false;
      }
    } else {
      JOptionPane.showMessageDialog(wizard.getFrame(), "The application path selected doesn't exist or it's not valid.\n", "Error", JOptionPane.ERROR_MESSAGE);
      wizard.getFrame().setCursor(Cursor.getDefaultCursor());
      getModel().setNextFinishButtonEnabled(true);

      return false;
    }

    return true;
  }

  /**
   * Handles actions by mapping action commands to methods.
   *
   * @param evt
   *          The action event.
   */
  @Override
  public void actionPerformed(final ActionEvent evt) {
    String command = evt.getActionCommand();
    // Command strings must match exactly. Anything else, including Back, Next and Cancel, goes to
    // the superclass.
    if (command.equals("NavigationButton1ActionCommand")) {
      navigationButton1Pressed();
    } else if (command.equals("NavigationButton2ActionCommand")) {
      navigationButton2Pressed();
    } else if (command.equals("NavigationButton3ActionCommand")) {
      navigationButton3Pressed();
    } else if (command.equals("NavigationButton4ActionCommand")) {
      navigationButton4Pressed();
    } else {
      // We'll just call super and let it handle those actions
      super.actionPerformed(evt);
    }
  }

  /**
   * Handles the action of moving to a user defined panel.
   */
  protected void navigationButton1Pressed() {
    IGenerationModel model = (IGenerationModel) wizard.getModel();
    IGenerationPanelDescriptor descriptor = (IGenerationPanelDescriptor) model.getCurrentPanelDescriptor();

    Object nextPanelIdentifier = descriptor.getNavigationButton1PanelIdentifier();
    // A null identifier means the button has no target on this panel, and the click is ignored.
    if (nextPanelIdentifier != null) {
      wizard.setCurrentPanel(nextPanelIdentifier);
    }
  }

  /**
   * Handles the action of moving to a user defined panel.
   */
  protected void navigationButton2Pressed() {
    IGenerationModel model = (IGenerationModel) wizard.getModel();
    IGenerationPanelDescriptor descriptor = (IGenerationPanelDescriptor) model.getCurrentPanelDescriptor();

    Object nextPanelIdentifier = descriptor.getNavigationButton2PanelIdentifier();
    if (nextPanelIdentifier != null) {
      wizard.setCurrentPanel(nextPanelIdentifier);
    }
  }

  /**
   * Handles the action of moving to a user defined panel.
   */
  protected void navigationButton3Pressed() {
    IGenerationModel model = (IGenerationModel) wizard.getModel();
    IGenerationPanelDescriptor descriptor = (IGenerationPanelDescriptor) model.getCurrentPanelDescriptor();

    Object nextPanelIdentifier = descriptor.getNavigationButton3PanelIdentifier();
    if (nextPanelIdentifier != null) {
      wizard.setCurrentPanel(nextPanelIdentifier);
    }
  }

  /**
   * Handles the action of moving to a user defined panel.
   */
  protected void navigationButton4Pressed() {
    IGenerationModel model = (IGenerationModel) wizard.getModel();
    IGenerationPanelDescriptor descriptor = (IGenerationPanelDescriptor) model.getCurrentPanelDescriptor();

    Object nextPanelIdentifier = descriptor.getNavigationButton4PanelIdentifier();
    if (nextPanelIdentifier != null) {
      wizard.setCurrentPanel(nextPanelIdentifier);
    }
  }

  /**
   * Configures the buttons on the bottom of the <code>Wizard</code>'s <code>WizardGUI</code> to the current panel's
   * rules: the Back and Next buttons are enabled when the panel has a back or next panel, the Next button turns into
   * Generate before a generation step, and the navigation buttons are hidden.
   */
  @Override
  public void resetButtonsToPanelRules() {
    IGenerationModel model = getModel();
    IPanelDescriptor descriptor = model.getCurrentPanelDescriptor();
    /* reset Cancel button */
    model.setCancelButtonText(GenerationGUI.getDefaultExitButtonString());
    model.setCancelButtonIcon(GenerationGUI.EXIT_ICON);
    /* reset Back button */
    model.setBackButtonText(GenerationGUI.getDefaultBackButtonString());
    model.setBackButtonIcon(GenerationGUI.BACK_ICON);

    if (descriptor.getBackPanelIdentifier() != null) {
      model.setBackButtonEnabled(Boolean.TRUE);
    } else {
      model.setBackButtonEnabled(Boolean.FALSE);
    }
    /* Reset Next button */
    if (descriptor.getNextPanelIdentifier() != null) {
      model.setNextFinishButtonEnabled(Boolean.TRUE);
    } else {
      model.setNextFinishButtonEnabled(Boolean.FALSE);
    }
    // Before a generation step, the Next button is rebound to the generate action and relabelled.
    if (descriptor.getNextPanelIdentifier() instanceof WizardPanelDescriptor.GenerateIdentifier) {
      model.setNextFinishButtonAction(GenerationActionMap.getInstance().get("generateAction"));
      model.setNextFinishButtonText("Generate");
    } else {
      model.setNextFinishButtonAction(GenerationActionMap.getInstance().get("nextAction"));
      model.setNextFinishButtonText(GenerationGUI.getDefaultNextButtonString());
    }
    /* Hide the panel specific buttons */
    model.setNavigationButton1Visible(false);
    model.setNavigationButton2Visible(false);
    model.setNavigationButton3Visible(false);
    model.setNavigationButton4Visible(false);
  }

  /**
   * Creates a new application and opens it.
   *
   * @param projectPath
   *          Path location of the project to open.
   * @param resourcesVersion
   *          version of the resources package to extract.
   * @param modules
   *          the selected sub-packages, parsed into a package list.
   * @throws CreateApplicationException
   *           If there is a problem creating the application.
   */
  @Override
  public void triggerNewApplication(final String projectPath, final String resourcesVersion, final String modules) throws CreateApplicationException {

    try {
      IPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
      String cmdLineOption = "-Daction";

      // The panel's command-line option components are filled so the panel reflects the action
      // triggered from outside the GUI.
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, "NEW_APPLICATION");

      cmdLineOption = "-DresourcesVersion";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, resourcesVersion);
      cmdLineOption = "-Dconfig";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, projectPath);

      // Sub-packages must be stored in the model before createNewApplication, because
      // extractResourcesPackage reads them from the model.
      List<research.ch.cern.unicos.resources.Package> subPackages = research.ch.cern.unicos.resources.Package.parseToList(modules);
      this.getModel().setSelectedPackages(subPackages);

      // A declined overwrite returns normally, without an exception, and the panel stays where it
      // is.
      if (!overrideExistingApplication(projectPath)) {
        return;
      }

      createNewApplication(projectPath, resourcesVersion);
      loadApplication(projectPath);
      Object nextPanelIdentifier = descriptor.getNextPanelIdentifier();
      wizard.setCurrentPanel(nextPanelIdentifier);
    } catch (LoadApplicationException e) {
      String message = "Exception loading the application: " + e.getMessage();
      LOGGER.log(Level.SEVERE, message, e);
      // The hint of the load failure is carried over. The other wrappers keep only the message.
      throw new CreateApplicationException(e.getMessage(), e.getHint());
    } catch (WrongComponentValueException we) {
      String message = WRONG_COMPONENT_VALUE_MESSAGE + we.getMessage();
      LOGGER.log(Level.SEVERE, message, we);
      throw new CreateApplicationException(we.getMessage());
    } catch (research.ch.cern.unicos.resources.Package.PackageParsingException pe) {
      LOGGER.log(Level.SEVERE,pe.getMessage(),pe);
      throw new CreateApplicationException(pe.getMessage());
    }
  }

  /**
   * Opens an existing application.
   *
   * @param projectPath
   *          Path location of the project to open.
   * @throws LoadApplicationException
   *           If there is a problem loading the application.
   */
  @Override
  public void triggerLoadApplication(final String projectPath) throws LoadApplicationException {
    try {
      IPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
      String cmdLineOption = "-Daction";

      descriptor.getPanelComponent().setComponentValue(cmdLineOption, "OPEN_APPLICATION");

      cmdLineOption = "-Dconfig";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, projectPath);

      String message = openApplicationMessage + projectPath;
      UABLOGGER.log(Level.FINE, message, UserReportGenerator.type.PROGRAM);
      loadApplication(projectPath);
      Object nextPanelIdentifier = descriptor.getNextPanelIdentifier();
      wizard.setCurrentPanel(nextPanelIdentifier);
    } catch (WrongComponentValueException we) {
      String message = WRONG_COMPONENT_VALUE_MESSAGE + we.getMessage();
      LOGGER.log(Level.SEVERE, message, we);
      throw new LoadApplicationException(we.getMessage());
    }
  }

  /**
   * Upgrades an existing application.
   *
   * @param projectPath
   *          Path of the application to upgrade.
   * @param upgradeResourcesVersion
   *          Resources version to upgrade to.
   * @param modules
   *          the sub-packages selected for the upgrade, parsed into a package list.
   * @param preserveExistingSheets
   *          Tells if the existing sheets must be deleted or not
   * @throws UpgradeApplicationException
   *           If there is a problem upgrading the application
   */
  @Override
  public void triggerUpgradeApplication(final String projectPath, final String upgradeResourcesVersion, final String modules, final boolean preserveExistingSheets)
      throws UpgradeApplicationException {
    try {
      IPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
      String cmdLineOption = "-Daction";

      descriptor.getPanelComponent().setComponentValue(cmdLineOption, "UPGRADE_APPLICATION");

      cmdLineOption = "-Dconfig";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, projectPath);

      cmdLineOption = "-DupgradeResourcesVersion";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, upgradeResourcesVersion);

      cmdLineOption = "-DpreserveExistingSheets";
      descriptor.getPanelComponent().setComponentValue(cmdLineOption, Boolean.toString(preserveExistingSheets));

      List<research.ch.cern.unicos.resources.Package> subPackages = research.ch.cern.unicos.resources.Package.parseToList(modules);
      this.getModel().setSelectedPackages(subPackages);

      // Show the wizard GUI when it is required and not visible yet
      if (CoreManager.getGUIManagement().isGUIRequired() && !AWizard.getWizardManager().getWizardGUI().getFrame().isVisible()) {
        AWizard.getWizardManager().getWizardGUI().showDialog();
      }

      // When the upgrade returns false, this method returns normally and the current panel is
      // kept.
      if (upgradeApplication(projectPath, upgradeResourcesVersion, preserveExistingSheets)) {
        Object nextPanelIdentifier = descriptor.getNextPanelIdentifier();
        wizard.setCurrentPanel(nextPanelIdentifier);
      }
    } catch (WrongComponentValueException we) {
      String message = WRONG_COMPONENT_VALUE_MESSAGE + we.getMessage();
      LOGGER.log(Level.SEVERE, message, we);
      throw new UpgradeApplicationException(we.getMessage());
    } catch (research.ch.cern.unicos.resources.Package.PackageParsingException pe) {
      LOGGER.log(Level.SEVERE,pe.getMessage(),pe);
      throw new UpgradeApplicationException(pe.getMessage());
    }
  }

  /**
   * Checks if an application exists in the project path selected.
   *
   * @param projectPath
   *          Path to verify.
   * @return boolean Tells if the new project has to be created or not.
   */
  protected boolean overrideExistingApplication(final String projectPath) {
    // File accepts "/" as a separator on all platforms. Closing the dialog counts as declining,
    // because only YES_OPTION continues.
    File configFile = new File(projectPath + "/" + CONFIG_FILE_NAME);

    if (configFile.exists()) {
      int returnValue = JOptionPane.showConfirmDialog(wizard.getFrame(), "There is an existing project in the selected location. \n"
          + "Do you want to continue and overwrite the project?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      if (returnValue != JOptionPane.YES_OPTION) {
        wizard.getFrame().setCursor(Cursor.getDefaultCursor());
        wizard.setNextFinishButtonEnabled(true);

        return false;
      }
    }

    return true;
  }

  /**
   * @return The generation model
   */
  protected IGenerationModel getModel() {
    return (IGenerationModel) wizard.getModel();
  }

  /**
   * Sets the enabled state of the Back, Next/Finish and navigation buttons.
   *
   * @param value
   *          The flag value.
   */
  protected void setButtonsEnabled(final boolean value) {
    IGenerationModel model = getModel();
    model.setBackButtonEnabled(value);
    model.setNextFinishButtonEnabled(value);
    // Back and Next/Finish are set directly from the flag, but the navigation buttons go back to
    // their saved state rather than to the flag.
    if (value) {
      enableButtons();
    } else {
      disableButtons();
    }
  }

  /**
   * Disables all the buttons and remembers their state before blocking them.
   */
  protected void disableButtons() {
    /* save the current state of the buttons, to re-enable them at the end of the process */
    IGenerationModel model = getModel();
    // The state must be saved before the buttons are disabled, otherwise enableButtons would
    // restore them all as disabled.
    navigationButton1Enabled = model.getNavigationButton1Enabled();
    navigationButton2Enabled = model.getNavigationButton2Enabled();
    navigationButton3Enabled = model.getNavigationButton3Enabled();
    navigationButton4Enabled = model.getNavigationButton4Enabled();
    /* disable all buttons */
    model.setNavigationButton1Enabled(false);
    model.setNavigationButton2Enabled(false);
    model.setNavigationButton3Enabled(false);
    model.setNavigationButton4Enabled(false);

    WizardPanel panel = model.getCurrentPanelDescriptor().getPanelComponent();
    panel.disableBeforeGeneration();
  }

  /**
   * Enables all the buttons and restores their state.
   */
  protected void enableButtons() {
    /* re-enable the buttons in their state before the generation has started */
    IGenerationModel model = getModel();
    // These values come from the last disableButtons call. If nothing was disabled before, the
    // saved fields are still null.
    model.setNavigationButton1Enabled(navigationButton1Enabled);
    model.setNavigationButton2Enabled(navigationButton2Enabled);
    model.setNavigationButton3Enabled(navigationButton3Enabled);
    model.setNavigationButton4Enabled(navigationButton4Enabled);

    WizardPanel panel = model.getCurrentPanelDescriptor().getPanelComponent();
    panel.enableAfterGeneration();
  }

  /**
   * Runs the generation for the plugin of the current panel in its own thread, disabling the buttons meanwhile.
   */
  protected void generate() {
    IGenerationPanelDescriptor descriptor = (IGenerationPanelDescriptor) getModel().getCurrentPanelDescriptor();
    final String pluginId = descriptor.getPluginId();

    // A null or empty plugin id starts no thread, so pressing Generate then does nothing.
    if (pluginId != null && !"".equals(pluginId)) {
      // Generation runs off the event dispatch thread so the GUI keeps repainting. The buttons are
      // disabled inside the thread, and the generation instant is recorded only after
      // generate(pluginId) returns. mGenerationThread refers only to the most recently started
      // thread.
      mGenerationThread = new Thread(() -> {
        setButtonsEnabled(false);
        wizard.getModel().setCancelButtonText(" Cancel ");
        generate(pluginId);
        wizard.getModel().setCancelButtonText(GenerationGUI.getDefaultExitButtonString());
        getModel().setGenerationInstant(pluginId, Instant.now());
        setButtonsEnabled(true);
      }, "WizardThread");

      mGenerationThread.start();
    }
  }

  /**
   * Runs the generation for the given plugin with an empty application type.
   *
   * @param pPluginId
   *          the plugin id to generate.
   */
  protected void generate(final String pPluginId) {
    // The application type is always empty on this path.
    generate(pPluginId, "");
  }

  /**
   * Creates a directory for the project, extracts the resources into this directory and configures them.
   *  @param projectPath
   *            The user selected project path location
   * @param resourcesVersion
   *            Resources version of the application
   * @throws CreateApplicationException
   *            If the project can't be created
   */
  protected void createNewApplication(final String projectPath, final String resourcesVersion) throws CreateApplicationException {
    String message = createApplicationMessage + projectPath;
    UABLOGGER.log(Level.FINE, message, UserReportGenerator.type.PROGRAM);
    // The order matters. Folders must exist before extraction, and the extracted files must be in
    // place before the application model is created from them. cleanupApplication runs last.
    createProjectFolders(projectPath);
    // Clearing the stored location makes the next specs check treat any non-empty specs location
    // as new.
    specsFileLocation = "";

    extractResourcesPackage(projectPath, resourcesVersion);

    try {
      XMLConfigMapper config = unicosApplicationModelProvider.create(projectPath);
      Component.setConfigMapper(config);
    } catch (UnicosApplicationModelException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new CreateApplicationException(e.getMessage());
    }
    cleanupApplication();
  }

  private void createProjectFolders(final String projectPath) throws CreateApplicationException {
    File projectFolder = new File(projectPath);

    if (!projectFolder.exists()) {
      // Failing to create the project folder is fatal. Failing to create Output or Log below only
      // logs a warning.
      if (!projectFolder.mkdirs()) {
        throw new CreateApplicationException("The project folder couldn't be created.", "Please verify that the application can write in the following location: "
            + projectFolder.getAbsolutePath());
      }
    }
    // Output path prepare
    File outputPathObj = new File(projectPath + File.separator + "Output");
    if (!outputPathObj.exists()) {
      // mkdir is enough here because the project folder already exists at this point.
      if (!outputPathObj.mkdir()) {
        String message = "Exception creating the output directory: " + outputPathObj.getAbsolutePath();
        UABLOGGER.log(Level.WARNING, message);
      }
    }
    // Log folder creation
    File logDir = new File(projectPath + File.separator + "Log" + File.separator);
    if (!logDir.exists()) {

      if (!logDir.mkdir()) {
        String message = "Exception creating the log folder: " + logDir.getAbsolutePath();
        UABLOGGER.log(Level.WARNING, message);
      }
    }
  }

  private void extractResourcesPackage(final String projectPath, final String resourcesVersion) throws CreateApplicationException {
    try {
      List<research.ch.cern.unicos.resources.Package> subPackageList = this.getModel().getSelectedPackages();
      research.ch.cern.unicos.resources.Package[] selectedPackages = null;
      // When nothing is selected, null is passed to extractResources rather than an empty array.
      if (!subPackageList.isEmpty()) {
        selectedPackages = this.getModel().getSelectedPackages().toArray(new research.ch.cern.unicos.resources.Package[subPackageList.size()]);
      }

      // extract the resource package
      ResourcesManager.getInstance().extractResources(projectPath, AWizard.getWizardManager().getId(), AWizard.getWizardManager().getVersionId(), resourcesVersion, selectedPackages);
    } catch (CouldNotExtractResourcesException | CouldNotGetResourcesManagerException e1) {
      LOGGER.log(Level.SEVERE, e1.getMessage(), e1);
      throw new CreateApplicationException(e1.getMessage());
    }

    // META-INF from the extracted package is removed from the project folder after extraction.
    FileUtils.deleteFile(new File(projectPath + File.separator + "META-INF"));
  }

  /**
   * This hook does nothing here. It runs after creation and after a successful upgrade.
   */
  protected void cleanupApplication() {
  }

  /**
   * Checks if the new specs file is compatible with the application, upgrading the specs if needed. Shows a message
   * when the specs file or the resources package configuration can't be read.
   *
   * @return boolean Returns true if the specs file is compatible with the application, false otherwise.
   */
  protected boolean checkNewSpecsFileCompatible() {
    try {
      String newSpecsLocation = AbsolutePathBuilder.getApplicationPathParameter(SPECS_CONFIG_PATH);

      if (areSpecsFilesEqual(newSpecsLocation)) {
        return true;
      }

      if (!checkSpecsAndApplicationCompatibility(newSpecsLocation)) {
        return false;
      }

      //Skip the call to reloadGeneratorPanels when the new location is the same as the current one.
      if (!newSpecsLocation.equals(specsFileLocation)) {
        // Everything is ok
        specsFileLocation = newSpecsLocation;

        File specsFile = new File(specsFileLocation);

        if (specsFile.exists()) {
          specsFileLastModified = specsFile.lastModified();
        }
        reloadGeneratorPanels();
      }
      return true;
    } catch (ResourcesPackageConfigException | CouldNotOpenSpecsException e) {
      JOptionPane.showMessageDialog(wizard.getFrame(), "Error reading the specs file or the resources package configuration.", "Error", JOptionPane.ERROR_MESSAGE);
      String message = "An error occurred reading the specs file or the resources package configuration: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      return false;
    }
  }

  /**
   * A stored match means nothing to reload. A missing file counts as timestamp 0, so deleting the
   * specs file after a load (stored, say, 1700000000000) makes the values differ and the check
   * runs again. A null specsFileLocation never matches.
   */
  private boolean areSpecsFilesEqual(final String newSpecsLocation) {
    File newSpecsFile = new File(newSpecsLocation);
    long newSpecsFileLastModified = 0;

    if (newSpecsFile.exists()) {
      newSpecsFileLastModified = newSpecsFile.lastModified();
    }

    if (newSpecsLocation.equals(specsFileLocation) && newSpecsFileLastModified == specsFileLastModified) {
      // The new location is the same and the modified date is the same => Update not needed
      return true;
    }
    return false;
  }

  private boolean checkSpecsAndApplicationCompatibility(final String newSpecsLocation) throws CouldNotOpenSpecsException, ResourcesPackageConfigException {
    ISpecFile specs = SpecFactory.getSpec(newSpecsLocation);
    String specsVersion = specs.getResourcesVersion();
    String pluginVersion = AWizard.getWizardManager().getVersionId();

    String applicationPath = this.getModel().getApplicationPath();
    // The application's resources version is read on every call, even when the specs turn out to
    // be compatible and no upgrade is needed.
    String applicationResourcesVersion = ResourcesPackageConfig.getInstance(applicationPath).getResourcesVersion();
    // An empty specs version, or one the wizard version rejects, triggers an upgrade of the specs
    // to the application's resources version. Only a failed upgrade makes the specs incompatible.
    if (StringUtils.isEmpty(specsVersion) || !ResourcesManager.checkCompatibility(specsVersion, pluginVersion)) {
      if (!upgradeSpecsToApplicationResourcesVersion(applicationPath, newSpecsLocation, specsVersion, applicationResourcesVersion)) {
        return false;
      }
    }
    return true;
  }

  private boolean upgradeSpecsToApplicationResourcesVersion(final String applicationPath, final String specPath, final String specRPVersion, final String applicationRPVersion) {
    UpgradeSpecs upgradeSpecs = new UpgradeSpecs();
    return upgradeSpecs.upgrade(applicationPath, specPath, specRPVersion,  applicationRPVersion);
  }

  /**
   * Launches a Thread to reload the data in the GUI panels when the application specs file changes.
   */
  protected void reloadGeneratorPanels() {
    // Panel data is reloaded on a separate thread so the caller isn't blocked. Each panel gets
    // loadData(false).
    Thread wizardThread = new Thread(() -> {
      List<IPanelDescriptor> descriptors = getModel().getGeneratorPanelDescriptors();
      for(IPanelDescriptor d : descriptors){
        d.getPanelComponent().loadData(false);
      }
    }, "WizardReloadDataThread");

    wizardThread.start();
  }

  protected XMLConfigMapper getXMLConfigMapper(final String projectPath) {
    String applicationPath = projectPath + File.separator + CONFIG_FILE_NAME;
    Resource configResource = new FileSystemResource(applicationPath);
    // This applies the file to the shared technical parameters as a side effect. The returned
    // mapper may be null, which loadApplication reports as a load failure.
    CoreManager.getITechnicalParameters().applyConfig(configResource);
    return CoreManager.getITechnicalParameters().getXMLConfigMapper();
  }

  /**
   * Loads the application data into the Wizard.
   */
  protected void loadApplication(final String projectPath) throws LoadApplicationException {
    // The listener is stopped before the configuration is swapped, so it doesn't react to the
    // application being replaced.
    if (specsListener != null) {
      // We need to stop the thread listening for changes
      specsListener.stop();
    }

    // The spec cache is cleared before the configuration is reread, so specs from a previously
    // loaded application are not reused.
    SpecFactory.clearCache();
    XMLConfigMapper config = getXMLConfigMapper(projectPath);

    if (config == null) {
      throw new LoadApplicationException("Unable to get the application configuration file from: " + projectPath, "Check the project path to verify if the "
          + CONFIG_FILE_NAME + " file exists.");
    }

    // The mapper must be set before AbsolutePathBuilder lookups and setWindowTitle, which read the
    // application parameters through it.
    Component.setConfigMapper(config);

    try {
      this.checkResourcesCompatibility(projectPath);
      String applicationName = config.getApplicationParameter("GeneralData:ApplicationName");
      String applicationVersion = config.getConfigInfoParameter("version");

      this.getModel().setApplicationPath(new File(projectPath).getAbsolutePath());
      this.getModel().setProjectName(config.getConfigInfoParameter("name"));
      this.getModel().setApplicationName(applicationName);
      this.getModel().setApplicationVersion(applicationVersion);

      // When the specs path parameter is blank, specsFileLocation keeps whatever value it had
      // before this load.
      if (!StringUtils.isBlank(config.getApplicationParameter(SPECS_CONFIG_PATH))) {
        this.getModel().setSpecsPath(AbsolutePathBuilder.getApplicationPathParameter(SPECS_CONFIG_PATH));
        specsFileLocation = AbsolutePathBuilder.getApplicationPathParameter(SPECS_CONFIG_PATH);
      }

      IResourcesPackageConfig resourcesConfig = this.getResourcesPackageConfig(projectPath);
      this.getModel().setResourcesVersion(resourcesConfig.getResourcesVersion());
      this.getModel().setResourcesDescription(getResourcesDescription(resourcesConfig));

      setWindowTitle();

      this.getModel().loadPanelData();
      // projectFolder is set only after the panel data has loaded. A failed load keeps the
      // previous folder, so a later OPEN of the same path reloads it.
      this.projectFolder = projectPath;

      // A new listener for the current plugin ids replaces the one stopped at the top of this
      // method.
      specsListener = getSpecsChangeListener();
      specsListener.run();
    } catch (CouldNotGetResourcesPackageConfigException | IncompatibleResourcesException | CouldNotGetResourcesManagerException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new LoadApplicationException(e.getMessage());
    }
  }

  private String getResourcesDescription(final IResourcesPackageConfig resourcesConfig) {
    // An example: version "1.8.0" with sub-packages "core" 2.0 and an unnamed one with artifact id
    // "ext" 1.1 gives "1.8.0, core 2.0, ext 1.1". A null list gives only the version.
    StringBuilder sb = new StringBuilder(256);
    sb.append(resourcesConfig.getResourcesVersion());
    List<SubPackage> subPackages = resourcesConfig.getSubPackages();
    if(resourcesConfig.getSubPackages() != null) {
      subPackages.forEach(subPackage -> sb.append(", ")
                                          .append(subPackage.getName() != null ? subPackage.getName() : subPackage.getArtifactId())
                                          .append(' ')
                                          .append(subPackage.getVersion()));
    }
    return sb.toString();
  }

  /**
   * Set the wizard window title bar
   */
  protected void setWindowTitle() {
    XMLConfigMapper config = Component.getConfigMapper();
    String applicationName = config.getApplicationParameter("GeneralData:ApplicationName");
    String applicationVersion = config.getConfigInfoParameter("version");

    // An example: application "Plant", version "2" and wizard "1.5" give "Plant v2 # Wizard v1.5",
    // after the prefix. The report frame gets "Plant v2".
    String windowTitle = applicationName + " v" + applicationVersion + " # Wizard v" + AWizard.getWizardManager().getVersionId();
    this.getModel().setWindowTitle(getWindowTitlePrefix() + windowTitle);

    UserReportGenerator.getInstance().setFrameTitle(applicationName + " v" + applicationVersion);
  }

  /**
   * This is empty here, so the title has no prefix unless a subclass overrides it.
   */
  protected String getWindowTitlePrefix() {
    return "";
  }

  protected IResourcesPackageConfig getResourcesPackageConfig(final String applicationPath) throws CouldNotGetResourcesPackageConfigException {
    return resourcesPackageConfigFactory.getResourcesPackageConfig(applicationPath);
  }

  protected IResourcesManager getResourcesManager() throws CouldNotGetResourcesManagerException {
    return resourcesManagerFactory.getResourcesManager();
  }

  protected void checkResourcesCompatibility(final String projectPath) throws IncompatibleResourcesException, CouldNotGetResourcesManagerException,
      CouldNotGetResourcesPackageConfigException {
    AGenerationWizard generationWizard = (AGenerationWizard) AGenerationWizard.getWizardManager();
    boolean checkResourcesCompatibility = generationWizard.checkResourcesCompatibility();
    // Wizards that opt out load applications of any resources version.
    if (!checkResourcesCompatibility) {
      // Some wizards don't need to check the Resources version against the application version
      return;
    }
    IResourcesPackageConfig resourcesConfig = this.getResourcesPackageConfig(projectPath);
    boolean compatible = this.getResourcesManager().areComponentVersionsCompatible(AWizard.getWizardManager().getVersionId(), resourcesConfig.getResourcesVersion());

    if (!compatible) {
      // Are not compatible
      JOptionPane.showMessageDialog(wizard.getFrame(), "The resources package used in the application isn't compatible with\n"
          + "the current version of the Wizard. To fix the problem you can\n" + "create the same application from scratch or use the Wizard v"
          + getSanitizedResourcesVersion(resourcesConfig.getResourcesVersion()), "Compatibility error", JOptionPane.ERROR_MESSAGE);

      throw new IncompatibleResourcesException("The application is not compatible with the wizard.");
    }
  }

  // Used to obtain the most significant wizard release version to which the Resources Package Version is compatible,
  // followed by ".x". Falls back to the given version when no compatible version is found.
  private String getSanitizedResourcesVersion(final String resourcesVersion)
          throws CouldNotGetResourcesManagerException {
    // An example: a compatible component version "1.8" yields "1.8.x". A null result falls back to
    // the raw resources version, shown as-is.
    String version = getResourcesManager().getCompatibleComponentVersion(resourcesVersion);
    if (version != null) {
      return version + ".x";
    } else {
      LOGGER.log(Level.INFO, "Failed to parse RP version, check ResourcesPackageConfiguration.xml file if the version is correctly defined.");
      return resourcesVersion;
    }
  }

  protected SpecsChangeListener getSpecsChangeListener() {
    return new SpecsChangeListener(this.getModel().getPluginIds());
  }

  /**
   * Upgrades the application located in <code>projectPath</code> to the resources version specified.
   *  @param projectPath
   *            Path where the application to upgrade is located.
   * @param upgradeResourcesVersion
   *            Resources version to which the application is upgraded.
   * @param preserveSheets
   *            Tells if the existing sheets must be preserved or not
   * @return <code>true</code> if the application was upgraded and reloaded, <code>false</code> otherwise.
   * @throws UpgradeApplicationException
   *            If there is a problem upgrading the application
   */
  protected boolean upgradeApplication(final String projectPath, final String upgradeResourcesVersion, final boolean preserveSheets) throws UpgradeApplicationException {
    String message = upgradeApplicationMessage + projectPath;
    UABLOGGER.log(Level.FINE, message, UserReportGenerator.type.PROGRAM);

    if (specsListener != null) {
      // Stop the thread listening for specs changes until the application is upgraded
      specsListener.stop();
    }

    // The flag is stored in the model before the task receives the model, so the upgrade sees the
    // chosen value.
    this.getModel().setPreserveExistingSheets(preserveSheets);

    // The collaborators are read at call time, so replacements set through the setters apply to
    // the next upgrade.
    upgradeTask.setModel(this.getModel());
    upgradeTask.setConfigFileUpgrade(configFileUpgrade);
    upgradeTask.setModelProvider(unicosApplicationModelProvider);

    ApplicationUpgrade applicationUpgrade = new ApplicationUpgrade(wizard, upgradeResourcesVersion, upgradeTask);
    // On a failed upgrade the application is not reloaded. The specs listener stays stopped until
    // a later loadApplication.
    if (!applicationUpgrade.upgrade()) {
      return false;
    }

    try {
      this.loadApplication(projectPath);
    } catch (LoadApplicationException e) {
      message = "Exception loading the application from " + projectPath;
      LOGGER.log(Level.SEVERE, message, e);

      // The dialog result is set to false before the dialog is hidden, so whoever reads it sees
      // the failure.
      this.getModel().setUpgradeDialogResult(false);

      wizard.getFrame().setCursor(Cursor.getDefaultCursor());
      wizard.setNextFinishButtonEnabled(true);

      this.getModel().setUpgradeDialogVisible(false);

      return false;
    }

    cleanupApplication();
    this.getModel().setUpgradeDialogVisible(false);

    return true;
  }

  /**
   * Generates the code for the given plugin id and application type.
   *
   * @param pluginId
   *          Representative name of the plugin
   * @param applicationType
   *          The application type passed to the generation launcher
   */
  protected void generate(final String pluginId, final String applicationType) {
    // This runs on the calling thread. generate() calls it from the "WizardThread".
    GenerationLauncher generationLauncher = new GenerationLauncher(pluginId, applicationType);
    generationLauncher.generate();
  }

  @Override
  public void sendProjectToSupport(final String from, final String to, final String body, final File attachment) {
    JFrame wizardFrame = AWizard.getWizardManager().getWizardGUI().getFrame();
    try {
      // An example: project "P" with application "A" gives the subject "UAB: feedback project
      // P/A".
      String subject = "UAB: feedback project " + getModel().getProjectName() + "/" + getModel().getApplicationName();
      SendMail.send(from, to, subject, body, new File[] {attachment});

      JOptionPane.showMessageDialog(wizardFrame, "Your feedback and the project has been sent to the support.", "information", JOptionPane.INFORMATION_MESSAGE);
    } catch (MessagingException e) {
      String message = "There's an error sending email to support: " + e.getMessage();
      JOptionPane.showMessageDialog(wizardFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
      LOGGER.log(Level.SEVERE, message, e);
    }
  }
}
