/*
 * Fills a Swing JComboBox with the installed resources-package versions of a plug-in, flags
 * deprecated versions and attaches each package's ReadMe text as a tooltip, optionally feeding a
 * dialog for choosing extra sub-packages. loadResources drives this: it installs a fresh
 * notification model and renderer, gets the ResourcesManager, adds the sorted versions and selects
 * the last one, then hands sub-packages to the dialog. The tooltip list and the deprecation map
 * are shared with the renderer and the model. Dialog choices reach listeners as property changes
 * named by MULTI_PACKAGE_SELECTION_EVENT that carry the selected package list. The Swing component
 * must be set before loadResources, setEnabled or setValue.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

import org.apache.maven.model.Model;

import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.UabResourceComparator;
import research.ch.cern.unicos.resources.deprecated.DeprecatedResourceManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.ConvertToString;
import research.ch.cern.unicos.wizard.components.exception.LoadResourcesComboBoxException;
import research.ch.cern.unicos.wizard.components.models.NotificationComboBoxModel;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;
import research.ch.cern.unicos.wizard.components.renderers.swing.DeprecatedResourcesComboBoxRenderer;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * This component is a combo box user interface control that contains the list of resources package
 * with which a certain module is compatible. This component costums the standard {@link JComboBox}
 * by using a {@link NotificationComboBoxModel NotificationComboBoxModel} in order to get
 * notification when a user selects one of the resources packages in the list. This component is
 * also able to retrieve the information about dependent resources packages of any of the installed
 * resources packages in order to provide further selecting possibilities to the user.
 */
public class ResourcesComboBox extends Component {

  private static final Logger LOGGER = Logger.getLogger(ResourcesComboBox.class.getName());

  /* Default margins */
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(0, 10, 4, 5);
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(0, 10, 4, 5);

  /**
   * 100000 ms is 100 seconds; it is set on the shared ToolTipManager, so it applies to every
   * tooltip in the application.
   */
  private static final int TOOLTIP_DELAY_MS = 100000;
  public static final String MULTI_PACKAGE_SELECTION_EVENT = "MULTI_PACKAGE_SELECTED";

  /**
   * One entry is appended per combo item, in the order the items are added.
   */
  private final List<String> tooltips = new ArrayList<>();
  /**
   * Maps each version string to its deprecation flag; a repeated version overwrites the earlier
   * flag.
   */
  private final Map<String, Boolean> depecatedResources = new HashMap<>();

  private DeprecatedResourceManager deprecatedResourceManager;

  private String actionCommand = "";
  private String commandKey;
  /**
   * True restricts the list to versions compatible with the plug-in version; false lists every
   * installed version of the plug-in.
   */
  private boolean showCompatibleResourcesOnly = true;
  private boolean showMultiPackageSelection;

  private JButton multiPackageButton;
  private MultiPackageSelectDialog multiPackageDialog;

  /**
   * Default constructor creates the component, sets the tool-tip dismiss delay and the default
   * margins.
   */
  public ResourcesComboBox() {
    super();
    ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DELAY_MS);
    this.labelInsets = DEFAULT_LABEL_INSETS;
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
    this.deprecatedResourceManager = new DeprecatedResourceManager();
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  @Override
  public void addActionListener(ActionListener l) {
    ((JComboBox<?>)this.swingComponent).addActionListener(l);
  }

  public void setActionCommand(String actionCommand) {
    this.actionCommand = actionCommand;
  }

  public String getActionCommand() {
    return this.actionCommand;
  }

