package cern.fesa.tools.common.core.validation;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;

/**
 * Builds the component editing the value of an element or an attribute from its schema type: a combo box for an
 * enumeration, a text area for a multi-line value, a text field otherwise.
 */
public class ValidatingComponentBuilder {

    private Document document;

    private final Config config;

    public ValidatingComponentBuilder(Document document, Config config) {
        this.document = document;
        this.config = config;
    }

    public void setCurrentDocument(Document document) {
        this.document = document;
    }

    /**
     * Build the editor of an element value.
     *
     * @return the component, null when the schema gives the element no value
     * @throws FTException when the schema cannot be read
     */
    public ValidatingComponent buildElement(ElementLocation location, Node node, String schemaUri, Config config) throws FTException {
        ElementWrapper element = SchemaParser.getInstance(schemaUri, config).getElement(location);
        // Returns no component for an element the schema does not index, or for one with
        // element-only content (no simple type).
        if (element == null || element.getSimpleType() == null) {
            return null;
        }
        return build(element, node);
    }

    /**
     * Build the editor of an attribute value; an attribute the schema does not declare gets a field that
     * reports it.
     *
     * @throws FTException when the schema cannot be read
     */
    public ValidatingComponent buildAttribute(AttributeLocation location, Node attribute, String schemaUri, Config config) throws FTException {
        // wrapper is null for an undeclared attribute; build then falls through to a text field
        // holding a null wrapper.
        AttributeWrapper wrapper = SchemaParser.getInstance(schemaUri, config).getAttribute(location);
        return build(wrapper, attribute);
    }

    private ValidatingComponent build(SchemaElementWrapper wrapper, Node node) {
        // An enumeration takes precedence over a multi-line value.
        if (wrapper != null) {
            List<String> values = wrapper.getEnumeration();
            if (!values.isEmpty()) {
                return new ValidatingComboBox(wrapper, node, values);
            }
        }
        // The choice between text area and text field rests on whether the stored value contains a
        // newline, not on the type. It is made once, when the component is built.
        if (ValidationSupport.currentValue(node).indexOf('\n') >= 0) {
            return new ExtendedTextElement(wrapper, node);
        }
        return new ValidatingTextField(wrapper, node);
    }
}
