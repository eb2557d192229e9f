/*
 * Holds the state of the generation wizard and passes it to the window through property change
 * events. Panels are recorded in registration order; the command values of the initial panel
 * (action, resources versions, preserve sheets) are read live from their Swing components by
 * command key, so they always reflect what the user has picked. The initial panel identifier must
 * be set after the panels are registered: until then, loadPanelData loads every rendered panel and
 * getResourcesVersion never reads the initial panel. Navigation button and dialog setters carry no
 * state of their own, apart from the enabled flags and the two dialog results; they only fire
 * named events.
 */
package research.ch.cern.unicos.wizard.generation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.AWizardModel;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.descriptors.IGenerationPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The model of the generation wizard. The choices of the initial panel (mode, resources versions,
 * preserve sheets) are read from the components of the panels by their command key, the way the
 * launcher passes them (-Daction, -DresourcesVersion, ...).
 */
public class GenerationModel extends AWizardModel implements IGenerationModel {

  /**
   * Listeners match these names with equals. AGenerationWizard, for example, sets the frame title
   * on the first and checks a newly chosen specs file on the second.
   */
  public static final String WINDOW_TITLE_PROPERTY = "windowTitleProperty";
  public static final String SPECS_FILE_PATH_PROPERTY = "specsFilePathProperty";
  public static final String SELECTED_PACKAGES_PROPERTY = "selectedPackagesProperty";

  /**
   * Each key is the launcher's system property name with "-D" in front, so "action" becomes
   * "-Daction". The panel components carry these as their command keys.
   */
  public static final String ACTION_COMMAND_KEY = "-Daction";
  public static final String RESOURCES_VERSION_COMMAND_KEY = "-DresourcesVersion";
  public static final String UPGRADE_RESOURCES_VERSION_COMMAND_KEY = "-DupgradeResourcesVersion";
  public static final String PRESERVE_SHEETS_COMMAND_KEY = "-DpreserveExistingSheets";

  /** The panels in the order they were registered */
  private final Map<Object, IPanelDescriptor> panels = Collections.synchronizedMap(new LinkedHashMap<>());

  /**
   * ConcurrentHashMap accepts no null key or value, which is why setTagValue drops a null tag and
   * removes the entry on a null value.
   */
  private final Map<String, String> tagValues = new ConcurrentHashMap<>();

  /**
   * Keyed by plug-in identifier. A null identifier or instant makes put throw
   * NullPointerException.
   */
  private final Map<String, Instant> generationInstants = new ConcurrentHashMap<>();

  /**
   * Stays null until setInitialPanelIdentifier is called. Until then, equals(null) is false, so no
   * panel counts as the initial one.
   */
  private Object initialPanelIdentifier;

  private String resourcesVersion;
  /**
   * Null means never set explicitly; isPreserveExistingSheets then falls back to the check box.
   */
  private Boolean preserveExistingSheets;
  /**
   * Replaced on each set and never changed in place here; the getter returns this same list.
   */
  private List<Package> selectedPackages = new ArrayList<>();
  private String resourcesDescription;
  private String projectName;
  private String applicationName;
  private String applicationVersion;
  private String specsPath;
  private String windowTitle;

  /**
   * Slot i holds the state of button i + 1. Null means no state has been saved for that button.
   */
  private final Boolean[] navigationButtonEnabled = new Boolean[4];

  /**
   * Both stay null until a result is set.
   */
  private Boolean upgradeDialogResult;
  private Boolean specsRepairDialogResult;

  @Override
  public void registerPanel(final Object id, final IPanelDescriptor descriptor) {
    super.registerPanel(id, descriptor);
    // Insertion order decides which panel wins in getCommandValue. Registering an identifier a
    // second time replaces its descriptor but keeps its first position.
    panels.put(id, descriptor);
  }

  /**
   * @param id the identifier of the initial panel, whose values are not loaded from the application file
   */
  public void setInitialPanelIdentifier(final Object id) {
    initialPanelIdentifier = id;
  }

