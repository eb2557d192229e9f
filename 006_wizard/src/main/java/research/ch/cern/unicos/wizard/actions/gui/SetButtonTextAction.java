package research.ch.cern.unicos.wizard.actions.gui;

import javax.swing.JButton;

/**
 * Sets the text of a button.
 */
public class SetButtonTextAction implements IGUIAction {

  private final JButton button;

  /**
   * @param button the button the action applies to
   */
  public SetButtonTextAction(final JButton button) {
    this.button = button;
  }

  @Override
  public void execute(final Object value) {
    // Null shows an empty text. Any other object is shown through its toString.
    button.setText(value == null ? "" : value.toString());
  }
}