  /**
   * Retrieves the resources packages of the plug-in passed as parameter (only those compatible with
   * the plug-in version if so configured) using the {@link ResourcesManager#getInstance()
   * ResourcesManager.getInstance()} and adds its versions and tooltips to the
   * {@link NotificationComboBoxModel ComboBoxModel}.
   * 
   * @param pluginId the plug-in identifier
   * @param pluginVersion the plug-in version
   * @throws LoadResourcesComboBoxException This exception is thrown if there is any problem getting
   *           the compatible resources packages from the retrieved {@link ResourcesManager
   *           ResourcesManager}.
   */
  public void loadResources(String pluginId, String pluginVersion)
      throws LoadResourcesComboBoxException {
    NotificationComboBoxModel<String> comboModel = new NotificationComboBoxModel<>(
        "Resource deprecation",
        "Selected resource version is deprecated, install newest compatible version.",
        this.depecatedResources);
    // Notification stays off while items are added and the default selection is made, so that
    // filling the list does not trigger the model's deprecation notification; it is switched back
    // on at the end.
    comboModel.setNotificationEnabled(false);
    
    @SuppressWarnings("unchecked")
    JComboBox<String> comboBox = (JComboBox<String>)swingComponent;
    comboBox.setRenderer(new DeprecatedResourcesComboBoxRenderer(tooltips, depecatedResources));
    comboBox.setModel(comboModel);

    IResourcesManager resourcesManagement;
    try {
      resourcesManagement = ResourcesManager.getInstance();
    } catch (CouldNotGetResourcesManagerException e) {
      // The failure is logged and rethrown, leaving the combo box with the new, empty model.
      String message = "Exception getting the ResourcesManager instance";
      LOGGER.log(Level.WARNING, message, e);
      throw new LoadResourcesComboBoxException("Exception getting the ResourcesManager instance");
    }

    addResourcesToComboBox(pluginId, pluginVersion, comboBox, resourcesManagement);

    addSubPackagesToDialog(pluginId, pluginVersion, resourcesManagement);

    comboModel.setNotificationEnabled(true);

  }

  private void addResourcesToComboBox(String pluginId, String pluginVersion,
      JComboBox<String> comboBox, IResourcesManager resourcesManagement)
      throws LoadResourcesComboBoxException {
    List<UabResource> resources;
    if (showCompatibleResourcesOnly) {
      resources = resourcesManagement.getCompatibleComponentResources(pluginId, pluginVersion);
    }
    else {
      resources = resourcesManagement.getAllComponentResources(pluginId);
    }

    // An empty result throws, so the combo box never ends up holding zero versions after a
    // successful load.
    if (resources.isEmpty()) {
      throw new LoadResourcesComboBoxException("There aren't installed resources for the plug-in: "
          + pluginId + " version: " + pluginVersion + ".");
    }

    // The items follow the comparator's order, and the default selection below takes the last
    // item.
    Collections.sort(resources, new UabResourceComparator());

    for (UabResource resource : resources) {
      depecatedResources.put(resource.getVersion(), deprecatedResourceManager.isDeprecated(resource));
      comboBox.addItem(resource.getVersion());

      // Each resource adds exactly one tooltip entry, keeping tooltips in step with item
      // positions; e.g. for three resources where the second jar has no ReadMe, tooltips become
      // [readme1, "No description available", readme3].
      if (!addTooltipFromResource(resource)) {
        tooltips.add("No description available");
      }
    }
    // select the latest version by default
    int selectIndex = comboBox.getItemCount() - 1;
    // With three items the index is 2.
    comboBox.setSelectedIndex(selectIndex);
  }

  public void addSubPackagesToDialog(String pluginId, String pluginVersion,
      IResourcesManager resourcesManagement) {
    // Without a dialog no sub-packages are queried. Resources with no model are skipped, and every
    // package is built as not required.
    if (this.multiPackageDialog != null) {
      List<UabResource> subPackages =
          resourcesManagement.getSubPackageResources(pluginId, pluginVersion);
      List<Package> packages = new ArrayList<>();
      for (UabResource r : subPackages) {
        Model model = resourcesManagement.getResourceModel(r);
        if (model != null) {
          packages.add(buildPackage(false, model, deprecatedResourceManager.isDeprecated(r)));
        }
      }

      this.multiPackageDialog.setPackages(packages);
    }
  }

  private boolean addTooltipFromResource(UabResource resource) {
    // Returns false for a missing file, a jar with neither ReadMe.txt nor ReadMe.html, or an I/O
    // error, and the caller then adds the fallback text; ReadMe.txt wins when both exist.
    File file = new File(resource.getResourceFile());
    if (!file.exists()) {
      return false;
    }

    // The jar is closed by try-with-resources even when reading the entry fails.
    try (JarFile jar = new JarFile(file)) {
      ZipEntry entry = jar.getEntry("ReadMe.txt");
      if (entry == null) {
        entry = jar.getEntry("ReadMe.html");
      }
      if (entry == null) {
        return false;
      }
      InputStream is = jar.getInputStream(entry);
      String tooltip = ConvertToString.getString(is);
      tooltips.add(tooltip);
      return true;
    } catch (IOException e) {
      String message = "IO Exception getting the content of the ReadMe file from the resources package " + 
          resource.getGroupId() + ":" + 
          resource.getArtifactId() + ":" + 
          resource.getVersion();
      LOGGER.log(Level.FINE, message, e);
      return false;
    }
  }

