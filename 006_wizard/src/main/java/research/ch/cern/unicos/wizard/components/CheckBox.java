package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.event.ViewEvent;
import research.ch.cern.unicos.wizard.event.ViewEventType;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * CheckBox component. The value of this component is a boolean which can represent true if the checkbox is
 * selected and false otherwise.
 * 
 */
public class CheckBox extends ASelectableComponent implements ItemListener {
  /** The initial value. */
  private boolean initialValue;

  /**
   * Components shown only while the box is checked.
   */
  protected List<Component> linkedVisibleComponents;

  /**
   * Components enabled only while the box is unchecked.
   */
  protected List<Component> linkedComponentsUnchecked;

  /** The default height and width. */
  private static final int DEFAULT_WIDTH = 29, DEFAULT_HEIGHT = 23;

  /** The default label insets. */
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(2, 10, 2, 5);

  /** The default validation label insets. */
  private static final Insets DEFAULT_VALIDATION_INSETS = new Insets(0, 0, 0, 0);

  /** The default component insets. */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(2, 10, 2, 5);

  /**
   * Constructor. Initialises the component.
   */
  public CheckBox() {
    super();
    this.width = DEFAULT_WIDTH;
    this.height = DEFAULT_HEIGHT;
    this.labelInsets = DEFAULT_LABEL_INSETS;
    this.validationLabelInsets = DEFAULT_VALIDATION_INSETS;
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }

  /**
   * Accepts the renderer visitor.
   * 
   * @param visitor the renderer visitor
   * @throws ComponentRenderException if component rendering fails
   */
  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Returns the initial value.
   * 
   * @return The initial value
   */
  public boolean getInitialValue() {
    return initialValue;
  }

  /**
   * Sets the initial value.
   * 
   * @param value The initial value
   */
  public void setInitialValue(final boolean value) {
    this.initialValue = value;
  }

  /**
   * Adds an action listener to the component.
   * 
   * @param listener The listener to add
   */
  @Override
  public void addActionListener(final ActionListener listener) {
    if (swingComponent != null) {
      ((JCheckBox) swingComponent).addActionListener(listener);
    }
  }

  /**
   * Removes an action listener from the component.
   * 
   * @param listener The action listener to remove
   */
  public void removeDocumentListener(final ActionListener listener) {
    if (swingComponent != null) {
      ((JCheckBox) swingComponent).removeActionListener(listener);
    }
  }

