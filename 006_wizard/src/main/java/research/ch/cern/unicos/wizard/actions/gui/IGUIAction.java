package research.ch.cern.unicos.wizard.actions.gui;

/**
 * An action applying the new value of a wizard model property to the wizard window.
 */
public interface IGUIAction {

  /**
   * Applies the value.
   *
   * @param value the new value of the property
   */
  void execute(Object value);
}
