package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for components that behave as selectable components (checkbox, radio buttons).
 * 
 */
public abstract class ASelectableComponent extends Component implements PropertyChangeListener {

  /** The Swing selectable component mnemonic. */
  protected int mnemonic;

  /** The command keu used for the action command. */
  protected String commandKey;

  /** The action command. */
  protected String actionCommand;

  /** A list of linked components. */
  protected List<Component> linkedComponents;

  /**
   * Default constructor. Initialises the mnemonic to -1.
   */
  protected ASelectableComponent() {
    // A mnemonic of -1 means no mnemonic is set.
    super();
    mnemonic = -1;
    linkedComponents = new ArrayList<>();
  }

  /**
   * Obtains the mnemonic.
   * 
   * @return the mnemonic
   */
  public int getMnemonic() {
    return mnemonic;
  }

  /**
   * Sets the mnemonic.
   * 
   * @param mnemonic the mnemonic to set
   */
  public void setMnemonic(final int mnemonic) {
    this.mnemonic = mnemonic;
  }

  /**
   * Sets the action command.
   * 
   * @param command the action command
   */
  public void setActionCommand(final String command) {
    actionCommand = command;
  }

  /**
   * Obtains the action command.
   * 
   * @return the action command
   */
  public String getActionCommand() {
    return actionCommand;
  }

  /**
   * Obtains the command key.
   * 
   * @return the command key
   */
  public String getCommandKey() {
    return commandKey;
  }

  /**
   * Sets the command key.
   * 
   * @param commandKey the command key
   */
  public void setCommandKey(final String commandKey) {
    this.commandKey = commandKey;
  }

  /**
   * Adds the current object as property change listener for a list of components linked to it.
   * 
   * @param components
   * @param property
   */
  protected void subscribeToProperty(final List<Component> components, final String property) {
    // Registers this component only for the named property. Each call adds this component as a
    // listener again, so calling it twice on the same list produces duplicate notifications.
    components.forEach(c -> c.addPropertyChangeListener(property, this));
  }

  /**
   * Sets linked components
   * 
   * @param l the linkedComponents to set
   */
  public void setLinkedComponents(final List<Component> l) {
    // The list is kept by reference rather than copied. Components that were subscribed earlier
    // stay subscribed after the list is replaced.
    linkedComponents = l;
    subscribeToProperty(linkedComponents, "dataValid");
  }

  /**
   * @return the linkedComponents
   */
  public List<Component> getLinkedComponents() {
    return linkedComponents;
  }

  /**
   * Implementation of the property change listener.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    if (propertyName == null || !"dataValid".equals(propertyName)) {
      return;
    }
    Object propertyValue = evt.getNewValue();
    // Assumes dataValid events carry a non-null Boolean. A null value would throw on unboxing.
    boolean value = (Boolean) propertyValue;
    // If the new value equals the current validity, nothing changes.
    if (null != dataValid && dataValid == value) {
      return;
    }
    // While this component is valid, any change in a linked component marks it invalid at once
    // without rechecking. Only an invalid or unset state triggers a full recheck.
    if (null != dataValid && dataValid) {
      setDataValid(false);
      return;
    }
    checkLinkedComponentsValue();
  }

  /**
   * Checks the linked components validation to set it as invalid.
   */
  protected abstract void checkLinkedComponentsValue();
}
