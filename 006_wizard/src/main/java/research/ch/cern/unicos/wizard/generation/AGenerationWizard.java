package research.ch.cern.unicos.wizard.generation;

import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.Renderer;

/**
 * The base class of the wizard plug-ins: a generation plug-in started by the core (-Dplugin) that
 * opens the generation wizard. It builds the {@link GenerationModel}, the
 * {@link GenerationController} and the {@link GenerationGUI}, and renders the panels of its panel
 * XML: each {@link WizardPanelDescriptor} bean of the XML (in the order of the XML) names by its
 * panel descriptor identifier the {@link PanelDescriptor} bean rendered as its panel. The first one
 * is the initial panel, where the action, the application folder and the resources versions are
 * chosen; the launcher can also give them (-Daction, -Dconfig, -DresourcesVersion,
 * -DupgradeResourcesVersion, -DpreserveExistingSheets, -DsubPackages).
 */
public abstract class AGenerationWizard extends AWizard implements IPlugin {

  /** The system properties the launcher passes */
  public static final String ACTION_PROPERTY = "action";
  public static final String CONFIG_PROPERTY = "config";
  public static final String RESOURCES_VERSION_PROPERTY = "resourcesVersion";
  public static final String UPGRADE_RESOURCES_VERSION_PROPERTY = "upgradeResourcesVersion";
  public static final String PRESERVE_SHEETS_PROPERTY = "preserveExistingSheets";
  public static final String SUB_PACKAGES_PROPERTY = "subPackages";

  /** The command key of the application folder on the initial panel */
  public static final String CONFIG_COMMAND_KEY = "-Dconfig";

  private static final Logger LOGGER = Logger.getLogger(AGenerationWizard.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  protected final GenerationModel model;

  protected final IGenerationController controller;

  protected final GenerationGUI gui;

  /** The beans of the panel XML */
  protected GenericXmlApplicationContext panelContext;

  /** The identifier of the initial panel: the first panel of the panel XML */
  private Object initialPanelIdentifier;

  /**
   * Builds the model, the controller and the window, then renders the panels.
   *
   * @throws ComponentRenderException if a panel can't be rendered
   */
  protected AGenerationWizard() throws ComponentRenderException {
    // Order matters: the GUI is built from both the model and the controller. The create methods
    // run inside this constructor, before a subclass's own fields are initialised, so overrides
    // must not rely on those fields.
    super();
    model = createModel();
    controller = createController();
    gui = createGUI(model, controller);
    model.addPropertyChangeListener(evt -> {
      // A null title is ignored, so the window keeps the last non-null title.
      if (GenerationModel.WINDOW_TITLE_PROPERTY.equals(evt.getPropertyName()) && evt.getNewValue() != null) {
        gui.setTitle(evt.getNewValue().toString());
      }
    });
    // A new specs file is checked against the resources of the application (and upgraded if the
    // user agrees) once the specs file chooser has stored it
    model.addPropertyChangeListener(evt -> {
      if (GenerationModel.SPECS_FILE_PATH_PROPERTY.equals(evt.getPropertyName()) && evt.getNewValue() != null
          && !StringUtils.isBlank(evt.getNewValue().toString()) && controller instanceof GenerationController) {
        // The check runs after the current property change has been dispatched. It runs only when
        // the controller is a GenerationController; any other controller skips it.
        SwingUtilities.invokeLater(((GenerationController) controller)::checkNewSpecsFileCompatible);
      }
    });
    // These static settings are shared by every component. They are set before registerPanels
    // renders the panels below.
    WizardPanelDescriptor.setWizard(gui);
    Component.setShowValidationResult(true);
    Resource schema = getSchema();
    // With no schema, whatever schema Component already holds is kept.
    if (schema != null) {
      Component.setSchema(schema);
    }
    registerPanels();
  }

  /**
   * @return the model of the wizard
   */
  protected GenerationModel createModel() {
    return new GenerationModel();
  }

  /**
   * @return the controller of the wizard
   */
  protected IGenerationController createController() {
    return new GenerationController();
  }

  /**
   * @param generationModel the model
   * @param generationController the controller
   * @return the window of the wizard
   */
  protected GenerationGUI createGUI(final GenerationModel generationModel, final IGenerationController generationController) {
    return new GenerationGUI(generationModel, generationController);
  }

  /**
   * @return the panel XML of the wizard
   */
  protected abstract Resource getPanelsResource();

  /**
   * @return the schema the values of the components are validated against, null for none
   */
  protected Resource getSchema() {
    return null;
  }

  /**
   * Tells whether the resources package of an opened application must be compatible with the
   * wizard version.
   *
   * @return true by default
   */
  public boolean checkResourcesCompatibility() {
    return true;
  }

  /**
   * @return the identifier of the initial panel
   */
  public Object getInitialPanelIdentifier() {
    return initialPanelIdentifier;
  }

  /**
   * Renders the panels of the panel XML and registers them in the window.
   *
   * @throws ComponentRenderException if a panel can't be rendered
   */
  protected void registerPanels() throws ComponentRenderException {
    panelContext = new GenericXmlApplicationContext(getPanelsResource());
    Renderer renderer = new Renderer(getId(), getVersionId());
    // The beans come back in definition order, so the first descriptor of the XML is the initial
    // panel.
    Map<String, WizardPanelDescriptor> descriptors = panelContext.getBeansOfType(WizardPanelDescriptor.class);
    for (WizardPanelDescriptor descriptor : descriptors.values()) {
      Object id = descriptor.getPanelDescriptorIdentifier();
      // The identifier's text must name a PanelDescriptor bean of the same XML; otherwise Spring
      // throws. A null identifier fails here.
      PanelDescriptor panelDescriptor = panelContext.getBean(id.toString(), PanelDescriptor.class);
      WizardPanel panel = renderer.render(panelDescriptor);
      descriptor.setPanelComponent(panel);
      // Header text and description set on the wizard descriptor win. The panel descriptor's
      // values only fill in missing ones.
      if (descriptor.getHeaderText() == null) {
        descriptor.setHeaderText(panelDescriptor.getHeaderText());
      }
      if (descriptor.getHeaderDesc() == null) {
        descriptor.setHeaderDesc(panelDescriptor.getHeaderDesc());
      }
      // The additional resource packages chosen on a panel are the ones extracted in the application
      panel.addComponentPropertyChangeListener(ResourcesComboBox.MULTI_PACKAGE_SELECTION_EVENT, evt -> {
        @SuppressWarnings("unchecked")
        List<Package> packages = (List<Package>) evt.getNewValue();
        model.setSelectedPackages(packages);
      });
      // Only the first descriptor becomes the initial panel, and only its -Dconfig components
      // drive the application path.
      if (initialPanelIdentifier == null) {
        initialPanelIdentifier = id;
        followApplicationPath(panel);
      }
      gui.registerWizardPanel(id, descriptor);
    }
    // Stays null if the XML defines no wizard panel descriptor.
    model.setInitialPanelIdentifier(initialPanelIdentifier);
  }

  /**
   * The application path of the model follows the folder chosen on the initial panel.
   */
  private void followApplicationPath(final WizardPanel panel) {
    for (Component component : panel.findComponentsByCommandKey(CONFIG_COMMAND_KEY)) {
      component.addItemListener(e -> {
        // Deselection and null items are ignored, so the path keeps the last selected folder.
        if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() != null) {
          model.setApplicationPath(e.getItem().toString());
        }
      });
    }
  }