  /**
   * Returns the value of the components with the command key: the action command of the selected
   * radio button, the selected item of a combo box, the state of a check box or the text of a text
   * field. The first panel with a value for the key gives it.
   *
   * @param commandKey the command key
   * @return the value, null if no component has one
   */
  public String getCommandValue(final String commandKey) {
    List<IPanelDescriptor> descriptors;
    // A synchronized map must be locked by hand to iterate it. Copying under the lock means the
    // Swing reads below run without holding it, and a registration made meanwhile cannot break the
    // loop.
    synchronized (panels) {
      descriptors = new ArrayList<>(panels.values());
    }
    for (IPanelDescriptor descriptor : descriptors) {
      // A panel that has not been rendered yet has no component to read, so it is skipped.
      if (descriptor.getPanelComponent() == null) {
        continue;
      }
      for (Component component : descriptor.getPanelComponent().findComponentsByCommandKey(commandKey)) {
        String value = getSwingValue(component.getSwingComponent());
        // Null means this component holds no value, so the search goes on. With three radio
        // buttons sharing -Daction, only the selected one returns its action command. An empty
        // text field returns "" and ends the search, and a check box always answers "true" or
        // "false".
        if (value != null) {
          return value;
        }
      }
    }
    return null;
  }

  private static String getSwingValue(final JComponent swingComponent) {
    if (swingComponent instanceof JRadioButton) {
      AbstractButton button = (AbstractButton) swingComponent;
      return button.isSelected() ? button.getActionCommand() : null;
    } else if (swingComponent instanceof JCheckBox) {
      return Boolean.toString(((JCheckBox) swingComponent).isSelected());
    } else if (swingComponent instanceof JComboBox) {
      Object item = ((JComboBox<?>) swingComponent).getSelectedItem();
      // A combo box with no selection gives null, so the next component is tried.
      return item == null ? null : item.toString();
    } else if (swingComponent instanceof JTextComponent) {
      return ((JTextComponent) swingComponent).getText();
    }
    // Any other component type gives no value.
    return null;
  }

  @Override
  public String getWizardMode() {
    return getCommandValue(ACTION_COMMAND_KEY);
  }

  /**
   * On the initial panel, the version chosen for a new application; elsewhere the version of the
   * open application.
   */
  @Override
  public String getResourcesVersion() {
    // On the initial panel, the version picked there wins unless it is blank. A combo box showing
    // "2.0" returns "2.0"; with no pick, the stored version of the open application is returned.
    if (isInitialPanelCurrent()) {
      String version = getCommandValue(RESOURCES_VERSION_COMMAND_KEY);
      if (!StringUtils.isBlank(version)) {
        return version;
      }
    }
    return resourcesVersion;
  }

  private boolean isInitialPanelCurrent() {
    IPanelDescriptor current = getCurrentPanelDescriptor();
    // No current panel, for example before any panel is shown, counts as not the initial panel.
    return current != null && current.getPanelDescriptorIdentifier() != null
        && current.getPanelDescriptorIdentifier().equals(initialPanelIdentifier);
  }

  @Override
  public void setResourcesVersion(final String version) {
    resourcesVersion = version;
  }

  @Override
  public String getUpgradeResourcesVersion() {
    return getCommandValue(UPGRADE_RESOURCES_VERSION_COMMAND_KEY);
  }

  @Override
  public boolean isPreserveExistingSheets() {
    // Once set explicitly, the stored value always overrides the check box and cannot be cleared
    // to null again. Without it, "false" from an unticked box, or null when no component has the
    // key, both give false.
    if (preserveExistingSheets != null) {
      return preserveExistingSheets;
    }
    return Boolean.parseBoolean(getCommandValue(PRESERVE_SHEETS_COMMAND_KEY));
  }

  @Override
  public void setPreserveExistingSheets(final boolean value) {
    preserveExistingSheets = value;
  }

  @Override
  public List<Package> getSelectedPackages() {
    return selectedPackages;
  }

  @Override
  public void setSelectedPackages(final List<Package> packages) {
    List<Package> old = selectedPackages;
    // A null list becomes an empty one, and the given list is copied, so later changes the caller
    // makes do not reach the model.
    selectedPackages = packages == null ? new ArrayList<>() : new ArrayList<>(packages);
    // The old list goes along with the new one, so listeners can compare the two selections.
    firePropertyChange(SELECTED_PACKAGES_PROPERTY, old, selectedPackages);
  }

  @Override
  public String getResourcesDescription() {
    return resourcesDescription;
  }

  @Override
  public void setResourcesDescription(final String description) {
    resourcesDescription = description;
  }

  @Override
  public String getProjectName() {
    return projectName;
  }

  @Override
  public void setProjectName(final String name) {
    projectName = name;
  }

  @Override
  public String getApplicationName() {
    return applicationName;
  }

  @Override
  public void setApplicationName(final String name) {
    applicationName = name;
  }

  @Override
  public String getApplicationVersion() {
    return applicationVersion;
  }

