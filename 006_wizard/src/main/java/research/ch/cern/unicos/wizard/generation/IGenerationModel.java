package research.ch.cern.unicos.wizard.generation;

import java.time.Instant;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The model of the generation wizard: the application that is open, the choices of the initial
 * panel, the state of the navigation buttons and of the upgrade and specs repair dialogs. The
 * changes are fired as bound properties that the {@link GenerationGUI} maps to its actions.
 */
public interface IGenerationModel extends IWizardModel {

  /** @return the mode chosen on the initial panel: NEW_APPLICATION, OPEN_APPLICATION or UPGRADE_APPLICATION */
  String getWizardMode();

  /** @return the resources version of the application (the one chosen for a new application) */
  String getResourcesVersion();

  /** @param version the resources version of the application */
  void setResourcesVersion(String version);

  /** @return the resources version chosen to upgrade the application to */
  String getUpgradeResourcesVersion();

  /** @return true if the user sheets of the specs are kept by the upgrade */
  boolean isPreserveExistingSheets();

  /** @param value true to keep the user sheets of the specs in the upgrade */
  void setPreserveExistingSheets(boolean value);

  /** @return the additional resource packages selected for the application */
  List<Package> getSelectedPackages();

  /** @param packages the additional resource packages selected for the application */
  void setSelectedPackages(List<Package> packages);

  /** @return the description of the resources of the application (version and sub-packages) */
  String getResourcesDescription();

  /** @param description the description of the resources of the application */
  void setResourcesDescription(String description);

  /** @return the project name of the application */
  String getProjectName();

  /** @param name the project name of the application */
  void setProjectName(String name);

  /** @return the name of the application */
  String getApplicationName();

  /** @param name the name of the application */
  void setApplicationName(String name);

  /** @return the version of the application */
  String getApplicationVersion();

  /** @param version the version of the application */
  void setApplicationVersion(String version);

  /** @return the absolute path of the specs file */
  String getSpecsPath();

  /** @param path the absolute path of the specs file */
  void setSpecsPath(String path);

  /** @return the title of the wizard window */
  String getWindowTitle();

  /** @param title the title of the wizard window */
  void setWindowTitle(String title);

  /**
   * Stores the value a component shows for its tag (its XPath).
   *
   * @param tag the tag of the component
   * @param value the value
   */
  void setTagValue(String tag, String value);

  /**
   * @param tag the tag of a component
   * @return the value the component shows, null if none was stored
   */
  String getTagValue(String tag);

  /** Loads the values of the panels from the application file. */
  void loadPanelData();

  /** @return the descriptors of the panels that run a generation plug-in */
  List<IPanelDescriptor> getGeneratorPanelDescriptors();

  /** @return the ids of the plug-ins the panels run */
  Set<String> getPluginIds();

  /**
   * @param pluginId a plug-in id
   * @param instant when the plug-in generated last
   */
  void setGenerationInstant(String pluginId, Instant instant);

  /**
   * @param pluginId a plug-in id
   * @return when the plug-in generated last in this session, null if it didn't
   */
  Instant getGenerationInstant(String pluginId);

  /**
   * The four navigation buttons are numbered from 1 to 4, and each has its own setters for text,
   * icon, action, visibility and enabled state.
   */
  void setNavigationButton1Text(String text);

  void setNavigationButton2Text(String text);

  void setNavigationButton3Text(String text);

  void setNavigationButton4Text(String text);

  /**
   * The icon is set apart from the text, so one can change without the other.
   */
  void setNavigationButton1Icon(Icon icon);

  void setNavigationButton2Icon(Icon icon);

  void setNavigationButton3Icon(Icon icon);

  void setNavigationButton4Icon(Icon icon);

  /**
   * The action is what the button runs when it is pressed. Each change is fired as a bound
   * property that the GenerationGUI maps to its actions.
   */
  void setNavigationButton1Action(Action action);

  void setNavigationButton2Action(Action action);

  void setNavigationButton3Action(Action action);

  void setNavigationButton4Action(Action action);

  /**
   * Visibility is a primitive boolean, but the enabled state is a boxed Boolean.
   */
  void setNavigationButton1Visible(boolean visible);

  void setNavigationButton2Visible(boolean visible);

  void setNavigationButton3Visible(boolean visible);

  void setNavigationButton4Visible(boolean visible);

  /**
   * The value is a boxed Boolean. A caller that unboxes a null value gets a NullPointerException,
   * so compare it with Boolean.TRUE.equals, as the upgrade code does for its results.
   */
  void setNavigationButton1Enabled(Boolean enabled);

  void setNavigationButton2Enabled(Boolean enabled);

  void setNavigationButton3Enabled(Boolean enabled);

  void setNavigationButton4Enabled(Boolean enabled);

  /**
   * The getters return the boxed value as it was stored, so the same null rule applies to them.
   */
  Boolean getNavigationButton1Enabled();

  Boolean getNavigationButton2Enabled();

  Boolean getNavigationButton3Enabled();

  Boolean getNavigationButton4Enabled();

  /** @param steps the number of steps of the application upgrade */
  void setUpgradeDialogSteps(int steps);

  /** @param visible true to show the application upgrade dialog */
  void setUpgradeDialogVisible(boolean visible);

  /** @param text a step of the application upgrade, added to the dialog */
  void setUpgradeDialogDescText(String text);

  /** @param result the result of the application upgrade or of the specs upgrade */
  void setUpgradeDialogResult(Boolean result);

  /** @return the result of the last upgrade, null while it runs */
  Boolean getUpgradeDialogResult();

  /** @param steps the number of steps of the specs repair */
  void setSpecsRepairDialogSteps(int steps);

  /** @param visible true to show the specs repair dialog */
  void setSpecsRepairDialogVisible(boolean visible);

  /** @param text a step of the specs repair, added to the dialog */
  void setSpecsRepairDialogDescText(String text);

  /** @param result the result of the specs repair */
  void setSpecsRepairDialogResult(Boolean result);

  /** @return the result of the last specs repair, null while it runs */
  Boolean getSpecsRepairDialogResult();
}
