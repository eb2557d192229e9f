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

/**
 * Visitor turning the wizard components described in a panel XML into Swing components: each
 * component's accept method calls the render method for its class. Leaf components are drawn on
 * the group panel set last.
 */
public interface IRendererVisitor {

   /**
    * @param panel the group panel the leaf components are drawn on
    */
   void setPanel(WizardGroupPanel panel);

   /**
    * Each component's accept method passes itself with its own static type, so the overload is
    * picked at compile time. A new component class needs its own overload here and in every
    * visitor.
    */
   void render(AButton component);

   void render(ApplicationLocationFileChooser component);

   void render(CheckBox component);

   void render(CheckBoxList component);

   void render(EditSpecsButton component);

   void render(FileChooser component);

   void render(FileSelectionOrderedTable component);

   void render(FileSelectionTable component);

   void render(GenerationResult component);

   void render(IncompatibleSpecsIcon component);

   void render(ItemList component);

   void render(Label component);

   void render(PluginLabel component);

   void render(LogicFileFilter component);

   void render(LogicFileTable component);

   void render(MasterObjectTable component);

   void render(ProgressBar component);

   void render(RadioButton component);

   void render(ResourcesComboBox component);

   void render(ResourceVersionLabel component);

   void render(Select component);

   void render(SpecsFileChooser component);

   void render(TextField component);

   /**
    * Only the group and panel renders declare ComponentRenderException; a leaf render throws no
    * checked exception.
    */
   void render(TypesToProcessTable component);

   /**
    * Renders a group of components on a new group panel.
    *
    * @param group the group
    * @return the group panel
    * @throws ComponentRenderException if a component of the group cannot be rendered
    */
   WizardGroupPanel render(Group group) throws ComponentRenderException;

   /**
    * Renders a panel: each of its groups on a group panel.
    *
    * @param descriptor the panel description
    * @return the wizard panel
    * @throws ComponentRenderException if a group cannot be rendered
    */
   WizardPanel render(PanelDescriptor descriptor) throws ComponentRenderException;
}
