/*
 * Builds the JTextField of a text component and attaches it with its text and validation labels.
 * Every document change and every Enter press is sent to the component. An initial validation runs
 * once the field is placed.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a text field: label, text field and validation label on one row. Each change of the
 * text is validated by the component.
 */
public class TextFieldRenderer extends AComponentRenderer implements IComponentRenderer<TextField> {

    @Override
    public void render(final WizardGroupPanel panel, final TextField component) {
        final JTextField textField = new JTextField();
        textField.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        // The minimum size equals the preferred size. GridBagLayout falls back to the minimum size
        // when space is short, so the field keeps its configured size.
        textField.setMinimumSize(new Dimension(component.getWidth(), component.getHeight()));
        textField.setEditable(component.isEditable());
        textField.setName(component.getCommandKey());
        // The document's "source" property stores the field, so a listener holding only a
        // DocumentEvent can get back to the field through the document.
        textField.getDocument().putProperty("source", textField);
        // Typing reaches the component through the document listener, and Enter reaches it through
        // the action listener.
        textField.getDocument().addDocumentListener(component);
        textField.addActionListener(component);

        final JLabel textLabel = getTextLabel(component);
        final JLabel validationLabel = getValidationLabel(component);
        attach(panel, component, textField, textLabel, validationLabel);
        addComponentToPanel(panel, component, textField, GridBagConstraints.HORIZONTAL);
        // The first validation runs after attach and layout, without waiting for the first edit.
        component.validateData();
    }
}
