package research.ch.cern.unicos.wizard;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Base controller of a wizard. It maps the action commands of the Back, Next and Exit buttons to
 * {@link #backButtonPressed()}, {@link #nextButtonPressed()} and {@link #exitButtonPressed()}.
 */
public abstract class AWizardController implements IWizardController {

  /** The action command of the Back button. */
  public static final String BACK_BUTTON_ACTION_COMMAND = "BackButtonActionCommand";

  /** The action command of the Next/Finish button. */
  public static final String NEXT_BUTTON_ACTION_COMMAND = "NextButtonActionCommand";

  /** The action command of the Exit button. */
  public static final String EXIT_BUTTON_ACTION_COMMAND = "ExitButtonActionCommand";

  /** The return code used when the user leaves the wizard with the Exit button. */
  public static final int CANCEL_RETURN_CODE = 1;

  private static final Logger LOGGER = Logger.getLogger(AWizardController.class.getName());

  /** The wizard window the controller acts on. */
  protected IWizardGUI wizard;

  @Override
  public void setWizard(final IWizardGUI wizardGUI) {
    // Must be set before any button event arrives. AWizardGUI does it in its constructor, before
    // the buttons get this controller as listener.
    this.wizard = wizardGUI;
  }

  /**
   * @return the wizard window the controller acts on
   */
  public IWizardGUI getWizard() {
    return wizard;
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    String command = evt.getActionCommand();
    // Unknown commands are ignored.
    if (BACK_BUTTON_ACTION_COMMAND.equals(command)) {
      backButtonPressed();
    } else if (NEXT_BUTTON_ACTION_COMMAND.equals(command)) {
      // The exception is logged and shown rather than rethrown, so it does not escape the event
      // handler.
      try {
        nextButtonPressed();
      } catch (WizardException e) {
        String message = "Exception moving to the next panel: " + e.getMessage();
        LOGGER.log(Level.SEVERE, message, e);
        // The frame is the parent, so the dialog belongs to the wizard window.
        JOptionPane.showMessageDialog(wizard.getFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
      }
    } else if (EXIT_BUTTON_ACTION_COMMAND.equals(command)) {
      exitButtonPressed();
    }
  }

  /**
   * Moves to the panel the current panel names as its back panel.
   */
  protected void backButtonPressed() {
    IPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
    Object backPanelIdentifier = descriptor.getBackPanelIdentifier();
    // With no back panel the button does nothing.
    if (backPanelIdentifier != null) {
      wizard.setCurrentPanel(backPanelIdentifier);
    }
  }

  /**
   * Moves to the panel the current panel names as its next panel.
   *
   * @throws WizardException if the next panel cannot be shown
   */
  protected void nextButtonPressed() throws WizardException {
    IPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
    Object nextPanelIdentifier = descriptor.getNextPanelIdentifier();
    if (nextPanelIdentifier != null) {
      wizard.setCurrentPanel(nextPanelIdentifier);
    }
  }

  /**
   * Leaves the wizard.
   */
  protected void exitButtonPressed() {
    // In AWizardGUI this ends the JVM with exit code 1.
    wizard.exit(CANCEL_RETURN_CODE);
  }

  /**
   * Default rules: Back is enabled when the current panel has a back panel, Next when it has a
   * next panel; the texts and icons are the default ones.
   */
  @Override
  public void resetButtonsToPanelRules() {
    // AWizardGUI calls this on every current-panel change, so button settings made for the
    // previous panel are overwritten. The model must already have a current panel.
    IWizardModel model = wizard.getModel();
    IPanelDescriptor descriptor = model.getCurrentPanelDescriptor();

    model.setCancelButtonText(AWizardGUI.getDefaultExitButtonString());
    model.setCancelButtonIcon(AWizardGUI.EXIT_ICON);

    model.setBackButtonText(AWizardGUI.getDefaultBackButtonString());
    model.setBackButtonIcon(AWizardGUI.BACK_ICON);
    model.setBackButtonEnabled(descriptor.getBackPanelIdentifier() != null);

    model.setNextFinishButtonText(AWizardGUI.getDefaultNextButtonString());
    model.setNextFinishButtonIcon(AWizardGUI.NEXT_ICON);
    model.setNextFinishButtonEnabled(descriptor.getNextPanelIdentifier() != null);
  }
}