  @Override
  public void setApplicationVersion(final String version) {
    applicationVersion = version;
  }

  @Override
  public String getSpecsPath() {
    return specsPath;
  }

  /**
   * Fired only when the path changes: the specs file chooser sets it back when it reacts.
   */
  @Override
  public void setSpecsPath(final String path) {
    String old = specsPath;
    specsPath = path;
    // Unlike the title, the old path is passed. The listener in AGenerationWizard also ignores a
    // null or blank new path.
    firePropertyChange(SPECS_FILE_PATH_PROPERTY, old, path);
  }

  @Override
  public String getWindowTitle() {
    return windowTitle;
  }

  @Override
  public void setWindowTitle(final String title) {
    windowTitle = title;
    // The old value is always null, so every call notifies, even when the title is unchanged.
    firePropertyChange(WINDOW_TITLE_PROPERTY, null, title);
  }

  @Override
  public void setTagValue(final String tag, final String value) {
    // A null tag is ignored, because the concurrent map cannot hold it.
    if (tag == null) {
      return;
    }
    if (value == null) {
      tagValues.remove(tag);
    } else {
      tagValues.put(tag, value);
    }
  }

  @Override
  public String getTagValue(final String tag) {
    return tag == null ? null : tagValues.get(tag);
  }

  /**
   * Loads the values of every panel but the initial one, whose values are the wizard choices.
   */
  @Override
  public void loadPanelData() {
    List<Map.Entry<Object, IPanelDescriptor>> entries;
    synchronized (panels) {
      entries = new ArrayList<>(panels.entrySet());
    }
    for (Map.Entry<Object, IPanelDescriptor> entry : entries) {
      // The initial panel holds the wizard choices, not application data, so it is skipped, as is
      // any panel with no rendered component.
      if (entry.getKey().equals(initialPanelIdentifier) || entry.getValue().getPanelComponent() == null) {
        continue;
      }
      entry.getValue().getPanelComponent().loadData();
    }
  }

  @Override
  public List<IPanelDescriptor> getGeneratorPanelDescriptors() {
    List<IPanelDescriptor> descriptors = new ArrayList<>();
    synchronized (panels) {
      for (IPanelDescriptor descriptor : panels.values()) {
        // Only generation panels with a non-empty plug-in identifier are kept, in registration
        // order.
        if (descriptor instanceof IGenerationPanelDescriptor
            && !StringUtils.isEmpty(((IGenerationPanelDescriptor) descriptor).getPluginId())) {
          descriptors.add(descriptor);
        }
      }
    }
    return descriptors;
  }

  @Override
  public Set<String> getPluginIds() {
    // The set drops repeated identifiers but keeps the order they were first seen: panels for A,
    // B, A give [A, B].
    Set<String> pluginIds = new LinkedHashSet<>();
    for (IPanelDescriptor descriptor : getGeneratorPanelDescriptors()) {
      pluginIds.add(((IGenerationPanelDescriptor) descriptor).getPluginId());
    }
    return pluginIds;
  }

  @Override
  public void setGenerationInstant(final String pluginId, final Instant instant) {
    generationInstants.put(pluginId, instant);
  }

  @Override
  public Instant getGenerationInstant(final String pluginId) {
    return generationInstants.get(pluginId);
  }

  // ---------------- Navigation buttons ----------------

  private void setNavigationButtonProperty(final int button, final String property, final Object value) {
    // Builds names such as "navigationButton2TextProperty". The null old value makes every call
    // notify.
    firePropertyChange("navigationButton" + button + property + "Property", null, value);
  }

  private void setNavigationButtonEnabled(final int button, final Boolean enabled) {
    // Buttons are numbered 1 to 4; any other number throws ArrayIndexOutOfBoundsException here.
    navigationButtonEnabled[button - 1] = enabled;
    // A state never saved (null) leaves the button as it is.
    if (enabled != null) {
      setNavigationButtonProperty(button, "Enabled", enabled);
    }
  }

  @Override
  public void setNavigationButton1Text(final String text) {
    setNavigationButtonProperty(1, "Text", text);
  }

  @Override
  public void setNavigationButton2Text(final String text) {
    setNavigationButtonProperty(2, "Text", text);
  }

  @Override
  public void setNavigationButton3Text(final String text) {
    setNavigationButtonProperty(3, "Text", text);
  }

  @Override
  public void setNavigationButton4Text(final String text) {
    setNavigationButtonProperty(4, "Text", text);
  }

