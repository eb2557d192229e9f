/*
 * Copies the user's choices on the component launcher panel into the model's command map, keyed by
 * the name of each Swing component. Before the panel is shown, aboutToDisplayPanel runs a handler
 * chosen by component class over every group panel part. It then stores, for each "-Daction" radio
 * button, the parameters of its linked components, records the application path, and wires and
 * enables the next button. Action, document and item events keep the command map up to date while
 * the panel is open, and property events feed validity and sub-package selections back in. groupId
 * and artifactId must be set before a resources version is chosen, because the multi-package
 * lookup uses them.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentDeprecatedException;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.APanelParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.CheckBoxParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.FileChooserParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.IPanelParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.RadioButtonParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.ResourcesComboBoxParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.SelectParameterHandler;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The descriptor class for the {@link research.ch.cern.unicos.bootstrap.wizard.panels.ComponentLauncherPanel}.
 */
public class ComponentLauncherPanelDescriptor extends BootstrapPanelDescriptor implements ActionListener, DocumentListener, ItemListener,
      PropertyChangeListener {
   /**
    * The logger.
    */
   private static final Logger LOGGER = Logger.getLogger(ComponentLauncherPanelDescriptor.class.getName());

   /**
    * The identifier of this panel descriptor.
    */
   public static final String IDENTIFIER = "COMPONENT_LAUNCHER_PANEL";

   /**
    * The map with the mapping between the java components of the panel and their parameter handler.
    */
   private final ConcurrentMap<String, IPanelParameterHandler> panelParameterHandlers = new ConcurrentHashMap<>();

   /**
    * Represents the uab group id.
    */
   private String groupId;

   /**
    * Represents the uab artifact id.
    */
   private String artifactId;

   /**
    * Constructor.
    *
    * @param thePanel
    *           : The wizard component panel.
    */
   public ComponentLauncherPanelDescriptor(final WizardPanel thePanel) {
      // The descriptor registers itself for every kind of panel event, so all callbacks below land
      // on this one instance and share its handler map and identifiers.
      super(IDENTIFIER, thePanel);
      thePanel.addActionListener(this);
      thePanel.addDocumentListener(this);
      thePanel.addItemListener(this);
      thePanel.addPropertyChangeListener("dataValid", this);
      thePanel.addComponentPropertyChangeListener("MULTI_PACKAGE_SELECTED", this);
      // The handlers must be in place before aboutToDisplayPanel runs, so the map is filled here,
      // in the constructor.
      initializePanelParameterHandlers();
   }

   /**
    * Initializes the panelParameterHandlers map.
    */
   private void initializePanelParameterHandlers() {
      // The model reaches the handlers through one static setter on the handler base class rather
      // than through each handler instance, so it is set before the handlers are created.
      APanelParameterHandler.setModel(getModel());
      panelParameterHandlers.put(RadioButton.class.getName(), new RadioButtonParameterHandler());
      panelParameterHandlers.put(ResourcesComboBox.class.getName(), new ResourcesComboBoxParameterHandler());
      panelParameterHandlers.put(FileChooser.class.getName(), new FileChooserParameterHandler());
      // Lookups use the exact runtime class name, so a subclass needs its own entry. That is why
      // ApplicationLocationFileChooser gets a second FileChooserParameterHandler even though it is
      // a file chooser.
      panelParameterHandlers.put(ApplicationLocationFileChooser.class.getName(), new FileChooserParameterHandler());
      panelParameterHandlers.put(Select.class.getName(), new SelectParameterHandler());
      panelParameterHandlers.put(CheckBox.class.getName(), new CheckBoxParameterHandler());
   }

   /**
    * To get the groupId that represents the uab group id.
    * 
    * @return The groupId to get.
    */
   public String getGroupId() {
      return groupId;
   }

   /**
    * To set the groupId.
    * 
    * @param groupId
    *           The groupId to set.
    */
   public void setGroupId(final String groupId) {
      this.groupId = groupId;
   }

   /**
    * To get the artifactId that represents the uab artifact id.
    * 
    * @return The artifactId to get.
    */
   public String getArtifactId() {
      return artifactId;
   }

   /**
    * To set the artifactId.
    * 
    * @param artifactId
    *           The artifactId to set.
    */
   public void setArtifactId(final String artifactId) {
      this.artifactId = artifactId;
   }

   @Override
   public Object getBackPanelIdentifier() {
      // In every bootstrap mode, Back returns to the launcher panel.
      return "LAUNCHER_PANEL";
   }

   /**
    * Order matters: the panel parameters are handled first, then the per-action parameter sets are
    * recorded, and the application path is read last. The next button then gets "runAction" and is
    * enabled only if the panel data is valid at this moment.
    */
   public void aboutToDisplayPanel() {
      setPanelParameters();
      setParametersByActionType();
      setApplicationPath();
      final BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
      getModel().setNextFinishButtonAction(actionMap.get("runAction"));
      setNextButton();
   }

   /**
    * Sets the parameters of the panel by action type.
    */
   private void setParametersByActionType() {
      final WizardPanel wizardPanel = getPanelComponent();
      // Only radio buttons among the "-Daction" components define actions. Each radio button's
      // action command becomes a key for the parameter set built from its linked components.
      final List<Component> components = wizardPanel.findComponentsByCommandKey("-Daction");
      for (Component actionComponent : components) {
         if (!(actionComponent instanceof RadioButton)) {
            continue;
         }

         final RadioButton radioButton = (RadioButton) actionComponent;
         final String actionCommand = radioButton.getActionCommand();
         // A LinkedHashSet keeps parameters in the order the linked components are listed and
         // drops duplicates. A set is stored even when it is empty, which happens when no linked
         // component has a handler.
         final Set<String> params = new LinkedHashSet<>();
         final List<Component> linkedComponents = radioButton.getLinkedComponents();
         for (Component linkedComponent : linkedComponents) {
            final IPanelParameterHandler handler = panelParameterHandlers.get(linkedComponent.getClass().getName());
            if (handler != null) {
               handler.setActionParameter(linkedComponent, params);
            }
         }

         getModel().setActionParameters(actionCommand, params);
      }
   }

   /**
    * Sets the parameters of the panel.
    */
   private void setPanelParameters() {
      // Only direct children that are WizardGroupPanel are scanned. A part outside a group panel
      // is never passed to a handler.
      final java.awt.Component[] components = super.getPanelComponent().getComponents();
      for (java.awt.Component component : components) {
         if (component instanceof WizardGroupPanel) {
            final WizardGroupPanel groupPanel = (WizardGroupPanel) component;
            final List<IWizardPanelPart> groupComponents = groupPanel.getComponentList();
            for (IWizardPanelPart groupComponent : groupComponents) {
               final IPanelParameterHandler handler = panelParameterHandlers.get(groupComponent.getClass().getName());
               if (handler != null) {
                  // This repeats the lookup that produced handler, so it calls the same handler
                  // object.
                  panelParameterHandlers.get(groupComponent.getClass().getName()).handle(groupComponent);
               }
            }
         }
      }
   }

   /**
    * Sets the application path stored in the model.
    */
   private void setApplicationPath() {
      // The group panels are flattened in component order, and the first
      // ApplicationLocationFileChooser wins. If there is none, the model's application path stays
      // as it was.
      final List<WizardGroupPanel> wizardGroupPanels = Arrays.stream(getPanelComponent().getComponents())
            .filter(c -> c instanceof WizardGroupPanel).collect(Collectors.mapping(c -> (WizardGroupPanel) c, Collectors.toList()));
      final List<IWizardPanelPart> wizardPanelParts = wizardGroupPanels.stream().flatMap(p -> p.getComponentList().stream())
            .collect(Collectors.toList());
      wizardPanelParts.stream().filter(p -> p instanceof ApplicationLocationFileChooser).findFirst()
            .ifPresent(p -> getModel().setApplicationPath(((ApplicationLocationFileChooser) p).getSelectedAbsolutePath()));
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
      final Object source = actionEvent.getSource();
      // treat combo boxes, radio buttons and check boxes
      if (source instanceof JComboBox) {
         // The combo box's name is the command key. For example, a combo named
         // "-DresourcesVersion" showing "1.4.2" sets that command to "1.4.2" and then re-checks
         // multi-package support with a reload of sub-packages.
         final JComboBox comboBox = (JComboBox) source;
         final String commandKey = ((java.awt.Component) source).getName();
         final String commandValue = comboBox.getSelectedItem().toString();
         getModel().setCommand(commandKey, commandValue);
         enableMultiPackageSelection(commandKey, commandValue, true);

      } else if (source instanceof JRadioButton) {
         final String commandKey = ((java.awt.Component) source).getName();
         // Radio buttons store their action command as the value. Check boxes, below, store "true"
         // or "false" from isSelected.
         final String commandValue = actionEvent.getActionCommand();
         getModel().setCommand(commandKey, commandValue);

      } else if (source instanceof JCheckBox) {
         final String commandKey = ((java.awt.Component) source).getName();
         final String commandValue = Boolean.toString(((JCheckBox) source).isSelected());
         getModel().setCommand(commandKey, commandValue);
      }
   }

   /**
    * Enable or disable the Multi Package button.
    * 
    * @param commandKey
    *           : The command name.
    * @param commandValue
    *           : The command value.
    * @param reloadSubpackages
    *           : Whether the subpackages are reloaded into the dialog.
    */
   private void enableMultiPackageSelection(final String commandKey, final String commandValue, final boolean reloadSubpackages) {       
      final String resourcesVersionCommandName = "-DresourcesVersion";
      final String upgradeResourcesVersionCommandName = "-DupgradeResourcesVersion";

      // Only changes to the resources version or the upgrade resources version affect the
      // multi-package button. Any other key falls through and changes nothing.
      if (resourcesVersionCommandName.equals(commandKey) || upgradeResourcesVersionCommandName.equals(commandKey)) {
         boolean select;
         try {
            // The answer depends on the current groupId and artifactId. If the component is not
            // found or is deprecated, the method returns early, leaving the button and any
            // "-DsubPackages" command untouched.
            select = ComponentActionMap.getInstance().isMultiPackageAvailable(groupId, artifactId, commandValue);
         } catch (final ComponentNotFoundException | ComponentDeprecatedException e1) {
            LOGGER.log(Level.FINE, e1.getMessage(), e1);
            return;
         }

         final WizardPanel wizardPanel = getPanelComponent();
         final List<Component> components = wizardPanel.findComponentsByCommandKey(commandKey);
         if (!components.isEmpty()) {
            // The first component found for the key is assumed to be a ResourcesComboBox. Its
            // button reflects availability alone, but sub-packages are loaded only when the combo
            // box is also enabled.
            final ResourcesComboBox resourcesCombo = (ResourcesComboBox) components.get(0);
            final JButton button = resourcesCombo.getMultiPackageButton();
            if (button != null) {
               button.setEnabled(select);
            }

            select = select && resourcesCombo.isEnabled();
            if (select && reloadSubpackages) {
               addSubPackagesToDialog(artifactId, commandValue, resourcesCombo);
            }
         }

         if (!select) {
            // The command is dropped when multi-package is unavailable or the combo box is
            // disabled. This keeps an earlier sub-package choice from outliving the version it was
            // made for.
            getModel().getCommandMap().remove("-DsubPackages");
         }
      }
   }

   /**
    * Gets the subpackages from the resources manager and if there is at least one, then they are added to the dialog.
    * 
    * @param pluginId
    *           : The plugin ID.
    * @param resourcesVersion
    *           : The resources version.
    * @param resourcesCombo
    *           : The resources combo.
    */
   private void addSubPackagesToDialog(final String pluginId, final String resourcesVersion, final ResourcesComboBox resourcesCombo) {
      final IResourcesManager resourcesManager;
      try {
         resourcesManager = ResourcesManager.getInstance();
         // Only major.minor is passed on. For example, "1.4.2" becomes "1.4". The artifactId is
         // passed as the plugin identifier.
         final ArtifactVersion version = new DefaultArtifactVersion(resourcesVersion);
         final String pluginVersion = version.getMajorVersion() + "." + version.getMinorVersion();

         resourcesCombo.addSubPackagesToDialog(pluginId, pluginVersion, resourcesManager);
         
      } catch (final CouldNotGetResourcesManagerException e) {
         final String message = "The ResourcesManager instance could not be obtained: " + e.getMessage();
         // If no resources manager can be obtained, a warning is logged and the dialog is left as
         // it was.
         LOGGER.log(Level.WARNING, message, e);
      }
   }


   /**
    * Checks if the data in the current panel is valid or not and accordingly sets the next button status disabled/enabled.
    */
   private void setNextButton() {
      // Validity is read once here. Later changes arrive through the "dataValid" property event
      // handled in propertyChange.
      getModel().setNextFinishButtonEnabled(getPanelComponent().isDataValid());
   }

   /**
    * Sets the selected document text and name inside the application model command map.
    *
    * @param documentEvent
    *           : A DocumentEvent object.
    */
   private void setSelectedDocument(final DocumentEvent documentEvent) {
      try {         
         final Document document = documentEvent.getDocument();
         // The text component is found through the document's "source" property. The whole text is
         // stored as the value, so every edit replaces the command with the full current text.
         final Object source = document.getProperty("source");
         if (source instanceof java.awt.Component) {
            final String commandKey = ((java.awt.Component) source).getName();         
            final String commandValue = document.getText(0, document.getLength());
            getModel().setCommand(commandKey, commandValue);
         }

         // The application path is refreshed from the application location field only.
         setApplicationPath();
      } catch (final BadLocationException e) {
         // If the text cannot be read, the failure is logged at FINE and the command is not
         // updated.
         LOGGER.log(Level.FINE, "Exception getting the command value from a document: ", e);
      }
   }

   @Override
   public void changedUpdate(final DocumentEvent documentEvent) {
      // All three document callbacks go through the same method, so insertions, removals and
      // attribute changes each rewrite the command in the same way.
      setSelectedDocument(documentEvent);
   }

   @Override
   public void insertUpdate(final DocumentEvent documentEvent) {
      setSelectedDocument(documentEvent);
   }

   @Override
   public void removeUpdate(final DocumentEvent documentEvent) {
      setSelectedDocument(documentEvent);
   }

   @Override
   public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
      // The listeners stay registered while other panels are shown, so events are ignored unless
      // this descriptor is the model's current panel.
      if (!IDENTIFIER.equals(getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier())) {
         return;
      }

      final String propertyName = propertyChangeEvent.getPropertyName();
      final Object propertyValue = propertyChangeEvent.getNewValue();

      if ("dataValid".equals(propertyName)) {
         final boolean value = (Boolean) propertyValue;
         // Validity changes go straight to the wizard's button, whereas setNextButton goes through
         // the model.
         getWizard().setNextFinishButtonEnabled(value);
      } else if ("MULTI_PACKAGE_SELECTED".equals(propertyName)) {
         final List<research.ch.cern.unicos.resources.Package> selectedPackages = (List<research.ch.cern.unicos.resources.Package>) propertyValue;
         // The chosen packages are stored as one "-DsubPackages" value. Support is then
         // re-checked, which can remove that value again if the current version no longer supports
         // sub-packages.
         getModel().setCommand("-DsubPackages", research.ch.cern.unicos.resources.Package.toString(selectedPackages));
         forceResourcesComboBoxEvaluation();
      }
   }

   /**
    * Forces the multi package button if the resources combo box is active.
    */
   private void forceResourcesComboBoxEvaluation() {
      final WizardPanel wizardPanel = getPanelComponent();
      // Disabled combo boxes are skipped. Reload is passed as false so that re-checking does not
      // refill the sub-package dialog the user has just confirmed.
      final List<Component> components = wizardPanel.findComponentsByClass(ResourcesComboBox.class);
      for (Component actionComponent : components) {
         final ResourcesComboBox resourcesComboBox = (ResourcesComboBox) actionComponent;
         if (resourcesComboBox.isEnabled()) {
            final JComboBox comboBox = (JComboBox) resourcesComboBox.getSwingComponent();
            final String commandKey = comboBox.getName();
            final String commandValue = comboBox.getSelectedItem().toString();
            enableMultiPackageSelection(commandKey, commandValue, false);
         }
      }
   }

   @Override
   public void itemStateChanged(final ItemEvent itemEvent) {
      // Deselection events are ignored. The selected item's text overwrites whatever path
      // setApplicationPath or a document edit stored last.
      if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
         getModel().setApplicationPath(itemEvent.getItem().toString());
      }
   }
}
