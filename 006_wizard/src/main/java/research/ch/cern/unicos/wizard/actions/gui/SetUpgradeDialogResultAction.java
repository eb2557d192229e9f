package research.ch.cern.unicos.wizard.actions.gui;

import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;

/**
 * Shows the result of the operation the upgrade dialog follows.
 */
public class SetUpgradeDialogResultAction implements IGUIAction {

  private final UpgradeDialog dialog;

  private final UpgradeDialog.DialogMode mode;

  /**
   * @param dialog the upgrade dialog
   * @param mode the mode of the operation whose result is shown
   */
  public SetUpgradeDialogResultAction(final UpgradeDialog dialog, final UpgradeDialog.DialogMode mode) {
    this.dialog = dialog;
    this.mode = mode;
  }

  @Override
  public void execute(final Object value) {
    // With no value, the dialog's mode is left as it is.
    if (value == null) {
      return;
    }
    // The operation may end before the dialog is shown in its mode
    dialog.setMode(mode);
    dialog.setResult((Boolean) value);
  }
}
