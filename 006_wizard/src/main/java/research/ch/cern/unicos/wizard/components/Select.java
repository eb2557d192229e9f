package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/** This component represents a combo box */
public class Select extends Component implements PropertyChangeListener
{
  /** The default insets for the text label component on the left */
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(2, 10, 2, 2);

  /** The default insets for the validation label component on the left */
  private static final Insets DEFAULT_VALIDATION_INSETS = new Insets(0, 0, 0, 0);
  
  /** The default insets for the combo box component on the right */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(2, 10, 2, 0);

  /** The default component width */
  private static final int DEFAULT_WIDTH = 100;

  /**
   * The list of options for the combo box
   */
  protected LinkedHashMap<String, String> options;

  /** Flag that indicates if the linked components have been initialized */
  protected boolean linkedComponentsInitialized;

  /** the object stored of the previous JComboBox selection */
  private Object previousValue;

  /** The command key for the combo box actionCommands. Optional. */
  private String commandKey;

  /** The action command of the combo box */
  private String actionCommand;

  /**
   * Map that contains the combo values and the linked components to be enabled/disabled. Each key represents a combo value. Each value is the list of
   * components that will be enabled when the combo value (represented by its key) is selected
   */
  private Map<String, List<Component>> linkedComponentsMap;

  /** Constructor that performs the component initialization */
  public Select()
  {
    super();
    setWidth(DEFAULT_WIDTH);
    this.labelInsets = DEFAULT_LABEL_INSETS;
    this.validationLabelInsets = DEFAULT_VALIDATION_INSETS;
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }

  /**
   * {@inheritDoc}
   */
  public void accept(IRendererVisitor visitor) throws ComponentRenderException
  {
    visitor.render(this);
  }

