/*
 * Draws each kind of wizard component by handing it, with the panel currently stored here, to the
 * renderer built for that kind. The constructor creates one renderer per component type. Each leaf
 * render overload forwards to its renderer, and Java picks the overload from the component's
 * static type. The stored panel is shared state: setPanel stores it, and a Group render replaces
 * it with the panel its renderer returns. Every later leaf render is passed that stored panel,
 * which is null until one of those two calls stores one. The group and panel-descriptor renderers
 * receive this visitor itself, so they can send child components back through these overloads.
 */
package research.ch.cern.unicos.wizard.utilities;

import research.ch.cern.unicos.wizard.components.AButton;
import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.CheckBoxList;
import research.ch.cern.unicos.wizard.components.EditSpecsButton;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.FileSelectionOrderedTable;
import research.ch.cern.unicos.wizard.components.FileSelectionTable;
import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;
import research.ch.cern.unicos.wizard.components.ItemList;
import research.ch.cern.unicos.wizard.components.Label;
import research.ch.cern.unicos.wizard.components.LogicFileFilter;
import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.PluginLabel;
import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourceVersionLabel;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.TypesToProcessTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.renderers.AButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ApplicationLocationFileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.CheckBoxListRenderer;
import research.ch.cern.unicos.wizard.components.renderers.CheckBoxRenderer;
import research.ch.cern.unicos.wizard.components.renderers.EditSpecsButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileSelectionOrderedTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.FileSelectionTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.GenerationResultRenderer;
import research.ch.cern.unicos.wizard.components.renderers.GroupRenderer;
import research.ch.cern.unicos.wizard.components.renderers.IComponentRenderer;
import research.ch.cern.unicos.wizard.components.renderers.IncompatibleSpecsIconRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ItemListRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LogicFileFilterRenderer;
import research.ch.cern.unicos.wizard.components.renderers.LogicFileTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.MasterObjectTableRenderer;
import research.ch.cern.unicos.wizard.components.renderers.PanelDescriptorRenderer;
import research.ch.cern.unicos.wizard.components.renderers.PluginLabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ProgressBarRenderer;
import research.ch.cern.unicos.wizard.components.renderers.RadioButtonRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ResourceVersionLabelRenderer;
import research.ch.cern.unicos.wizard.components.renderers.ResourcesComboBoxRenderer;
import research.ch.cern.unicos.wizard.components.renderers.SelectRenderer;
import research.ch.cern.unicos.wizard.components.renderers.SpecsFileChooserRenderer;
import research.ch.cern.unicos.wizard.components.renderers.TextFieldRenderer;
import research.ch.cern.unicos.wizard.components.renderers.TypesToProcessTableRenderer;

/**
 * Class that keeps all the component renderers and renders them on the visitor call.
 */
public class Renderer implements IRendererVisitor {
   /**
    * The panel on which the components will be rendered.
    */
   protected WizardGroupPanel panel;

   /**
    * The plugin id passed to the resources combo box renderer.
    */
   protected String pluginId;

   /**
    * The plugin version passed to the resources combo box renderer.
    */
   protected String pluginVersion;

