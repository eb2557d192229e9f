package research.ch.cern.unicos.wizard.actions.gui;

import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;

/**
 * Adds the description of the step being done to the upgrade dialog.
 */
public class SetUpgradeDialogTextAction implements IGUIAction {

  private final UpgradeDialog dialog;

  /**
   * @param dialog the upgrade dialog
   */
  public SetUpgradeDialogTextAction(final UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void execute(final Object value) {
    if (value != null) {
      // Null is ignored. Any other object is added through its toString.
      dialog.setDescriptionText(value.toString());
    }
  }
}
