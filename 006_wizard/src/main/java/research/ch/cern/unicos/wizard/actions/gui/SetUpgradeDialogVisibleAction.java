package research.ch.cern.unicos.wizard.actions.gui;

import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;

/**
 * Shows the upgrade dialog in its mode, or hides it. The dialog is modal: showing it returns when
 * the dialog is hidden.
 */
public class SetUpgradeDialogVisibleAction implements IGUIAction {

  private final UpgradeDialog dialog;

  private final UpgradeDialog.DialogMode mode;

  /**
   * @param dialog the upgrade dialog
   * @param mode the mode the dialog is shown in
   */
  public SetUpgradeDialogVisibleAction(final UpgradeDialog dialog, final UpgradeDialog.DialogMode mode) {
    this.dialog = dialog;
    this.mode = mode;
  }

  @Override
  public void execute(final Object value) {
    // Only Boolean.TRUE shows the dialog. Null, FALSE or any other value hides it.
    boolean visible = Boolean.TRUE.equals(value);
    if (visible) {
      // The mode must be set before setVisible(true), because that call blocks while the modal
      // dialog is open.
      dialog.setMode(mode);
    }
    dialog.setVisible(visible);
  }
}
