package research.ch.cern.unicos.wizard.descriptors;

import javax.swing.Icon;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Base panel descriptor: holds the panel identifier and component, the next and back panel
 * identifiers, the header texts and icon, and for the generation wizard the targets of the
 * navigation buttons and the plug-in the panel runs. The wizard window the descriptors work with
 * is shared by all of them and must be set with {@link #setWizard(IWizardGUI)} before they are
 * created.
 */
public class WizardPanelDescriptor implements IGenerationPanelDescriptor {

  /**
   * Identifier marking the next step as a generation instead of a panel.
   */
  public static final class GenerateIdentifier {
    /** The text of the identifier. */
    public static final String ID = "GENERATE";

    @Override
    public String toString() {
      // equals is not overridden, so only the GENERATE instance equals itself. Another instance
      // prints the same text but compares different.
      return ID;
    }
  }

  /** The identifier marking the next step as a generation. */
  public static final GenerateIdentifier GENERATE = new GenerateIdentifier();

  /** The wizard window shared by every descriptor. */
  private static IWizardGUI wizard;

  private Object identifier;
  private WizardPanel panelComponent;
  private Object nextPanelIdentifier;
  private Object backPanelIdentifier;
  private String headerText;
  private String headerDesc;
  private Icon panelIcon;
  /**
   * A null identifier means the button leads to no panel.
   */
  private Object navigationButton1PanelIdentifier;
  private Object navigationButton2PanelIdentifier;
  private Object navigationButton3PanelIdentifier;
  private Object navigationButton4PanelIdentifier;
  private String pluginId;

  /**
   * Creates a descriptor without identifier nor panel; they are set afterwards.
   */
  public WizardPanelDescriptor() {
    // The identifier and panel stay null until their setters are called.
    this(null, null);
  }

  /**
   * Creates a descriptor.
   *
   * @param id the panel identifier
   * @param panel the panel component
   */
  public WizardPanelDescriptor(final Object id, final WizardPanel panel) {
    this.identifier = id;
    this.panelComponent = panel;
  }

  /**
   * Sets the wizard window shared by every descriptor.
   *
   * @param wizardGUI the wizard window
   */
  public static void setWizard(final IWizardGUI wizardGUI) {
    wizard = wizardGUI;
  }

  /**
   * @return the wizard window
   */
  public IWizardGUI getWizard() {
    // This reads the shared static window, so every descriptor returns the same one.
    return wizard;
  }

  /**
   * @return the model of the wizard window
   */
  public IWizardModel getModel() {
    // This throws NullPointerException if setWizard was never called.
    return wizard.getModel();
  }

  @Override
  public Object getPanelDescriptorIdentifier() {
    return identifier;
  }

  public void setPanelDescriptorIdentifier(final Object id) {
    this.identifier = id;
  }

  @Override
  public WizardPanel getPanelComponent() {
    return panelComponent;
  }

  public void setPanelComponent(final WizardPanel panel) {
    this.panelComponent = panel;
  }

  @Override
  public Object getNextPanelIdentifier() {
    return nextPanelIdentifier;
  }

  public void setNextPanelIdentifier(final Object id) {
    this.nextPanelIdentifier = id;
  }

  @Override
  public Object getBackPanelIdentifier() {
    return backPanelIdentifier;
  }

  public void setBackPanelIdentifier(final Object id) {
    this.backPanelIdentifier = id;
  }

  @Override
  public String getHeaderText() {
    return headerText;
  }

  public void setHeaderText(final String text) {
    this.headerText = text;
  }

  @Override
  public String getHeaderDesc() {
    return headerDesc;
  }

  public void setHeaderDesc(final String desc) {
    this.headerDesc = desc;
  }

  @Override
  public Icon getPanelIcon() {
    return panelIcon;
  }

  public void setPanelIcon(final Icon icon) {
    this.panelIcon = icon;
  }

  @Override
  public Object getNavigationButton1PanelIdentifier() {
    return navigationButton1PanelIdentifier;
  }

  public void setNavigationButton1PanelIdentifier(final Object id) {
    this.navigationButton1PanelIdentifier = id;
  }

  @Override
  public Object getNavigationButton2PanelIdentifier() {
    return navigationButton2PanelIdentifier;
  }

  public void setNavigationButton2PanelIdentifier(final Object id) {
    this.navigationButton2PanelIdentifier = id;
  }

  @Override
  public Object getNavigationButton3PanelIdentifier() {
    return navigationButton3PanelIdentifier;
  }

  public void setNavigationButton3PanelIdentifier(final Object id) {
    this.navigationButton3PanelIdentifier = id;
  }

  @Override
  public Object getNavigationButton4PanelIdentifier() {
    return navigationButton4PanelIdentifier;
  }

  public void setNavigationButton4PanelIdentifier(final Object id) {
    this.navigationButton4PanelIdentifier = id;
  }

  @Override
  public String getPluginId() {
    return pluginId;
  }

  public void setPluginId(final String id) {
    this.pluginId = id;
  }

  /**
   * Each hook is empty, so subclasses override only the ones they need.
   */
  @Override
  public void aboutToDisplayPanel() {
    // Nothing by default
  }

  @Override
  public void displayingPanel() {
    // Nothing by default
  }

  @Override
  public void aboutToHidePanel() {
    // Nothing by default
  }
}
