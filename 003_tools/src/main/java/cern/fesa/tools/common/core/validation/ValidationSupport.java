package cern.fesa.tools.common.core.validation;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * The validation shared by the validating components: checks a value against the schema, writes a valid value
 * to the DOM node and tells the listeners.
 */
class ValidationSupport {

    private final SchemaElementWrapper wrapper;

    private final Node node;

    private final String name;

    private final List<ValidationListener> listeners = new ArrayList<ValidationListener>();

    private boolean valid;

    /**
     * @param wrapper the schema declaration of the node, null when the schema declares none
     * @param node the element or attribute edited
     */
    ValidationSupport(SchemaElementWrapper wrapper, Node node) {
        this.wrapper = wrapper;
        this.node = node;
        this.name = node.getNodeName();
        // A node whose stored value already fails the check starts out invalid. No listener is
        // told, since none can be registered yet.
        this.valid = check(currentValue(node)).length() == 0;
    }

    String getName() {
        return name;
    }

    boolean isValid() {
        return valid;
    }

    String getToolTipText() {
        if (wrapper == null) {
            return name + " (not declared in the schema)";
        }
        String doc = wrapper.getToolTipText();
        String type = wrapper.getSimpleType() == null ? "" : wrapper.getSimpleType().getName();
        // Schema documentation wins. Otherwise the name is followed by the simple type name, or
        // given alone when that type has no name.
        return doc.length() > 0 ? doc : (type == null ? name : name + " : " + type);
    }

    private String check(String value) {
        if (wrapper == null) {
            // An undeclared node never validates, so it can be shown but never written.
            return "'" + name + "' is not declared in the schema";
        }
        return wrapper.validateValue(value);
    }

    void addValidationListener(ValidationListener listener) {
        listeners.add(listener);
    }

    /**
     * Validate a value typed by the user; a valid value is written to the node.
     */
    void valueChanged(String value) {
        String reason = check(value);
        // Set before the listeners run, so isValid() already gives the new outcome inside them.
        valid = reason.length() == 0;
        if (valid) {
            // Only a valid value is written; after a failure the node keeps its last valid value.
            setValue(node, value);
            // Iterates over a copy, so a listener may add listeners without a
            // ConcurrentModificationException.
            for (ValidationListener l : new ArrayList<ValidationListener>(listeners)) {
                l.validationSuccess();
            }
        } else {
            for (ValidationListener l : new ArrayList<ValidationListener>(listeners)) {
                l.validationFailure(reason);
            }
        }
    }

    /** @return the text value of an element (its text children) or the value of an attribute */
    static String currentValue(Node node) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return ((Attr) node).getValue();
        }
        StringBuilder b = new StringBuilder();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only text and CDATA children count. Comments, processing instructions and child
            // elements are skipped, so mixed content yields its text joined.
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                b.append(n.getNodeValue());
            }
        }
        return b.toString();
    }

    static void setValue(Node node, String value) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            ((Attr) node).setValue(value);
            return;
        }
        Node n = node.getFirstChild();
        while (n != null) {
            // The next sibling is taken before removal, because a removed node no longer has one.
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                node.removeChild(n);
            }
            n = next;
        }
        // An empty value leaves no text node at all, rather than an empty one.
        if (value.length() > 0) {
            // Inserted first, so child elements and comments stay after the text.
            node.insertBefore(node.getOwnerDocument().createTextNode(value), node.getFirstChild());
        }
    }
}