  @Override
  /**
   * Sets the component value to the last supported version of processes.
   */
  public void setEnabled(boolean value) {
    // Whatever value is passed, the last item is selected when items exist; an unset or empty
    // combo box marks the component invalid instead.
    super.setEnabled(value);
    JComboBox<?> b = ((JComboBox<?>)swingComponent);
    if (b != null && b.getItemCount() > 0) {
      int selectIndex = b.getItemCount() - 1;
      b.setSelectedIndex(selectIndex);
    }
    else {
      this.setDataValid(false);
    }

    if (this.multiPackageButton != null) {
      // The button is enabled only when enabling and the dialog has packages; on enable the
      // current selection is announced with a null old value.
      this.multiPackageButton.setEnabled(value && this.multiPackageDialog.hasPackages());
      if (value) {
        List<Package> newSelectedPackages = this.multiPackageDialog.getSelectedPackages();
        super.firePropertyChange(MULTI_PACKAGE_SELECTION_EVENT, null, newSelectedPackages);
      }
    }
  }

  @Override
  /**
   * Sets the component value to match exactly the input.
   * @throws a wrongComponentValueException if the provided value is not contained in the combo box
   *         items
   */
  public void setValue(Object value) throws WrongComponentValueException {
    final JComboBox<?> comboBox = (JComboBox<?>)swingComponent;

    // A non-editable JComboBox ignores values that are not among its items, so the comparison
    // below catches them; e.g. setting "1.2.0" when it is absent keeps the old selection and
    // throws.
    comboBox.setSelectedItem(value);

    if (!value.equals(comboBox.getSelectedItem())) {
      throw new WrongComponentValueException("Wrong parameter value. " + this.label + " '" + value
          + "'");
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // Only this command opens the dialog, and only when one is set; any other action goes to the
    // superclass.
    if ("Select Additional Packages".equals(e.getActionCommand()) && this.multiPackageDialog != null) {
      List<Package> prevSelectedPackages = this.multiPackageDialog.getSelectedPackages();
      
      this.multiPackageDialog.setSize(530, 315);
      this.multiPackageDialog.setLocationRelativeTo(Component.getWizardFrame());
      this.multiPackageDialog.setVisible(true);

      // The return value is read once setVisible returns; OK announces the change with the old and
      // new lists, and anything else restores the previous selection, discarding edits made in the
      // dialog.
      if (this.multiPackageDialog.getReturnValue() == JOptionPane.OK_OPTION) {
        List<Package> newSelectedPackages = this.multiPackageDialog.getSelectedPackages();
        super.firePropertyChange(MULTI_PACKAGE_SELECTION_EVENT, prevSelectedPackages, newSelectedPackages);
      } else {
        this.multiPackageDialog.setSelectedPackages(prevSelectedPackages);
      }
    } else {
      super.actionPerformed(e);
    }
  }
  
  public List<Package> getMultiPackageSelection() {
    // Without a dialog an empty list is returned rather than null.
    List<Package> selectedPackages = new ArrayList<>();
    if (this.multiPackageDialog != null) {
      selectedPackages = this.multiPackageDialog.getSelectedPackages();
    }
    return selectedPackages;
  }

  private Package buildPackage(boolean isRequiered, Model model, boolean isDeprecated) {
    Package p = new Package();
    p.setGroupId(model.getGroupId());
    p.setArtifactId(model.getArtifactId());
    p.setName(model.getName());
    p.setDescription(model.getDescription());
    p.setVersion(model.getVersion());
    p.setRequired(isRequiered);
    p.setDeprecated(isDeprecated);

    return p;
  }

  public String getCommandKey() {
    return commandKey;
  }

  public void setCommandKey(String commandKey) {
    this.commandKey = commandKey;
  }

  public boolean isShowCompatibleResourcesOnly() {
    return showCompatibleResourcesOnly;
  }

  public void setShowCompatibleResourcesOnly(boolean showCompatibleResourcesOnly) {
    this.showCompatibleResourcesOnly = showCompatibleResourcesOnly;
  }

  public boolean isShowMultiPackageSelection() {
    return showMultiPackageSelection;
  }

  public void setShowMultiPackageSelection(boolean showMultiPackageSelection) {
    this.showMultiPackageSelection = showMultiPackageSelection;
  }

  public void setMultiPackageButton(JButton multiPackageButton) {
    this.multiPackageButton = multiPackageButton;
  }

  public JButton getMultiPackageButton() {
    return multiPackageButton;
  }

  public void setMultiPackageDialog(MultiPackageSelectDialog multiPackageDialog) {
    this.multiPackageDialog = multiPackageDialog;
  }
}