  /**
   * The value represents the state of the checkbox. True if the checkbox is selected and false otherwise.
   * 
   * @return The value of the component.
   */
  @Override
  public Object getComponentData() {
    if (swingComponent != null) {
      return ((JCheckBox) swingComponent).isSelected();
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean setNodeValue(final Object value) {
    // Writes nothing while panels are being rendered or while the box is disabled, so loading the
    // UI cannot overwrite the stored config.
    if (!isRenderingPanels() && this.isEnabled()) {
      // Any text other than "true", ignoring case, is stored as false.
      Boolean booleanValue = Boolean.valueOf(value.toString());
      this.configMapper.setNodeValue(xPath, booleanValue);
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setEnabled(final boolean value) {
    super.setEnabled(value);
    if (!isRenderingPanels()) { // updating components state at creation stage is enough
      // A null event is allowed, since the event is never read.
      this.itemStateChanged(null);
    }
  }

  /**
   * Implementation of the interface ItemListener. When the state of the item changes it enables/disables
   * related components.
   * 
   * @param e item event
   */
  @Override
  public void itemStateChanged(final ItemEvent e) {
    if (null == swingComponent) {
      return;
    }
    // Linked components follow the checked state only while the box itself is enabled. When it is
    // disabled, every linked list is disabled.
    boolean enabled = ((JCheckBox) this.swingComponent).isEnabled();
    itemStateChanged(enabled);
  }

  /**
   * Implementation for itemStateChanged(ItemEvent). Used by child classes to make the execution dependent on
   * the enabled state of the component
   * 
   * @param enabled current enabled state of the component
   */
  protected void itemStateChanged(final boolean enabled) {
    if (enabled) {
      // Assumes swingComponent is set here, because getComponentData returns null otherwise.
      boolean value = Boolean.parseBoolean(getComponentData().toString());
      setLinkedComponentsEnabled(linkedComponents, value);
      setLinkedComponentsEnabled(linkedComponentsUnchecked, !value);
      setComponentsVisible(linkedVisibleComponents, value);
      validateData();
      Runnable r = () -> viewEventConsumer.accept(new ViewEvent(this, ViewEventType.CHECKBOX_VALUE_CHANGED));
      // The view event is sent on a new thread, so listeners run outside the caller's thread and
      // in no guaranteed order.
      new Thread(r).start();
    } else {
      setLinkedComponentsEnabled(linkedComponents, false);
      setLinkedComponentsEnabled(linkedComponentsUnchecked, false);
      setLinkedComponentsEnabled(linkedVisibleComponents, false);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void loadData() {
    // With no xPath, nothing is loaded and only validation runs.
    if (StringUtils.isEmpty(xPath)) {
      validateData();
      return;
    }
    Object value = configMapper.getNodeValue(xPath);
    if (null != value && null != swingComponent) {
      boolean selected = Boolean.parseBoolean(value.toString());

      // Linked components follow this box's current visibility. Visible-linked components appear
      // only when the box is both visible and checked.
      boolean visible = ((JCheckBox) swingComponent).isVisible();
      ((JCheckBox) swingComponent).setSelected(selected);
      // Update components
      setComponentsVisible(linkedComponents, visible);
      setLinkedComponentsEnabled(linkedComponents, selected);
      setLinkedComponentsEnabled(linkedComponentsUnchecked, !selected);
      setComponentsVisible(linkedVisibleComponents, selected && visible);
    }
    this.validateData();
    this.setTooltipText();
  }

  /** {@inheritDoc} */
  @Override
  public void clean() {
    if (null != swingComponent) {
      ((JCheckBox) swingComponent).setSelected(false);

      // After clean the box is unchecked, so the unchecked-linked components are enabled and the
      // checked-linked ones are disabled and hidden.
      setLinkedComponentsEnabled(linkedComponents, false);
      setLinkedComponentsEnabled(linkedComponentsUnchecked, true);
      setComponentsVisible(linkedVisibleComponents, false);

    }
  }

  /** {@inheritDoc} */
  @Override
  protected void setValidationResult(final String validationResult) {
    // do nothing
  }

  /**
   * Sets the linked visible components.
   * 
   * @param l the linkedVisibleComponents to set
   */
  public void setLinkedVisibleComponents(final List<Component> l) {
    linkedVisibleComponents = l;
    subscribeToProperty(linkedVisibleComponents, "dataValid");
  }

  /**
   * Returns the linked visible components.
   * 
   * @return the linkedVisibleComponents
   */
  public List<Component> getLinkedVisibleComponents() {
    return linkedVisibleComponents;
  }

  /**
   * Sets the linked components which are enabled when the checkbox is unchecked.
   * 
   * @param l list of associated components
   */
  public void setLinkedComponentsUnchecked(final List<Component> l) {
    linkedComponentsUnchecked = l;
    subscribeToProperty(linkedComponentsUnchecked, "dataValid");
  }

  /**
   * returns the linked components which are enabled when the checkbox is unchecked.
   * 
   * @return the linked components
   */
  public List<Component> getLinkedComponentsUnchecked() {
    return linkedComponentsUnchecked;
  }

  /**
   * Sets the components visible.
   * 
   * @param components
   * @param value
   */
  protected void setComponentsVisible(final List<Component> components, final boolean value) {
    if (components == null || components.isEmpty()) {
      return;
    }
    for (Component component : components) {
      if (null != component) {
        component.setVisible(value);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setVisible(final boolean value) {
    super.setVisible(value);
    if (null != swingComponent) {
      boolean isVisible = ((JCheckBox) swingComponent).isVisible();
      boolean isSelected = ((JCheckBox) swingComponent).isSelected();
      // Hiding the box hides its dependents as well. Showing it restores them according to its
      // checked state.
      if (!isVisible) {
        setComponentsVisible(linkedVisibleComponents, false);
        setComponentsVisible(linkedComponents, false);
      } else {
        setComponentsVisible(linkedComponents, true);
        setComponentsVisible(linkedVisibleComponents, isSelected);
        itemStateChanged(null); // refresh the inferred enabled state of the linked components
      }
    }
    // The event is fired even when the Swing component is not yet set.
    viewEventConsumer.accept(new ViewEvent(this, ViewEventType.CHECKBOX_VISIBLE));
  }

  /**
   * Sets the linked components enabled value.
   * 
   * @param components
   * @param value
   */
  protected void setLinkedComponentsEnabled(final List<Component> components, final boolean value) {
    if (components == null || components.isEmpty()) {
      return;
    }
    for (Component component : components) {
      if (null != component) {
        component.setEnabled(value);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void checkLinkedComponentsValue() {
    // An enabled linked radio button counts as valid only when its group has a selection.
    // Other components count only when they are enabled. Throws if
    // linkedComponents is null.
    for (int i = 0; i < linkedComponents.size(); i++) {
      Component component = linkedComponents.get(i);
      if (component instanceof RadioButton) {
        ButtonGroup group = ((RadioButton) component).getButtonGroup();
        if (component.isEnabled() && (group == null || group.getSelection() == null)) {
          setDataValid(false);
          return;
        }
      } else if (component.isEnabled() && !component.isDataValid()) {
        setDataValid(false);
        return;
      }
    }
    // Valid only when no linked component failed.
    setDataValid(true);
  }

}
