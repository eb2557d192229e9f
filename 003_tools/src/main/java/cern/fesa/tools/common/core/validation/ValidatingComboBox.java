/*
 * Offers a node's value as a choice among enumerated values and hands each new selection to a
 * ValidationSupport, which checks it, writes a valid value to the node and tells the listeners.
 * When the node's current value is not among the enumerated ones, it is added as an extra item so
 * that it is still shown as selected.
 */
package cern.fesa.tools.common.core.validation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;

import org.w3c.dom.Node;

/**
 * A combo box offering the enumerated values of a type, validating the value chosen.
 */
class ValidatingComboBox extends JComboBox implements ValidatingComponent {

    private static final long serialVersionUID = 1L;

    private final ValidationSupport support;

    ValidatingComboBox(SchemaElementWrapper wrapper, Node node, List<String> values) {
        String current = ValidationSupport.currentValue(node);
        for (String v : values) {
            addItem(v);
        }
        if (!values.contains(current)) {
            addItem(current);
        }
        setSelectedItem(current);
        support = new ValidationSupport(wrapper, node);
        setToolTipText(support.getToolTipText());
        // The listener is registered only after support exists and the first selection is made, so
        // filling the items fires no validation and writes nothing back to the node.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                support.valueChanged(getValue());
            }
        });
    }

    public String getValue() {
        Object selected = getSelectedItem();
        // With no selected item the value is the empty string rather than null.
        return selected == null ? "" : selected.toString();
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
