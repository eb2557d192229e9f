package research.ch.cern.unicos.wizard.descriptors;

import javax.swing.Icon;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Describes a panel of the wizard: its identifier, its component, the panels before and after it
 * and what to do when it is shown or hidden.
 */
public interface IPanelDescriptor {

  /**
   * @return the identifier the panel is registered under
   */
  Object getPanelDescriptorIdentifier();

  /**
   * @return the panel component
   */
  WizardPanel getPanelComponent();

  /**
   * @return the identifier of the panel the Next button leads to, or null
   */
  Object getNextPanelIdentifier();

  /**
   * @return the identifier of the panel the Back button leads to, or null
   */
  Object getBackPanelIdentifier();

  /**
   * @return the title shown in the wizard header, or null to keep the current one
   */
  String getHeaderText();

  /**
   * @return the description shown in the wizard header, or null to keep the current one
   */
  String getHeaderDesc();

  /**
   * @return the icon shown in the wizard header, or null for the default one
   */
  Icon getPanelIcon();

  /**
   * Called before the panel is shown.
   */
  void aboutToDisplayPanel();

  /**
   * Called once the panel is shown.
   */
  void displayingPanel();

  /**
   * Called before the panel is replaced by another one.
   */
  void aboutToHidePanel();
}
