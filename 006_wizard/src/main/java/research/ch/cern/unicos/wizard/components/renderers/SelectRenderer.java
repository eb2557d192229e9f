package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a select: label, combo box of the options and validation label on one row.
 */
public class SelectRenderer extends AComponentRenderer implements IComponentRenderer<Select> {

    @Override
    public void render(final WizardGroupPanel panel, final Select component) {
        final JComboBox<String> comboBox = new JComboBox<>();
        // A null options list gives an empty combo box. Items are added before the listener, so
        // the first item being selected sends no action to the component.
        if (component.getOptionsList() != null) {
            // Only the keys are shown, in the map's iteration order.
            for (String option : component.getOptionsList().keySet()) {
                comboBox.addItem(option);
            }
        }
        comboBox.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        comboBox.setName(component.getCommandKey());
        comboBox.setActionCommand(component.getActionCommand());

        final JLabel textLabel = getTextLabel(component);
        final JLabel validationLabel = getValidationLabel(component);
        attach(panel, component, comboBox, textLabel, validationLabel);
        addComponentToPanel(panel, component, comboBox, GridBagConstraints.NONE);
        // Added once the component holds the combo box, which its action handler reads.
        comboBox.addActionListener(component);
        // This checks the initial selection without waiting for a user action.
        component.validateData();
    }
}
