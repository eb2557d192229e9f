package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.LogicFileFilter;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link LogicFileFilter} as its label and a text field filtering the logic file
 * table as the user types.
 */
public class LogicFileFilterRenderer extends AComponentRenderer implements IComponentRenderer<LogicFileFilter> {

    @Override
    public void render(final WizardGroupPanel panel, final LogicFileFilter component) {
        final JTextField textField = new JTextField();
        textField.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        // Every edit, typing included, is reported to the component.
        textField.getDocument().addDocumentListener(component);
        final JLabel textLabel = getTextLabel(component);
        // No validation label, so nothing is placed after the field.
        attach(panel, component, textField, textLabel, null);
        addComponentToPanel(panel, component, textField, GridBagConstraints.HORIZONTAL);
    }
}