   /**
    * The renderer for the {@link AButton}.
    */
   protected IComponentRenderer<AButton> abuttonRenderer;
   /**
    * The renderer for the {@link ApplicationLocationFileChooser}.
    */
   protected IComponentRenderer<ApplicationLocationFileChooser> applicationLocationFileChooserRenderer;
   /**
    * Held by its concrete class rather than through IComponentRenderer, though its render takes
    * the same panel and component as the others.
    */
   protected CheckBoxListRenderer checkBoxListRenderer;
   /**
    * Each renderer field from here on is created once in the constructor and reused for every
    * component of its type. Only the render overload for that type uses it, except the combo box
    * renderer, which also has its plugin setters called.
    */
   protected IComponentRenderer<CheckBox> checkBoxRenderer;
   protected IComponentRenderer<EditSpecsButton> editSpecsButtonRenderer;
   protected IComponentRenderer<FileChooser> fileChooserRenderer;
   protected IComponentRenderer<FileSelectionOrderedTable> fileSelectionOrderedTableRenderer;
   protected IComponentRenderer<FileSelectionTable> fileSelectionTableRenderer;
   protected IComponentRenderer<GenerationResult> generationResultRenderer;
   /**
    * Typed concretely because its render takes this visitor and a group and returns a new
    * WizardGroupPanel, not the usual panel-and-component pair.
    */
   protected GroupRenderer groupRenderer;
   protected IComponentRenderer<IncompatibleSpecsIcon> incompatibleSpecsIconRenderer;
   protected IComponentRenderer<ItemList> itemListRenderer;
   protected IComponentRenderer<Label> labelRenderer;
   protected IComponentRenderer<PluginLabel> pluginLabelRenderer;
   protected IComponentRenderer<LogicFileFilter> logicFileFilterRenderer;
   protected IComponentRenderer<LogicFileTable> logicFileTableRenderer;
   protected IComponentRenderer<MasterObjectTable> masterObjectTableRenderer;
   /**
    * Typed concretely because its render takes this visitor and a descriptor and returns a
    * WizardPanel.
    */
   protected PanelDescriptorRenderer panelDescriptorRenderer;
   protected IComponentRenderer<ProgressBar> progressBarRenderer;
   protected IComponentRenderer<RadioButton> radioButtonRenderer;
   /**
    * Declared through the interface but always built as ResourcesComboBoxRenderer, and the combo
    * box overload casts it back to that class. Assigning any other implementation here would make
    * that cast throw ClassCastException.
    */
   protected IComponentRenderer<ResourcesComboBox> resourcesComboBoxRenderer;
   protected IComponentRenderer<Select> selectRenderer;
   protected IComponentRenderer<SpecsFileChooser> specsFileChooserRenderer;
   protected IComponentRenderer<TextField> textFieldRenderer;
   protected IComponentRenderer<TypesToProcessTable> typesToProcessTableRenderer;
   protected IComponentRenderer<ResourceVersionLabel> resourceVersionLabelRenderer;

   /**
    * Builds one instance of every renderer and leaves the panel null, so setPanel or a Group
    * render must run before any leaf component is drawn onto a real panel.
    */
   public Renderer(String pluginId, String version) {
      this.abuttonRenderer = new AButtonRenderer();
      this.applicationLocationFileChooserRenderer = new ApplicationLocationFileChooserRenderer();
      this.checkBoxListRenderer = new CheckBoxListRenderer();
      this.checkBoxRenderer = new CheckBoxRenderer();
      this.editSpecsButtonRenderer = new EditSpecsButtonRenderer();
      this.fileChooserRenderer = new FileChooserRenderer();
      this.fileSelectionOrderedTableRenderer = new FileSelectionOrderedTableRenderer();
      this.fileSelectionTableRenderer = new FileSelectionTableRenderer();
      this.generationResultRenderer = new GenerationResultRenderer();
      this.groupRenderer = new GroupRenderer();
      this.incompatibleSpecsIconRenderer = new IncompatibleSpecsIconRenderer();
      this.itemListRenderer = new ItemListRenderer();
      this.labelRenderer = new LabelRenderer();
      this.pluginLabelRenderer = new PluginLabelRenderer();
      this.logicFileFilterRenderer = new LogicFileFilterRenderer();
      this.logicFileTableRenderer = new LogicFileTableRenderer();
      this.masterObjectTableRenderer = new MasterObjectTableRenderer();
      this.panelDescriptorRenderer = new PanelDescriptorRenderer();
      this.progressBarRenderer = new ProgressBarRenderer();
      this.radioButtonRenderer = new RadioButtonRenderer();
      this.resourcesComboBoxRenderer = new ResourcesComboBoxRenderer();
      this.selectRenderer = new SelectRenderer();
      this.specsFileChooserRenderer = new SpecsFileChooserRenderer();
      this.textFieldRenderer = new TextFieldRenderer();
      this.typesToProcessTableRenderer = new TypesToProcessTableRenderer();
      this.resourceVersionLabelRenderer = new ResourceVersionLabelRenderer();

      // Kept rather than applied at once, because the combo box overload pushes them into its
      // renderer on every render call.
      this.pluginId = pluginId;
      this.pluginVersion = version;
   }

