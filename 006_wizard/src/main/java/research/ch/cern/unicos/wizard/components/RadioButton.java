/*
 * Wraps a Swing JRadioButton as a wizard component that writes its action command into the
 * configuration when clicked and enables or disables its linked components as its selection
 * changes. setSwingComponent must run before setButtonGroup, stateChanged and the value methods,
 * because previousState is read from the button and the group registers that button. Validity
 * depends on whether the shared ButtonGroup holds any selection, so a button counts as valid once
 * any sibling in its group is chosen.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

public class RadioButton extends ASelectableComponent implements ChangeListener {
  
  /**
   * Last selection state seen by stateChanged, first read in setSwingComponent, so linked
   * components are toggled only on real transitions.
   */
  private boolean previousState;

  private ButtonGroup buttonGroup;
  
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(5, 5, 5, 5);
  
  public RadioButton() {
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }
  
  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }
  
  @Override
  public void addActionListener(ActionListener l) {
    ((JRadioButton) swingComponent).addActionListener(l);    
  }
  
  @Override
  public void clean() {
    // Acts only when the component is rendered and bound to a configuration path; clearing the
    // group deselects every button in it, not just this one.
    if (swingComponent != null && xPath != null){ 
      if(getButtonGroup() != null){
        this.getButtonGroup().clearSelection();
      }
    }
  }
  
  @Override  
  public void setSwingComponent(JComponent c) {
    this.swingComponent = c;
    this.previousState = ((JRadioButton) this.swingComponent).isSelected(); 
  }


  @Override
  public void stateChanged(ChangeEvent event) {
    
    boolean selectedValue = ((JRadioButton) this.swingComponent).isSelected(); 
    // A JRadioButton fires ChangeEvents for arming, pressing and rollover as well, so only a
    // change in the selected flag is passed on.
    if (this.previousState != selectedValue) {
      this.setLinkedComponentsEnabled(selectedValue);
      this.previousState = selectedValue;
    }    
  }
  
  protected void setLinkedComponentsEnabled(boolean value){
    
    // An absent or empty link list is a no-op, and null entries inside it are skipped.
    if (linkedComponents == null || linkedComponents.isEmpty()) {
      return;
    }
    
    int size = this.linkedComponents.size();
    for (int i = 0; i < size; i++) {
      Component lc = this.linkedComponents.get(i);
      if (lc != null) {
        lc.setEnabled(value);  
      }
    }    
  }

  public ButtonGroup getButtonGroup() {
    return buttonGroup;
  }

  public void setButtonGroup(ButtonGroup buttonGroup) {
    this.buttonGroup = buttonGroup;
    // The Swing button must already be set, since it is the button, not this wrapper, that the
    // group keeps to a single selection.
    this.buttonGroup.add((JRadioButton)this.swingComponent);
  }

  @Override
  public void setValue(Object value) {
    Boolean b = (Boolean)value;
    // Only true has an effect, and false leaves the button as it is; doClick fires the action
    // listeners, so actionPerformed stores the value and revalidates.
    if (b) {
      JRadioButton rb = (JRadioButton)this.swingComponent;
      rb.doClick();
    }
  }

  @Override
  protected void checkLinkedComponentsValue() {

    // Linked radio buttons count as valid when their group has a selection; other linked
    // components must be enabled and valid; the first failure marks this component invalid and
    // stops.
    for (int i = 0; i < this.linkedComponents.size(); i++) {
      Component component = this.linkedComponents.get(i);
      if (component instanceof RadioButton) {
        ButtonGroup group = ((RadioButton)component).getButtonGroup();
        if(group == null || (group.getSelection() == null)){
          this.setDataValid(false);
          return;
        }
      }
      else{
        if (!component.isEnabled() || !component.isDataValid()) {
          this.setDataValid(false);
          return;
        }
      }
    }
    this.setDataValid(true);
  }
  
  @Override
  public void loadData() {
    if (StringUtils.isEmpty(this.xPath)){
      return;      
    }
    // A stored value equal to this button's label selects it, e.g. a stored "Manual" selects only
    // the button labelled "Manual"; a null value returns before the tooltip is set.
    Object value = this.configMapper.getNodeValue(this.xPath);
    if(value == null){    
      return;
    }
    else if (StringUtils.equals(this.getLabel(), value.toString())) {
      ((JRadioButton) this.swingComponent).setSelected(true);
    }
    this.setTooltipText();    
  }
  
  @Override
  protected void setTooltipText() {
    String description = getComponentDescription();
    if(!StringUtils.isEmpty(description)){
      ((JRadioButton) this.swingComponent).setToolTipText(description);
    }    
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    
    // The configuration is written only when a path is bound, but validation runs on every click.
    if (!StringUtils.isEmpty(this.xPath)){
      this.setNodeValue(command);
    }
    this.validateData();    
  }
  
  @Override
  public Object getComponentData() {
    JRadioButton rdb = (JRadioButton) swingComponent;
    if (rdb.isSelected()) {
      return rdb.getText();
    }
    return null;
  }

  @Override
  public boolean isDataValid() {
    // Hidden buttons are always reported valid.
    if (!swingComponent.isVisible()) {
      return true;
    }
    return (getButtonGroup().getSelection() != null);
  }
  
  @Override
  public void validateData() {
    if (!this.canBeValidated()) {
      // Not validatable: a bound but unrendered component is left untouched; otherwise it is
      // marked valid with the message cleared.
      if(this.xPath != null && this.swingComponent == null){
        return;
      }
      this.setDataValid(true);
      this.setValidationResult("");
      return;
    }
    
    ButtonGroup group = getButtonGroup();
    ButtonModel sel = group.getSelection();
    if (sel != null) {
      this.setValidationResult("");
      this.setDataValid(true);
    } else {
      // No group selection marks the component invalid but leaves any earlier message in place.
      this.setDataValid(false);
    }
  }



}
