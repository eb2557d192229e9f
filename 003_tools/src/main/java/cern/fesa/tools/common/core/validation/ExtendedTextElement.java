/*
 * Shows an element or attribute value in a 5-row, 40-column text area. Each document edit passes
 * the whole text to ValidationSupport and recolours the text, black when valid and red otherwise.
 * Validation listeners and validity queries go through the same support object.
 */
package cern.fesa.tools.common.core.validation;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Node;

/**
 * A multi-line text area for long element values, validating its value as it is typed.
 */
public class ExtendedTextElement extends JTextArea implements ValidatingComponent {

    private static final long serialVersionUID = 1L;

    private final ValidationSupport support;

    public ExtendedTextElement(SchemaElementWrapper wrapper, Node node) {
        // The initial text is set by the superclass before the listener is registered, so filling
        // the area does not count as a change.
        super(ValidationSupport.currentValue(node), 5, 40);
        support = new ValidationSupport(wrapper, node);
        setToolTipText(support.getToolTipText());
        // Colours the initial value too, since no document event reports it.
        setForeground(support.isValid() ? Color.BLACK : Color.RED);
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
