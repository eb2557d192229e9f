package research.ch.cern.unicos.wizard.actions.gui;

import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;

/**
 * Starts an operation in the upgrade dialog with its number of steps.
 */
public class SetUpgradeDialogStepsAction implements IGUIAction {

  private final UpgradeDialog dialog;

  /**
   * @param dialog the upgrade dialog
   */
  public SetUpgradeDialogStepsAction(final UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void execute(final Object value) {
    if (value != null) {
      // The value must be an Integer, or the cast throws ClassCastException. Null is ignored.
      dialog.setStepNumber((Integer) value);
    }
  }
}
