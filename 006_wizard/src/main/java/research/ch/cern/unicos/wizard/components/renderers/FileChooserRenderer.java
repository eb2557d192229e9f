package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;

import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a file chooser: label, buttons, the (read only) path field and validation label on one
 * row. The path is chosen with the Browse button.
 */
public class FileChooserRenderer extends AFileChooserRenderer implements IComponentRenderer<FileChooser> {

    @Override
    public void render(final WizardGroupPanel panel, final FileChooser component) {
        createFileChooserComponent(panel, component, createPathField(component), true);
    }

    /**
     * Creates the path field of a file chooser; its document tells the component and the panel
     * listeners of each change.
     *
     * @param component the file chooser
     * @return the path field
     */
    protected static JTextField createPathField(final FileChooser component) {
        final JTextField textField = new JTextField();
        textField.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        // Minimum equal to preferred, so GridBagLayout does not shrink the field when the panel is
        // too small for preferred sizes.
        textField.setMinimumSize(new Dimension(component.getWidth(), component.getHeight()));
        // The user cannot type a path; only code changes the text.
        textField.setEditable(false);
        textField.setName(component.getCommandKey());
        // A DocumentEvent carries only the document, so this property lets the listener find the
        // field it came from.
        textField.getDocument().putProperty("source", textField);
        textField.getDocument().addDocumentListener(component);
        return textField;
    }
}
