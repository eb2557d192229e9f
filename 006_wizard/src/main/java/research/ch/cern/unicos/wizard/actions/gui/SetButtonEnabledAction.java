package research.ch.cern.unicos.wizard.actions.gui;

import javax.swing.JButton;

/**
 * Enables or disables a button; a null value leaves it as it is.
 */
public class SetButtonEnabledAction implements IGUIAction {

  private final JButton button;

  /**
   * @param button the button the action applies to
   */
  public SetButtonEnabledAction(final JButton button) {
    this.button = button;
  }

  @Override
  public void execute(final Object value) {
    // Any non-Boolean value throws ClassCastException.
    if (value != null) {
      button.setEnabled((Boolean) value);
    }
  }
}