  /**
   * Shows the initial panel, then performs the action the launcher gave, if any.
   */
  @Override
  public void start() {
    // Runs on the event dispatch thread, after the initial panel is shown.
    SwingUtilities.invokeLater(() -> {
      gui.setCurrentPanel(initialPanelIdentifier);
      gui.showDialog();
      performCommandLineAction();
    });
  }

  /**
   * Creates, opens or upgrades the application of the -Dconfig system property, as -Daction says.
   */
  protected void performCommandLineAction() {
    String action = System.getProperty(ACTION_PROPERTY);
    String projectPath = System.getProperty(CONFIG_PROPERTY);
    // Both -Daction and -Dconfig are needed; otherwise the wizard just waits for the user.
    if (StringUtils.isBlank(action) || StringUtils.isBlank(projectPath)) {
      return;
    }
    String subPackages = System.getProperty(SUB_PACKAGES_PROPERTY, "");
    try {
      // Action names are matched case-sensitively. An unknown one is only logged as a warning,
      // with no dialog.
      if ("NEW_APPLICATION".equals(action)) {
        // The resources version property may be absent and is passed on as null.
        controller.triggerNewApplication(projectPath, System.getProperty(RESOURCES_VERSION_PROPERTY), subPackages);
      } else if ("OPEN_APPLICATION".equals(action)) {
        controller.triggerLoadApplication(projectPath);
      } else if ("UPGRADE_APPLICATION".equals(action)) {
        // A missing -DpreserveExistingSheets reads as false.
        controller.triggerUpgradeApplication(projectPath, System.getProperty(UPGRADE_RESOURCES_VERSION_PROPERTY), subPackages,
            Boolean.parseBoolean(System.getProperty(PRESERVE_SHEETS_PROPERTY)));
      } else {
        LOGGER.log(Level.WARNING, "Unknown wizard action: " + action);
      }
    } catch (WizardException e) {
      // A failure is reported three ways: to the user log, to the Java log with its stack trace,
      // and in an error dialog. It is not rethrown.
      String message = "The action " + action + " failed for the application " + projectPath + ": " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message);
      if (e.getHint() != null) {
        // The hint is logged on its own line, and only when one was given.
        UABLOGGER.log(Level.INFO, e.getHint());
      }
      LOGGER.log(Level.SEVERE, message, e);
      JOptionPane.showMessageDialog(gui.getFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public IWizardGUI getWizardGUI() {
    return gui;
  }

  @Override
  public IWizardModel getWizardModel() {
    return model;
  }

  /**
   * A wizard generates no device type itself.
   */
  @Override
  public void setCurrentDeviceType(final IDeviceType theDeviceType) {
    // The generation plug-ins the panels run handle the device types
  }
}