  @Override
  public void setNavigationButton1Icon(final Icon icon) {
    setNavigationButtonProperty(1, "Icon", icon);
  }

  @Override
  public void setNavigationButton2Icon(final Icon icon) {
    setNavigationButtonProperty(2, "Icon", icon);
  }

  @Override
  public void setNavigationButton3Icon(final Icon icon) {
    setNavigationButtonProperty(3, "Icon", icon);
  }

  @Override
  public void setNavigationButton4Icon(final Icon icon) {
    setNavigationButtonProperty(4, "Icon", icon);
  }

  @Override
  public void setNavigationButton1Action(final Action action) {
    setNavigationButtonProperty(1, "Action", action);
  }

  @Override
  public void setNavigationButton2Action(final Action action) {
    setNavigationButtonProperty(2, "Action", action);
  }

  @Override
  public void setNavigationButton3Action(final Action action) {
    setNavigationButtonProperty(3, "Action", action);
  }

  @Override
  public void setNavigationButton4Action(final Action action) {
    setNavigationButtonProperty(4, "Action", action);
  }

  @Override
  public void setNavigationButton1Visible(final boolean visible) {
    setNavigationButtonProperty(1, "Visible", visible);
  }

  @Override
  public void setNavigationButton2Visible(final boolean visible) {
    setNavigationButtonProperty(2, "Visible", visible);
  }

  @Override
  public void setNavigationButton3Visible(final boolean visible) {
    setNavigationButtonProperty(3, "Visible", visible);
  }

  @Override
  public void setNavigationButton4Visible(final boolean visible) {
    setNavigationButtonProperty(4, "Visible", visible);
  }

  @Override
  public void setNavigationButton1Enabled(final Boolean enabled) {
    setNavigationButtonEnabled(1, enabled);
  }

  @Override
  public void setNavigationButton2Enabled(final Boolean enabled) {
    setNavigationButtonEnabled(2, enabled);
  }

  @Override
  public void setNavigationButton3Enabled(final Boolean enabled) {
    setNavigationButtonEnabled(3, enabled);
  }

  @Override
  public void setNavigationButton4Enabled(final Boolean enabled) {
    setNavigationButtonEnabled(4, enabled);
  }

  @Override
  public Boolean getNavigationButton1Enabled() {
    return navigationButtonEnabled[0];
  }

  @Override
  public Boolean getNavigationButton2Enabled() {
    return navigationButtonEnabled[1];
  }

  @Override
  public Boolean getNavigationButton3Enabled() {
    return navigationButtonEnabled[2];
  }

  @Override
  public Boolean getNavigationButton4Enabled() {
    return navigationButtonEnabled[3];
  }

  // ---------------- Upgrade and specs repair dialogs ----------------

  @Override
  public void setUpgradeDialogSteps(final int steps) {
    // The null old value makes every call notify, so sending the same step count or description
    // text twice still fires twice.
    firePropertyChange("upgradeDialogStepsProperty", null, steps);
  }

  @Override
  public void setUpgradeDialogVisible(final boolean visible) {
    firePropertyChange("upgradeDialogVisibleProperty", null, visible);
  }

  @Override
  public void setUpgradeDialogDescText(final String text) {
    firePropertyChange("upgradeDialogDescTextProperty", null, text);
  }

  @Override
  public void setUpgradeDialogResult(final Boolean result) {
    // The result is stored before firing, so a listener that calls getUpgradeDialogResult already
    // sees the new value.
    upgradeDialogResult = result;
    firePropertyChange("upgradeDialogResultProperty", null, result);
  }

  @Override
  public Boolean getUpgradeDialogResult() {
    return upgradeDialogResult;
  }

  @Override
  public void setSpecsRepairDialogSteps(final int steps) {
    firePropertyChange("specsRepairDialogStepsProperty", null, steps);
  }

  @Override
  public void setSpecsRepairDialogVisible(final boolean visible) {
    firePropertyChange("specsRepairDialogVisibleProperty", null, visible);
  }

  @Override
  public void setSpecsRepairDialogDescText(final String text) {
    firePropertyChange("specsRepairDialogDescTextProperty", null, text);
  }

  @Override
  public void setSpecsRepairDialogResult(final Boolean result) {
    // Stored before firing for the same reason: listeners that read getSpecsRepairDialogResult get
    // the new value.
    specsRepairDialogResult = result;
    firePropertyChange("specsRepairDialogResultProperty", null, result);
  }

  @Override
  public Boolean getSpecsRepairDialogResult() {
    return specsRepairDialogResult;
  }
}
