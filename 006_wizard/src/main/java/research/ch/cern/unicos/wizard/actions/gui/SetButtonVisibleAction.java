package research.ch.cern.unicos.wizard.actions.gui;

import javax.swing.JButton;

/**
 * Shows or hides a button; a null value leaves it as it is.
 */
public class SetButtonVisibleAction implements IGUIAction {

  private final JButton button;

  /**
   * @param button the button the action applies to
   */
  public SetButtonVisibleAction(final JButton button) {
    this.button = button;
  }

  @Override
  public void execute(final Object value) {
    // Any non-Boolean value throws ClassCastException.
    if (value != null) {
      button.setVisible((Boolean) value);
    }
  }
}
