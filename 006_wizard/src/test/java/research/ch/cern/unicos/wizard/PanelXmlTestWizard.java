package research.ch.cern.unicos.wizard;

import java.io.IOException;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.Renderer;

/**
 * Test fixture: a wizard over an application file whose panels are described in a panel XML. The
 * panels follow each other in the order they are added; a panel loads its values from the
 * application file when it is shown and the application file is saved when it is left.
 */
public class PanelXmlTestWizard extends AWizard {

  /** The identifier of the test wizard. */
  public static final String ID = "wizard-test";

  /**
   * The model and controller are field initialisers, so they exist before the constructor builds
   * the window over them.
   */
  private final AWizardModel model = new AWizardModel() {
  };

  private final AWizardController controller = new AWizardController() {
  };

  private final AWizardGUI gui;

  private GenericXmlApplicationContext panelContext;

  /**
   * Kept across calls, so the first panel of a later addPanels call is chained after the last
   * panel of the earlier one.
   */
  private Object lastPanelId;

  /**
   * Descriptor loading the panel values when the panel is shown and saving the application file
   * when it is left.
   */
  public static class LoadingPanelDescriptor extends WizardPanelDescriptor {

    public LoadingPanelDescriptor(final Object id, final WizardPanel panel) {
      super(id, panel);
    }

    @Override
    public void aboutToDisplayPanel() {
      // The values are loaded on every display, so a panel shows what an earlier panel saved.
      getPanelComponent().loadData();
    }

    @Override
    public void aboutToHidePanel() {
      // Saving on every hide writes the values of the panel left before the next one loads.
      Component.getConfigMapper().saveXML();
    }
  }

  /**
   * Creates the wizard window over the application file.
   *
   * @param applicationFile the application file
   * @param schema the schema the values are validated against
   * @throws IOException if the application file cannot be read
   */
  public PanelXmlTestWizard(final Resource applicationFile, final Resource schema) throws IOException {
    super();
    gui = new AWizardGUI(model, controller) {
    };
    WizardPanelDescriptor.setWizard(gui);
    // The config mapper, schema and validation display are static on Component, so the last wizard
    // created sets them for every component.
    Component.setConfigMapper(XMLConfigMapper.getFreshXMLConfig(applicationFile));
    Component.setSchema(schema);
    Component.setShowValidationResult(true);
  }

  /**
   * Renders the panels of a panel XML and adds them after the panels already added.
   *
   * @param panelXml the panel XML
   * @param ids the bean names of the panels
   * @throws ComponentRenderException if a panel cannot be rendered
   */
  public void addPanels(final Resource panelXml, final String... ids) throws ComponentRenderException {
    // Replaced on each call: getComponent only finds beans of the last panel XML.
    panelContext = new GenericXmlApplicationContext(panelXml);
    Renderer renderer = new Renderer(getId(), getVersionId());
    for (String id : ids) {
      PanelDescriptor panelDescriptor = panelContext.getBean(id, PanelDescriptor.class);
      WizardPanel panel = renderer.render(panelDescriptor);
      LoadingPanelDescriptor descriptor = new LoadingPanelDescriptor(id, panel);
      descriptor.setHeaderText(panelDescriptor.getHeaderText());
      descriptor.setHeaderDesc(panelDescriptor.getHeaderDesc());
      // The first panel added has no back panel; each later one is linked both ways with the one
      // before.
      if (lastPanelId != null) {
        descriptor.setBackPanelIdentifier(lastPanelId);
        ((WizardPanelDescriptor) model.getPanelDescriptor(lastPanelId)).setNextPanelIdentifier(id);
      }
      gui.registerWizardPanel(id, descriptor);
      lastPanelId = id;
    }
  }

  /**
   * @param name the bean name of a component of the panel XML
   * @return the component
   */
  public Component getComponent(final String name) {
    return panelContext.getBean(name, Component.class);
  }

  /**
   * Shows the first panel.
   */
  @Override
  public void start() {
    gui.setTitle("Wizard test v" + getVersionId());
    gui.showDialog();
  }

  @Override
  public IWizardGUI getWizardGUI() {
    return gui;
  }

  @Override
  public IWizardModel getWizardModel() {
    return model;
  }

  @Override
  public String getId() {
    return ID;
  }
}