   /**
    * Swaps the target of all later leaf renders; a later Group render overwrites this value again.
    */
   @Override
   public void setPanel(WizardGroupPanel aPanel) {
      // Stored by reference, so components rendered afterwards are passed this same panel object
      // until the field is reassigned.
      this.panel = aPanel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(CheckBoxList component) {
      // Like every leaf overload, this reads the panel field at call time, so the component goes
      // to whichever panel was stored most recently.
      this.checkBoxListRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(AButton component) {
      this.abuttonRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(CheckBox component) {
      this.checkBoxRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(FileChooser component) {
      this.fileChooserRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(ApplicationLocationFileChooser component) {
      this.applicationLocationFileChooserRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(SpecsFileChooser component) {
      this.specsFileChooserRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(EditSpecsButton component) {
      this.editSpecsButtonRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(GenerationResult component) {
      this.generationResultRenderer.render(this.panel, component);
   }

   /**
    * Forwards the icon and the current panel to its dedicated renderer.
    */
   @Override
   public void render(IncompatibleSpecsIcon component) {
      this.incompatibleSpecsIconRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(ItemList component) {
      this.itemListRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(Label component) {
      this.labelRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(PluginLabel component) {
      this.pluginLabelRenderer.render(this.panel, component);
   }

   /**
    * Forwards the filter and the current panel to its dedicated renderer.
    */
   @Override
   public void render(LogicFileFilter component) {
      this.logicFileFilterRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(final LogicFileTable component) {
      this.logicFileTableRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(MasterObjectTable component) {
      this.masterObjectTableRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(ProgressBar component) {
      this.progressBarRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(RadioButton component) {
      this.radioButtonRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(ResourcesComboBox component) {
      ((ResourcesComboBoxRenderer) this.resourcesComboBoxRenderer).setPluginId(this.pluginId);
      ((ResourcesComboBoxRenderer) this.resourcesComboBoxRenderer).setPluginVersion(this.pluginVersion);
      // The two setters above run on every call, so before the shared combo box renderer draws, it
      // holds this visitor's plugin id and version from the constructor.
      this.resourcesComboBoxRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(Select component) {
      this.selectRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(TextField component) {
      this.textFieldRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public void render(final TypesToProcessTable component) {
      this.typesToProcessTableRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void render(final FileSelectionTable component) {
      this.fileSelectionTableRenderer.render(this.panel, component);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public void render(final FileSelectionOrderedTable component) {
      this.fileSelectionOrderedTableRenderer.render(this.panel, component);
   }

   /**
    * Forwards the label to its renderer with the stored panel, the same field the other overloads
    * read through this.
    */
   @Override
   public void render(ResourceVersionLabel component) {
      this.resourceVersionLabelRenderer.render(panel, component);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public WizardGroupPanel render(Group group) throws ComponentRenderException {
      // The group renderer is handed this visitor so it can route child components back here. Its
      // result replaces the stored panel, so leaf renders after this call go to the new group
      // panel. If the group renderer throws ComponentRenderException, the assignment does not
      // happen and the previous panel stays stored.
      this.panel = this.groupRenderer.render(this, group);
      // Returns the panel that was just stored, so the value returned and the field hold the same
      // object.
      return this.panel;
   }

   /**
    * Hands a whole panel description to its renderer along with this visitor.
    */
   @Override
   public WizardPanel render(PanelDescriptor descriptor) throws ComponentRenderException {
      // Unlike the Group overload, the WizardPanel returned here is not stored, so the current
      // target panel for leaf renders is left unchanged.
      return this.panelDescriptorRenderer.render(this, descriptor);
   }
}
