package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.aether.repository.RemoteRepository;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.wizard.AWizardModel;

/**
 * An instance of this class typically maintains a variety of state information, and fires events
 * when any of this information changes.
 */
@Service
public class BootstrapWizardModel extends AWizardModel {
  /** Property that represents the progress text of a tab. */
  public static final String PROGRESS_TEXT = "progressText";

  /** Property that represents the progress value of a tab. */
  public static final String PROGRESS_VALUE = "progressValue";

  /** The action parameters map. */
  private final ConcurrentMap<String, Set<String>> actionParametersMap = new ConcurrentHashMap<>();

  /** The command hashmap. */
  private final ConcurrentMap<String, String> commandHashmap = new ConcurrentHashMap<>();

  /** The launcher button listeners. */
  private final List<ActionListener> launcherButtonListeners = new ArrayList<ActionListener>();

  /** Progress property change support. */
  private final PropertyChangeSupport progressPropertyChangeSupport;

  // Bootstrap main mode
  /** The wizard mode. */
  private BootstrapWizardMode wizardMode;

  /** Whether the remote repository is available or not. */
  private boolean repositoryAvailable;

  /** Repository manager base location. */
  private String repositoryManagerLocation;

  /** The deprecated uab components. */
  private List<IComponent> uabComponentsDeprecated;

  /** The uab components available. */
  private List<IComponent> uabComponentsAvailable;

  /** List of remote repositories. */
  private List<RemoteRepository> remoteRepositories;

  /** The update instance. */
  private IComponent bootstrapUpdate;

  /** Control the update functionality. */
  private boolean checkUpdates = true;

  /** Whether component updates are available or not. */
  private boolean componentUpdatesAvailable;

  /** Whether the bootstrap has updates available or not. */
  private boolean bootstrapUpdatesAvailable;

  /** Whether resources (e.g. templates) updates are available or not. */
  private boolean resourceUpdatesAvailable;

  /** Text to be displayed in a tabs' progress bar. */
  private String progressText = "";

  /** Value to be displayed in a tabs' progress bar. */
  private int progressValue;

  /**
   * Instantiates a new bootstrap wizard model.
   */
  public BootstrapWizardModel() {
    // The default mode is INSTALLER until setBootstrapMode changes it.
    super();

    // Progress bar listener
    this.progressPropertyChangeSupport = new PropertyChangeSupport(this);

    // Configure to install as the default mode
    this.wizardMode = BootstrapWizardMode.INSTALLER;

  }

