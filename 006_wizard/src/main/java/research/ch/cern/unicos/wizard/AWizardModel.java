/*
 * Keeps a registry of panel descriptors keyed by identifier, the current panel, the state of the
 * Back, Next/Finish and Cancel buttons, and the application path. Each setter stores its value and
 * then reports it through one shared PropertyChangeSupport, so listeners such as the wizard window
 * redraw from the events alone. The button setters pass null as the old value, which makes
 * PropertyChangeSupport deliver the event even when the value is unchanged. The application path
 * passes its real old value, so setting the same non-null path again fires nothing.
 */
package research.ch.cern.unicos.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.Icon;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Base implementation of the wizard model. Each setter fires a property change named after the
 * property, so the wizard GUI can update its buttons. The text, icon, enabled and action setters
 * fire even when the value does not change: setting a button action also resets the button text
 * and icon, so the GUI must always apply the latest values.
 */
public abstract class AWizardModel implements IWizardModel {

  /**
   * Listeners dispatch on these string values, not on the constant names, and the Next/Finish
   * strings read "nextButton...", so a listener must match the strings exactly.
   */
  public static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";

  public static final String BACK_BUTTON_TEXT_PROPERTY = "backButtonTextProperty";
  public static final String BACK_BUTTON_ENABLED_PROPERTY = "backButtonEnabledProperty";
  public static final String BACK_BUTTON_ICON_PROPERTY = "backButtonIconProperty";
  public static final String BACK_BUTTON_ACTION_PROPERTY = "backButtonActionProperty";

  public static final String NEXT_FINISH_BUTTON_TEXT_PROPERTY = "nextButtonTextProperty";
  public static final String NEXT_FINISH_BUTTON_ENABLED_PROPERTY = "nextButtonEnabledProperty";
  public static final String NEXT_FINISH_BUTTON_ICON_PROPERTY = "nextButtonIconProperty";
  public static final String NEXT_FINISH_BUTTON_ACTION_PROPERTY = "nextButtonActionProperty";

  public static final String CANCEL_BUTTON_TEXT_PROPERTY = "cancelButtonTextProperty";
  public static final String CANCEL_BUTTON_ICON_PROPERTY = "cancelButtonIconProperty";
  public static final String CANCEL_BUTTON_ACTION_PROPERTY = "cancelButtonActionProperty";

  public static final String APPLICATION_PATH_PROPERTY = "applicationPathProperty";

  /** The registered panel descriptors by identifier. */
  private final Map<Object, IPanelDescriptor> panelHashmap = new ConcurrentHashMap<>();

  /**
   * Built with this model as the event source, so every event's getSource() is the model.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Null until setCurrentPanel first succeeds.
   */
  private IPanelDescriptor currentPanel;

  private String backButtonText;
  /**
   * Boxed so that the getter returns null until the setter is first called.
   */
  private Boolean backButtonEnabled;
  private Icon backButtonIcon;
  private Action backButtonAction;

  private String nextFinishButtonText;
  private Boolean nextFinishButtonEnabled;
  private Icon nextFinishButtonIcon;
  private Action nextFinishButtonAction;

  private String cancelButtonText;
  private Icon cancelButtonIcon;
  private Action cancelButtonAction;

  private String applicationPath;

  @Override
  public void registerPanel(final Object id, final IPanelDescriptor descriptor) {
    // ConcurrentHashMap rejects a null id or descriptor with a NullPointerException; registering
    // an id again replaces the earlier descriptor.
    panelHashmap.put(id, descriptor);
  }

  @Override
  public IPanelDescriptor getPanelDescriptor(final Object id) {
    // Needed because ConcurrentHashMap.get(null) throws; a null id yields null here, so
    // setCurrentPanel(null) returns false instead of failing.
    if (id == null) {
      return null;
    }
    return panelHashmap.get(id);
  }

  @Override
  public boolean setCurrentPanel(final Object id) {
    IPanelDescriptor nextPanel = getPanelDescriptor(id);
    // An unknown id leaves the current panel unchanged and fires no event.
    if (nextPanel == null) {
      return false;
    }
    // Passing null as the old value when the panel is the same one stops PropertyChangeSupport
    // from dropping the event as a non-change.
    IPanelDescriptor oldPanel = currentPanel;
    currentPanel = nextPanel;
    // Fired even when the same panel is set again, so the buttons follow its rules again.
    propertyChangeSupport.firePropertyChange(CURRENT_PANEL_DESCRIPTOR_PROPERTY,
                                             oldPanel == nextPanel ? null : oldPanel,
                                             nextPanel);
    return true;
  }

