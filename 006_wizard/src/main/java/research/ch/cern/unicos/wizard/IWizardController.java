package research.ch.cern.unicos.wizard;

import java.awt.event.ActionListener;

/**
 * The controller of a wizard: it receives the actions of the wizard buttons and sets the buttons
 * to the rules of the current panel.
 */
public interface IWizardController extends ActionListener {

  /**
   * Sets the wizard window the controller acts on.
   *
   * @param wizard the wizard window
   */
  void setWizard(IWizardGUI wizard);

  /**
   * Sets the texts, icons and enabled states of the wizard buttons to the rules of the current
   * panel.
   */
  void resetButtonsToPanelRules();
}
