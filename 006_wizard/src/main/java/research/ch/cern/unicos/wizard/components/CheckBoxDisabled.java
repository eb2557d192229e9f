/*
 * A checkbox kept disabled after each item change, whose selected state, rather than its enabled
 * state, decides whether linked components are refreshed or disabled.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

public class CheckBoxDisabled extends CheckBox {

  /**
   * {@inheritDoc}
   */
  @Override
  public void itemStateChanged(final ItemEvent e) {
    if (null == swingComponent) {
      return;
    }
    boolean enabled = ((JCheckBox) this.swingComponent).isSelected();
    itemStateChanged(enabled);
    this.swingComponent.setEnabled(false);
    this.validateData();
  }

}
