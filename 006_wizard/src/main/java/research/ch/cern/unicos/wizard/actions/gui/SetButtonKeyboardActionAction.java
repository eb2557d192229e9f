package research.ch.cern.unicos.wizard.actions.gui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Sets the action of a button (its text, icon, mnemonic and tooltip come from the action). The
 * button keeps its own action command, so the wizard controller still recognises it.
 */
public class SetButtonKeyboardActionAction implements IGUIAction {

  private final JButton button;

  private final String actionCommand;

  /**
   * @param button the button the action applies to
   * @param actionCommand the action command the button keeps
   */
  public SetButtonKeyboardActionAction(final JButton button, final String actionCommand) {
    this.button = button;
    this.actionCommand = actionCommand;
  }

  @Override
  public void execute(final Object value) {
    if (value == null) {
      return;
    }
    // Order matters: setAction replaces the button's command with the action's own, so the command
    // is restored afterwards. A null value keeps the current action.
    button.setAction((Action) value);
    button.setActionCommand(actionCommand);
  }
}
