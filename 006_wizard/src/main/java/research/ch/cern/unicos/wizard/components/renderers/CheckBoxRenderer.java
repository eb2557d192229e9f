/*
 * Renders a wizard check box as a label cell followed by a JCheckBox on the same grid row. render
 * passes the component's own grid position to createCheckComponent, which wires the check box to
 * the component as item listener, attaches both widgets and applies the initial value.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 *
 * This class is responsible for rendering a check box.
 *
 *
 */
public class CheckBoxRenderer extends AComponentRenderer implements IComponentRenderer<CheckBox> {

    protected void createCheckComponent(final WizardGroupPanel panel, final CheckBox component, final int col, final int row) {
        final JLabel textLabel = getTextLabel(component);
        final String componentDescription = component.getCurrentDescription();

        if (componentDescription != null) {
            textLabel.setToolTipText(componentDescription);
        }

        // Overriding setEnabled makes every enable or disable call fire the component's action
        // command, even when the state does not change. Listeners on that command therefore react
        // to enabling as well as to clicks.
        final JCheckBox checkBox = new JCheckBox() {
            @Override
            public void setEnabled(final boolean value) {
                super.setEnabled(value);
                // fire the component's action command whenever the enabled state is set
                if (component.getActionCommand() != null) {
                    final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, component.getActionCommand());
                    super.fireActionPerformed(ae);
                }

            }
        };
        checkBox.setMnemonic(component.getMnemonic());
        checkBox.addItemListener(component);
        checkBox.setActionCommand(component.getActionCommand());
        checkBox.setName(component.getCommandKey());

        component.addPropertyChangeListener("dataValid", panel);
        component.setSwingComponent(checkBox);
        component.setTextLabel(textLabel);

        panel.addComponent(component);

        // Add the label for the check box with the default layout constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = component.getLabelInsets();

        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = component.getLabelGridWidth();
        constraints.gridheight = component.getLabelGridHeight();

        panel.add(textLabel, constraints);
        // add the check box
        constraints.gridx = col + component.getLabelGridWidth();
        constraints.insets = component.getSwingComponentInsets();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        constraints.gridwidth = component.getGridWidth();
        constraints.gridheight = component.getGridHeight();

        panel.add(checkBox, constraints);

        final boolean initialValue = component.getInitialValue();

        if (initialValue) {
            // doClick selects the box the same way a user click does, so the component, as item
            // listener, is notified of the initial true value. A false initial value leaves the
            // box unselected with no event.
            checkBox.doClick();
        }

        // The component's enabled state is re-applied only after the check box is attached and
        // laid out.
        component.setEnabled(component.isEnabled());
    }

    @Override
    public void render(final WizardGroupPanel panel, final CheckBox component) {
        createCheckComponent(panel, component, component.getGridX(), component.getGridY());

    }

}
