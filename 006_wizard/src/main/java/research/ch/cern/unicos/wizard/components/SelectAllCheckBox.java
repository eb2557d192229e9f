package research.ch.cern.unicos.wizard.components;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/** Check box that toggles the selection of all the check boxes */
public class SelectAllCheckBox extends CheckBox
{
  //ActionHandler

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e)
  {
    //Propagate the state of this check box to all the others
    this.selectAll();
    // The label shows the action the next click will perform; the leading spaces keep both texts
    // about the same width.
    String label = ((JCheckBox) this.swingComponent).isSelected() ? "Unselect All:" : "    Select All:";
    this.textLabel.setText(label);
  }

  //ItemHandler

  /** {@inheritDoc} */
  public void itemStateChanged(ItemEvent e)
  {
    //Without an event nothing needs to be done
    if (e == null)
    {
      // A null event skips both the propagation and the validation.
      return;
    }

    this.selectAll();
    String label = ((JCheckBox) this.swingComponent).isSelected() ? "Unselect All:" : "    Select All:";
    this.textLabel.setText(label);
    //Fire a Business Rule Validation
    this.validateData();
  }

  // Private methods

  /** Selects/unselects all the check boxes of the container according to the state of this check box */
  private void selectAll()
  {
    Container parent = this.swingComponent.getParent();
    boolean value = ((JCheckBox) this.swingComponent).isSelected();

    // Every JCheckBox in the same parent container is affected, this one included, so the group is
    // the container and not a fixed list.
    for (java.awt.Component component : parent.getComponents())
    {
      if (component instanceof JCheckBox)
      {
        ((JCheckBox) component).setSelected(value);
      }
    }
  }

  // Public methods

  /** Unselects all the check boxes. */
  public void clean()
  {
    if (this.swingComponent != null)
    {
      ((JCheckBox) this.swingComponent).setSelected(false);
    }
  }
}
