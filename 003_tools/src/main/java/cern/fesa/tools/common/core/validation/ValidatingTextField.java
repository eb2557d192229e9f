/*
 * Edits a node's value as free text, starting from the node's current text. Each insertion,
 * removal or attribute change in the field's document goes to a ValidationSupport, which checks
 * the text, writes a valid value to the node and tells the listeners. The text is shown red while
 * the value is invalid and black while it is valid.
 */
package cern.fesa.tools.common.core.validation;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Node;

/**
 * A text field validating its value as it is typed.
 */
class ValidatingTextField extends JTextField implements ValidatingComponent {

    private static final long serialVersionUID = 1L;

    private final ValidationSupport support;

    ValidatingTextField(SchemaElementWrapper wrapper, Node node) {
        // The field is 30 columns wide.
        super(ValidationSupport.currentValue(node), 30);
        support = new ValidationSupport(wrapper, node);
        setToolTipText(support.getToolTipText());
        // The first value is colored from the validity that support computed when it was built,
        // before any edit is made.
        showValidity();
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
    }

    private void changed() {
        support.valueChanged(getText());
        showValidity();
    }

    private void showValidity() {
        setForeground(support.isValid() ? Color.BLACK : Color.RED);
    }

    public String getValue() {
        return getText();
    }

    public String getComponentName() {
        return support.getName();
    }

    public boolean hasValidValue() {
        return support.isValid();
    }

    public void addValidationListener(ValidationListener listener) {
        support.addValidationListener(listener);
    }
}