  /**
   * Adds a PropertyChangeListener for the progress properties.
   *
   * @param listener the listener to add
   */
  public void addProgressPropertyChangeListener(final PropertyChangeListener listener) {
    this.progressPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a PropertyChangeListener for the progress properties.
   *
   * @param listener the listener to remove
   */
  public void removeProgressPropertyChangeListener(final PropertyChangeListener listener) {
    this.progressPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Notifies all listeners that a progress property has changed.
   *
   * @param propertyName the property's name
   * @param oldValue the old value
   * @param newValue the new value
   */
  protected void fireProgressPropertyChange(final String propertyName,
                                            final Object oldValue,
                                            final Object newValue) {
    // PropertyChangeSupport sends no event when old and new values are equal and non-null.
    this.progressPropertyChangeSupport.firePropertyChange(propertyName,
                                                          oldValue,
                                                          newValue);
  }

  /**
   * Deletes all the previous commands that appeared since they're not valid any more.
   */
  public void cleanCommands() {
    this.commandHashmap.clear();
  }

  /**
   * Adds a new command in the system or updates the existing one.
   */
  public void setCommand(final String key,
                         final String value) {
    this.commandHashmap.put(key,
                            value);
  }

  /**
   * Retrieves a command given the key value. If the given key does not exist, this method will
   * return null.
   */
  public String getCommand(final String key) {
    return this.commandHashmap.get(key);
  }

  /**
   * Adds an action with its identifier as <b>key</b> and its parameters as <b>value</b>.
   * 
   * @param action the action
   * @param params the params
   */
  public void setActionParameters(final String action,
                                  final Set<String> params) {

    this.actionParametersMap.put(action,
                                 params);
  }

  /**
   * Gets the action parameters.
   *
   * @param action the action
   * @return An action's parameters given an action id
   */
  public Set<String> getActionParameters(final String action) {
    return this.actionParametersMap.get(action);
  }

  /**
   * Returns a list containing all the keys of the <tt>String, String</tt> map.
   */
  public Set<String> getCommandKeySet() {
    // The returned set is a live view; removing a key here removes the command from the map.
    return this.commandHashmap.keySet();
  }

  /**
   * Gets the command map.
   *
   * @return A Map containing all the commands given by the user during the execution of the
   *         bootstrap
   */
  public Map<String, String> getCommandMap() {
    // Returns the live map, not a copy; changes made by callers affect the model.
    return this.commandHashmap;
  }

  /**
   * Informs about the status of the repository manager.
   *
   * @param value the value
   */
  public void setRepositoryAvailable(final boolean value) {
    this.repositoryAvailable = value;
  }

  /**
   * Asks whether the repository is available or not.
   * 
   * @return true if the repository is valid to access false otherwise
   */
  public boolean isRepositoryAvailable() {
    return this.repositoryAvailable;
  }

  /**
   * Defines the repository manager Uri location.
   *
   * @param location the new repository manager location
   */
  public void setRepositoryManagerLocation(final String location) {
    this.repositoryManagerLocation = location;
  }

  /**
   * Returns the repository manager Uri location.
   *
   * @return the remote repository manager location
   */
  public String getRepositoryManagerLocation() {
    return this.repositoryManagerLocation;
  }

  /**
   * Sets the uab components.
   *
   * @param components the new uab components
   */
  public void setUabComponents(final List<IComponent> components) {
    this.uabComponentsAvailable = components;
  }

  /**
   * Gets the uab components.
   *
   * @return the uab components
   */
  public List<IComponent> getUabComponents() {
    return this.uabComponentsAvailable;
  }

  /**
   * Gets the uab components deprecated.
   *
   * @return the uab components deprecated
   */
  public List<IComponent> getUabComponentsDeprecated() {
    return this.uabComponentsDeprecated;
  }

  /**
   * Sets the uab components deprecated.
   *
   * @param uabComponentsDeprecated the new uab components deprecated
   */
  public void setUabComponentsDeprecated(final List<IComponent> uabComponentsDeprecated) {
    this.uabComponentsDeprecated = uabComponentsDeprecated;
  }

  /**
   * Returns the remote repositories for this model.
   * 
   * @return the remoteRepositories
   */
  public List<RemoteRepository> getRemoteRepositories() {
    return this.remoteRepositories;
  }

  /**
   * Defines the remote repositories for this model.
   * 
   * @param remoteRepositories the remoteRepositories to set
   */
  public void setRemoteRepositories(final List<RemoteRepository> remoteRepositories) {
    this.remoteRepositories = remoteRepositories;
  }

  /**
   * Gets the launcher button listeners.
   *
   * @return the launcher button listeners
   */
  public List<ActionListener> getLauncherButtonListeners() {
    // Returns the live list; it is an ArrayList, so it must not be changed while being iterated
    // from another thread.
    return this.launcherButtonListeners;
  }

  /**
   * Adds the launcher button listener.
   *
   * @param l the listener
   */
  public void addLauncherButtonListener(final ActionListener l) {
    this.launcherButtonListeners.add(l);
  }

  /**
   * Sets the check updates.
   *
   * @param value the new check updates
   */
  public void setCheckUpdates(final boolean value) {
    this.checkUpdates = value;
  }

  /**
   * Checks if is check updates.
   *
   * @return true, if is check updates
   */
  public boolean isCheckUpdates() {
    return this.checkUpdates;
  }

  /**
   * Sets the component updates available.
   *
   * @param value the new component updates available flag
   */
  public void setComponentUpdatesAvailable(final boolean value) {
    this.componentUpdatesAvailable = value;
  }

  /**
   * Checks if component updates are available.
   *
   * @return true, if are component updates available
   */
  public boolean areComponentUpdatesAvailable() {
    return this.componentUpdatesAvailable;
  }

  /**
   * Sets whether the bootstrap update is available or not.
   *
   * @param value the new bootstrap update available flag
   */
  public void setBootstrapUpdateAvailable(final boolean value) {
    this.bootstrapUpdatesAvailable = value;
  }

  /**
   * Checks whether the boostrap has updates available or not.
   *
   * @return true, if are bootstrap updates available
   */
  public boolean areBootstrapUpdatesAvailable() {
    return this.bootstrapUpdatesAvailable;
  }

  /**
   * Checks whether the resources (e.g. templates) have updates available or not.
   *
   * @return true, if are resources updates available
   */
  public boolean areResourceUpdatesAvailable() {
    return this.resourceUpdatesAvailable;
  }

  /**
   * Sets whether resources (e.g. templates) updates are available or not.
   *
   * @param areResourceUpdatesAvailable the updates available flag
   */
  public void setResourceUpdatesAvailable(final boolean areResourceUpdatesAvailable) {
    this.resourceUpdatesAvailable = areResourceUpdatesAvailable;
  }

  /**
   * Sets the bootstrap update artifact.
   *
   * @param artifact the new bootstrap update
   */
  public void setBootstrapUpdate(final IComponent artifact) {
    this.bootstrapUpdate = artifact;
  }

  /**
   * Gets the bootstrap update.
   *
   * @return the bootstrap update
   */
  public IComponent getBootstrapUpdate() {
    return this.bootstrapUpdate;
  }

  /**
   * Returns the text to be displayed in a tabs' progress bar.
   *
   * @return the progress text
   */
  public String getProgressText() {
    return this.progressText;
  }

  /**
   * Sets the text to be displayed in a tabs' progress bar.
   *
   * @param text the text to be displayed
   */
  public void setProgressText(final String text) {
    // The text must not be null; listeners are told only when the text actually changes.
    if (!text.equals(this.progressText)) {
      final String oldValue = this.getProgressText();
      this.progressText = text;
      this.fireProgressPropertyChange(PROGRESS_TEXT,
                                      oldValue,
                                      text);
    }
  }

  /**
   * Returns the value to be displayed in a tabs' progress bar.
   *
   * @return the progress value
   */
  public int getProgressValue() {
    return this.progressValue;
  }

  /**
   * Sets the progress value.
   *
   * @param value the new progress value
   */
  public void setProgressValue(final int value) {
    // Listeners are notified only when the value changes; setting the same value again sends
    // nothing.
    if (value != this.progressValue) {
      final int oldValue = this.getProgressValue();
      this.progressValue = value;
      this.fireProgressPropertyChange(PROGRESS_VALUE,
                                      oldValue,
                                      value);
    }
  }

  /**
   * Sets the bootstrap mode.
   *
   * @param mode the new bootstrap mode
   */
  public void setBootstrapMode(final BootstrapWizardMode mode) {
    this.wizardMode = mode;
  }

  /**
   * Gets the bootstrap mode.
   *
   * @return the bootstrap mode
   */
  public BootstrapWizardMode getBootstrapMode() {
    return this.wizardMode;
  }

  /**
   * Defines the Bootstrap modes available.
   *
   */
  public static enum BootstrapWizardMode {

    /** The installer. */
    INSTALLER,
    /** The launcher. */
    LAUNCHER,
    /** The bootstrap updater. */
    BOOTSTRAP_UPDATER;

  }
}
