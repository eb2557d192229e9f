package research.ch.cern.unicos.wizard.actions.gui;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Sets the icon of a button; a null value removes it.
 */
public class SetButtonIconAction implements IGUIAction {

  private final JButton button;

  /**
   * @param button the button the action applies to
   */
  public SetButtonIconAction(final JButton button) {
    this.button = button;
  }

  @Override
  public void execute(final Object value) {
    // A value that is not an Icon throws ClassCastException. Null clears the icon.
    button.setIcon((Icon) value);
  }
}
