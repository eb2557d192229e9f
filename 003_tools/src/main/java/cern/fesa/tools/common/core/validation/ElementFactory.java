package cern.fesa.tools.common.core.validation;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cern.fesa.tools.FTException;
import cern.fesa.tools.FTInternalException;

/**
 * Creates new elements as the schema describes them: with their required attributes and the children their
 * content model needs, holding the default value (or the first enumerated value) where the schema gives one.
 */
public class ElementFactory {

    private Document document;

    private final String schemaUri;

    public ElementFactory(Document document, String schemaUri) {
        this.document = document;
        this.schemaUri = schemaUri;
    }

    /**
     * Elements created before the switch stay owned by the previous document.
     */
    public void setCurrentDocument(Document document) {
        this.document = document;
    }

    public String getSchemaUri() {
        return schemaUri;
    }

    /**
     * Create an element of the current document (not inserted).
     *
     * @param location the location of the element in the schema
     * @return the element
     * @throws FTInternalException when the schema has no such element
     */
    public Element createElement(ElementLocation location) throws FTInternalException {
        ElementWrapper wrapper = parser().getElement(location);
        if (wrapper == null) {
            throw new FTInternalException("Element " + location + " not found in the schema");
        }
        return create(wrapper, 0);
    }

    private Element create(ElementWrapper wrapper, int depth) throws FTInternalException {
        // New elements take the namespace of the document element; with no document element they
        // get none.
        String ns = document.getDocumentElement() == null ? null : document.getDocumentElement().getNamespaceURI();
        Element element = document.createElementNS(ns, wrapper.getName());
        for (AttributeWrapper attribute : wrapper.getAttributes()) {
            if (attribute.isRequired()) {
                // Only required attributes are added; optional ones are left out.
                element.setAttributeNS(null, attribute.getName(), initialValue(attribute));
            }
        }
        if (wrapper.getSimpleType() != null) {
            String value = initialValue(wrapper);
            // An empty initial value adds no text node.
            if (value.length() > 0) {
                element.appendChild(document.createTextNode(value));
            }
        }
        // Checked after attributes and value are set, so elements deeper than 20 levels keep those
        // but get no children. This stops recursive content models from expanding forever.
        if (depth > 20) {
            return element;
        }
        String[] children = wrapper.getAllowedElements();
        String path = wrapper.getLocation().getQualifiedName();
        for (int i = 0; i < children.length; i++) {
            int min = wrapper.getChildMinOccurs(children[i]);
            // Children come in content model order, so only the first alternative of a required
            // choice gets created. Later alternatives find it already present.
            if (min == 0 && wrapper.isRequiredChoiceAlternative(children[i]) && !hasAlternative(element, wrapper.getChildAlternatives(children[i]))) {
                // a required choice gets its first alternative
                min = 1;
            }
            for (int n = 0; n < min; n++) {
                ElementWrapper child = parser().getElement(new ElementLocation(path, children[i]));
                if (child == null) {
                    throw new FTInternalException("Element " + path + "/" + children[i] + " not found in the schema");
                }
                element.appendChild(create(child, depth + 1));
            }
        }
        return element;
    }

    private static boolean hasAlternative(Element element, String[] alternatives) {
        List<String> names = Arrays.asList(alternatives);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (names.contains(n.getNodeName())) {
                return true;
            }
        }
        return false;
    }

    /** The default value, else the first enumerated value, else the first of a few plain values the type accepts */
    private static String initialValue(SchemaElementWrapper wrapper) {
        if (wrapper.getDefaultValue() != null) {
            return wrapper.getDefaultValue();
        }
        List<String> values = wrapper.getEnumeration();
        if (!values.isEmpty()) {
            return values.get(0);
        }
        // Tried in order, the first one the type accepts wins (validateValue gives an empty
        // message). For example, an integer type rejects "", the name and "false", so it gets "0";
        // a positive integer gets "1". If none is accepted, "" is used anyway.
        String[] candidates = { "", wrapper.getName(), "false", "0", "1" };
        for (int i = 0; i < candidates.length; i++) {
            if (wrapper.validateValue(candidates[i]).length() == 0) {
                return candidates[i];
            }
        }
        return "";
    }

    /**
     * The schema is looked up on each call; a read failure becomes an internal exception.
     */
    private SchemaParser parser() throws FTInternalException {
        try {
            return SchemaParser.getInstance(schemaUri, null);
        } catch (FTException e) {
            throw new FTInternalException("Could not read schema " + schemaUri, e);
        }
    }
}
