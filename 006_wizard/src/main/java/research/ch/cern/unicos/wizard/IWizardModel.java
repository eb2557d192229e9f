package research.ch.cern.unicos.wizard;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The state of a wizard: its registered panels, the current one, the texts, icons, enabled states
 * and actions of its Back, Next/Finish and Exit buttons and the application path. Every change is
 * reported to the property change listeners.
 */
public interface IWizardModel {

  /**
   * Registers a panel descriptor under its identifier.
   *
   * @param id the panel identifier
   * @param descriptor the panel descriptor
   */
  void registerPanel(Object id, IPanelDescriptor descriptor);

  /**
   * @param id a panel identifier
   * @return the panel descriptor registered under the identifier, or null
   */
  IPanelDescriptor getPanelDescriptor(Object id);

  /**
   * Makes the panel registered under the identifier the current one.
   *
   * @param id the panel identifier
   * @return false if there is no panel registered under the identifier
   */
  boolean setCurrentPanel(Object id);

  /**
   * @return the descriptor of the current panel, or null before a panel is set
   */
  IPanelDescriptor getCurrentPanelDescriptor();

  /**
   * AWizardModel notifies the listeners on every call of these button setters, even when the value
   * is unchanged.
   */
  void setBackButtonText(String text);

  void setBackButtonEnabled(boolean enabled);

  void setBackButtonIcon(Icon icon);

  /**
   * The action brings its own text and icon to the button. Set the text and icon after the action,
   * or the action's values win.
   */
  void setBackButtonAction(Action action);

  void setNextFinishButtonText(String text);

  void setNextFinishButtonEnabled(boolean enabled);

  void setNextFinishButtonIcon(Icon icon);

  void setNextFinishButtonAction(Action action);

  void setCancelButtonText(String text);

  void setCancelButtonIcon(Icon icon);

  void setCancelButtonAction(Action action);

  /**
   * @param path the path of the application the wizard works on
   */
  void setApplicationPath(String path);

  /**
   * @return the path of the application the wizard works on
   */
  String getApplicationPath();

  /**
   * Events carry the property names defined as constants in AWizardModel.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);

}