  // ActionHandler

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e)
  {
    JComboBox comboBox = ((JComboBox) this.swingComponent);
    String selection = comboBox.getSelectedItem().toString();
    // When "-" is selected, the last real selection is kept; if there is none yet, the item at
    // index 1 is used instead, so linked components always follow a real option.
    if ("-".equals(selection) && previousValue != null)
    {
      selection = previousValue.toString();
    }
    else if ("-".equals(selection) && comboBox.getItemCount() > 1) {
      selection = ((JComboBox) this.swingComponent).getItemAt(1).toString();
    }
    this.enableLinkedComponents(selection);
    // Stored after enabling so that enableComponent can later re-enable the components linked to
    // this same selection.
    this.previousValue = selection;
    // fire a Business Rule Validation
    this.validateData();
  }

  /**
   * Enables the component linked to the selected item
   * @param selection The selected option for the combo box
   */
  private void enableLinkedComponents(String selection)
  {
   if (this.linkedComponentsMap == null)
   {
     return;
   }

   // Disabling runs before the visibility check, so components linked to other values are switched
   // off even while the combo is hidden.
   this.disableComponentsLinkedToDifferentSelection(selection);


   // A hidden combo enables nothing, which keeps the linked components of an invisible selector
   // disabled.
   if (!this.swingComponent.isVisible())
   {
     return;
   }

   List<Component> components = this.linkedComponentsMap.get(selection);
   if (components == null)
   {
     return;
   }

   for (Component component : components)
   {
     component.enableComponent();
   }
  }

  /**
   * Disables the components that must be disabled
   * @param selection The selection for the combo component
   */
  private void disableComponentsLinkedToDifferentSelection(String selection)
  {
    Set<String> keys = this.linkedComponentsMap.keySet();

    for (String key : keys)
    {
      // A component listed under both the selection and another key is disabled here and then
      // re-enabled by the caller, so the selected value wins.
      if (key.equals(selection))
      {
        continue;
      }

      List<Component> components = this.linkedComponentsMap.get(key);
      for (Component component : components)
      {
        component.disableComponent();
      }
    }
  }

  /**
   * Enables the component and re-enables the components linked to the current combo value
   */
  @Override
  public void enableComponent()
  {
    super.enableComponent();
    // Re-enable the components linked to the previous selection, if any
    if (this.previousValue != null)
    {
      // previousValue holds a string set by actionPerformed, so this restores the linked state for
      // the last real selection.
      this.enableLinkedComponents(this.previousValue.toString());
    }
  }

  /** Disables the component and all it's linked components */
  @Override
  public void disableComponent()
  {
    super.disableComponent();

    if (this.linkedComponentsMap != null)
    {
      Collection<List<Component>> componentCollection = this.linkedComponentsMap.values();
      for (List<Component> components : componentCollection)
      {
        for (Component component : components)
        {
          component.disableComponent();
        }
      }
    }
  }

  /**
   * @return the options
   */
  public Map<String, String> getOptionsList()
  {
    return options;
  }

  /**
   * Set the option list
   * @param options the options to set
   */
  public void setOptionList(List<String> options)
  {
    // Each option becomes its own key and value; insertion order is kept, and a duplicate entry
    // collapses into one key.
    this.options = options.stream()
                          .collect(LinkedHashMap::new, (m, i) -> m.put(i, i), Map::putAll);
  }

  /**
   * Set the option map
   * @param options The linked map with options (keys and values)
   */
  public void setOptionMap(LinkedHashMap<String, String> options)
  {
    this.options = options;
  }

  /**
   * @param l the action listener to add
   */
  public void addActionListener(ActionListener l)
  {
    ((JComboBox) this.swingComponent).addActionListener(l);
  }

  /**
   * Command key of the combo box
   * @return The combo box command key property
   */
  public String getCommandKey()
  {
    return commandKey;
  }

  /**
   * Sets the combo box command key
   * @param commandKey The value for the combo box command key
   */
  public void setCommandKey(String commandKey)
  {
    this.commandKey = commandKey;
  }

  /** {@inheritDoc} */
  public Object getComponentData()
  {
    return ((JComboBox) swingComponent).getSelectedItem();
  }

  /**
   * Set the combo box value to {@code value}
   * @param value The selected value for the combo box
   * @throws WrongComponentValueException
   */
  public void setValue(Object value) throws WrongComponentValueException
  {
    // With an xPath the value goes to the config node, and the combo is not checked; without one,
    // a value missing from the list leaves the selection unchanged and throws.
    if ((this.xPath != null) && !("".equals(this.xPath)))
    {
      this.setNodeValue(value);
    }
    else
    {
      JComboBox component = (JComboBox) this.swingComponent;
      component.setSelectedItem(value);
      if (!value.equals(component.getSelectedItem()))
      {
        throw new WrongComponentValueException("Wrong parameter value. " + this.label + " '" + value + "'");
      }
    }
  }

  /**
   * Sets the value from the default values, or from the config.xml file if it exist. (Override)
   */
  @Override
  public void loadData()
  {
    this.setValidationResult("");
    // Listeners are registered once, on the first load only, so repeated loads do not add
    // duplicate visibility listeners.
    if (!this.linkedComponentsInitialized)
    {
      this.initializeLinkedComponents();
    }
    if ((StringUtils.isEmpty(this.xPath)))
    {
      return;
    }

    // Linked components load before the combo selection changes, so the selection events that
    // follow act on their loaded state.
    this.loadLinkedComponentsData();
    Object value = configMapper.getNodeValue(this.xPath);
    if ((value != null) && (this.swingComponent != null))
    {
      JComboBox combo = (JComboBox) this.swingComponent;
      if ("".equals(value))
      {
        // An empty stored value, or one not found among the items, falls back to the first item.
        combo.setSelectedIndex(0);
      }
      else
      {
        combo.setSelectedItem(value.toString());
        if (!value.toString().equals(combo.getSelectedItem().toString()))
        {
          combo.setSelectedIndex(0);
        }
      }
    }
    this.validateData();
    this.setTooltipText();
  }

  /** Loads the data into the linked components */
  private void loadLinkedComponentsData()
  {
    if (this.linkedComponentsMap == null)
    {
      return;
    }

    Collection<List<Component>> componentCollection = this.linkedComponentsMap.values();
    for (List<Component> components : componentCollection)
    {
      for (Component component : components)
      {
        component.loadData();
      }
    }

  }

  /**
   * Adds a {@link PropertyChangeListener} to each linked component that must be enabled / disabled so as to track its visibility. When the visibility
   * of a linked component changes, it is set back to the visibility of the combo
   */
  protected void initializeLinkedComponents()
  {
    if (this.linkedComponentsMap == null)
    {
      return;
    }

    Set<Component> componentSet = new HashSet<>();
    // The set removes duplicates, so a component linked under several keys gets only one listener.
    this.linkedComponentsMap.values().forEach(componentSet::addAll);

    for (Component component : componentSet)
    {
      component.addPropertyChangeListener("visible", this);
    }
    this.linkedComponentsInitialized = true;
  }

  /**
   * Enables or disables the component
   * @param value True to enable the component and false to disable.
   */
  public void setEnabled(boolean value)
  {
    super.setEnabled(value);
    // The config value is used only if the node exists and its value is non-empty.
    Optional<Object> valueFromXPath = Optional.ofNullable(xPath).map(s -> configMapper.getNode(s))
    .map(o -> configMapper.getNodeValue(xPath))
    .filter(s -> !s.isEmpty())
    .map(s -> s);
    if (this.swingComponent != null)
    {
      JComboBox combo = (JComboBox) this.swingComponent;
      valueFromXPath.ifPresent(combo::setSelectedItem);
      if (!valueFromXPath.isPresent())
      {
        int selectIndex = combo.getSelectedIndex();
        // Re-selecting the current index fires the combo's action listeners, so the linked
        // components are refreshed even when the selection stays the same.
        combo.setSelectedIndex(selectIndex);
      }
    }
  }

  /**
   * Cleans the content of the component. The first value is passed as selected
   */
  public void clean()
  {
    if (this.swingComponent != null)
    {
      JComboBox combo = (JComboBox) this.swingComponent;
      if (combo.getItemCount() > 0)
      {
        combo.setSelectedIndex(0);
      }
    }
  }

  /**
   * The command key for the combo box actionCommands. Optional
   * @return The actionCommand value
   */
  public String getActionCommand()
  {
    return actionCommand;
  }

  /**
   * Sets the {@code actionCommand} to the given value
   * @param actionCommand
   */
  public void setActionCommand(String actionCommand)
  {
    this.actionCommand = actionCommand;
  }

  /**
   * Property that contains each combo value and its list of linked components to be enabled/disabled. Each key represents a combo value. Each value is
   * the list of components that will be enabled when the combo value (represented by the key) is selected
   * @return The map that contains the combo values and the linked components to be enabled/disabled
   */
  public Map<String, List<Component>> getLinkedComponentsMap()
  {
    return linkedComponentsMap;
  }

  /**
   * Property that contains each combo value and its linked components to be enabled/disabled. Each key represents a combo value. Each value is the list
   * of components that will be enabled when the combo value (represented by the key) is selected. If the value is not a list, and is a single component,
   * it is transformed into a list to avoid getting ccast exeptions.
   * @param linkedComponents -
   */
  public void setLinkedComponentsMap(Map<String, List<Component>> linkedComponents)
  {
    // Values are checked at runtime because a generic map can hold a single Component where a List
    // is declared; such a value is wrapped in a one-element list.
    for (String key : linkedComponents.keySet())
    {
      Object value = linkedComponents.get(key);
      if ((!(value instanceof List)) && (value instanceof Component))
      {
        List<Component> components = new ArrayList<>();
        components.add((Component) value);
        // Replacing the value of an existing key is not a structural change, so this does not
        // break iteration over the key set.
        linkedComponents.put(key, components);
      }
    }
    this.linkedComponentsMap = linkedComponents;
  }

  /**
   * {@inheritDoc}
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
      // The selection is resolved the same way as in actionPerformed, so the listener applies to
      // the components linked to the effective value.
      JComboBox comboBox = ((JComboBox) this.swingComponent);
      String selection = comboBox.getSelectedItem().toString();
      if ("-".equals(selection) && previousValue != null)
      {
        selection = previousValue.toString();
      }
      else if ("-".equals(selection) && comboBox.getItemCount() > 1) {
        selection = ((JComboBox) this.swingComponent).getItemAt(1).toString();
      }
      List<Component> components = this.linkedComponentsMap.get(selection);
      if (components == null)
      {
        return;
      }
  
      Component source = (Component) evt.getSource();
      Object newValue = evt.getNewValue();
      Set<Component> componentSet = new HashSet<>(components);
      // Only components linked to the current selection are corrected; their visibility is forced
      // back to the combo's own visibility.
      Boolean changeVisibility = componentSet.contains(source) && !newValue.equals(this.isVisible());
  
      if (changeVisibility)
      {
        source.setVisible(this.isVisible());
      }
  }
}
