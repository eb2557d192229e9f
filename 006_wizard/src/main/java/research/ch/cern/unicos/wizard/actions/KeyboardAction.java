package research.ch.cern.unicos.wizard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * The action of a wizard button: its text, icon, action command, tooltip and the key that, with
 * Alt, presses the button. The button's action listeners (the wizard controller) do the work, so
 * the action itself does nothing when performed.
 */
public class KeyboardAction extends AbstractAction {
  private static final long serialVersionUID = -2417463620212740853L;

  /**
   * Creates the action.
   *
   * @param text the text of the button
   * @param icon the icon of the button, or null
   * @param actionCommand the action command of the button, or null
   * @param description the tooltip of the button (e.g. the key to use)
   * @param mnemonic the key code that presses the button with Alt
   */
  public KeyboardAction(final String text, final Icon icon, final String actionCommand, final String description,
                        final int mnemonic) {
    super(text, icon);
    // JButton.setAction copies this value into the button's action command. It also overwrites a
    // command set on the button before.
    putValue(ACTION_COMMAND_KEY, actionCommand);
    putValue(SHORT_DESCRIPTION, description);
    // Swing reads MNEMONIC_KEY as an Integer key code pressed together with Alt.
    putValue(MNEMONIC_KEY, Integer.valueOf(mnemonic));
  }

  /**
   * Swing also calls this when the button is pressed, because setAction registers the action as a
   * listener.
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // The button's listeners handle the action command
  }
}
