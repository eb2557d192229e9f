package research.ch.cern.unicos.wizard;

import javax.swing.JFrame;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The window of a wizard: a frame showing one registered panel at a time with the Back,
 * Next/Finish and Exit buttons.
 */
public interface IWizardGUI {

  /**
   * @return the frame of the wizard
   */
  JFrame getFrame();

  /**
   * @return the model of the wizard
   */
  IWizardModel getModel();

  /**
   * @return the controller of the wizard
   */
  IWizardController getWizardController();

  /**
   * Adds a panel to the wizard.
   *
   * @param id the panel identifier
   * @param descriptor the panel descriptor
   */
  void registerWizardPanel(Object id, IPanelDescriptor descriptor);

  /**
   * Shows the panel registered under the identifier.
   *
   * @param id the panel identifier
   */
  void setCurrentPanel(Object id);

  /**
   * @param enabled whether the Next/Finish button is enabled
   */
  void setNextFinishButtonEnabled(boolean enabled);

  /**
   * @param title the title of the wizard window
   */
  void setTitle(String title);

  /**
   * Shows the wizard window. It does not wait for the window to be closed.
   */
  void showDialog();

  /**
   * Asks to leave the wizard; subclasses may ask for a confirmation before closing it.
   *
   * @param code the exit status
   */
  void exit(int code);

  /**
   * Closes the wizard window and ends the program with the given status.
   *
   * @param code the exit status
   */
  void close(int code);
}