  @Override
  public IPanelDescriptor getCurrentPanelDescriptor() {
    return currentPanel;
  }

  @Override
  public void setBackButtonText(final String text) {
    backButtonText = text;
    // Because the old value is null, calling this twice with "Next" fires two events, and the
    // listener reapplies the text each time.
    firePropertyChange(BACK_BUTTON_TEXT_PROPERTY, null, text);
  }

  public String getBackButtonText() {
    return backButtonText;
  }

  @Override
  public void setBackButtonEnabled(final boolean enabled) {
    // The boolean is autoboxed to Boolean.TRUE or Boolean.FALSE, so the event's new value is never
    // null here, and the event always fires.
    backButtonEnabled = enabled;
    firePropertyChange(BACK_BUTTON_ENABLED_PROPERTY, null, backButtonEnabled);
  }

  public Boolean getBackButtonEnabled() {
    return backButtonEnabled;
  }

  @Override
  public void setBackButtonIcon(final Icon icon) {
    backButtonIcon = icon;
    firePropertyChange(BACK_BUTTON_ICON_PROPERTY, null, icon);
  }

  public Icon getBackButtonIcon() {
    return backButtonIcon;
  }

  @Override
  public void setBackButtonAction(final Action action) {
    backButtonAction = action;
    firePropertyChange(BACK_BUTTON_ACTION_PROPERTY, null, action);
  }

  public Action getBackButtonAction() {
    return backButtonAction;
  }

  @Override
  public void setNextFinishButtonText(final String text) {
    nextFinishButtonText = text;
    firePropertyChange(NEXT_FINISH_BUTTON_TEXT_PROPERTY, null, text);
  }

  public String getNextFinishButtonText() {
    return nextFinishButtonText;
  }

  @Override
  public void setNextFinishButtonEnabled(final boolean enabled) {
    nextFinishButtonEnabled = enabled;
    firePropertyChange(NEXT_FINISH_BUTTON_ENABLED_PROPERTY, null, nextFinishButtonEnabled);
  }

  public Boolean getNextFinishButtonEnabled() {
    return nextFinishButtonEnabled;
  }

  @Override
  public void setNextFinishButtonIcon(final Icon icon) {
    nextFinishButtonIcon = icon;
    firePropertyChange(NEXT_FINISH_BUTTON_ICON_PROPERTY, null, icon);
  }

  public Icon getNextFinishButtonIcon() {
    return nextFinishButtonIcon;
  }

  @Override
  public void setNextFinishButtonAction(final Action action) {
    nextFinishButtonAction = action;
    firePropertyChange(NEXT_FINISH_BUTTON_ACTION_PROPERTY, null, action);
  }

  public Action getNextFinishButtonAction() {
    return nextFinishButtonAction;
  }

  @Override
  public void setCancelButtonText(final String text) {
    cancelButtonText = text;
    firePropertyChange(CANCEL_BUTTON_TEXT_PROPERTY, null, text);
  }

  public String getCancelButtonText() {
    return cancelButtonText;
  }

  @Override
  public void setCancelButtonIcon(final Icon icon) {
    cancelButtonIcon = icon;
    firePropertyChange(CANCEL_BUTTON_ICON_PROPERTY, null, icon);
  }

  public Icon getCancelButtonIcon() {
    return cancelButtonIcon;
  }

  @Override
  public void setCancelButtonAction(final Action action) {
    cancelButtonAction = action;
    firePropertyChange(CANCEL_BUTTON_ACTION_PROPERTY, null, action);
  }

  public Action getCancelButtonAction() {
    return cancelButtonAction;
  }

  @Override
  public void setApplicationPath(final String path) {
    // Unlike the button setters, the real old value goes out here. Changing the path from "a" to
    // "a" fires nothing, "a" to "b" fires, and null to null still fires, because the check skips
    // only equal non-null values.
    String oldPath = applicationPath;
    applicationPath = path;
    firePropertyChange(APPLICATION_PATH_PROPERTY, oldPath, path);
  }

  @Override
  public String getApplicationPath() {
    return applicationPath;
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    // A listener added after a setter call misses that value; it has to read the getters to catch
    // up.
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Notifies the listeners of a property change. No event is sent when the old and new values are
   * equal and not null.
   *
   * @param propertyName the property name
   * @param oldValue the old value
   * @param newValue the new value
   */
  protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    // Each setter except setCurrentPanel goes through this method, so a subclass that overrides it
    // sees every button and path event but not the panel event, which setCurrentPanel fires on the
    // support directly.
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }
}
