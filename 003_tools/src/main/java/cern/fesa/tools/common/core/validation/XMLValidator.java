package cern.fesa.tools.common.core.validation;

import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.NodeWrapper;

/**
 * Checks single values and single structural changes against a schema.
 */
public class XMLValidator {

    /**
     * Only static helpers; never instantiated.
     */
    private XMLValidator() {
    }

    /**
     * Validate the value of an element.
     *
     * @param location the location of the element in the schema
     * @param schemaUri the schema
     * @param value the value
     * @param config the editor settings
     * @return "" when the value is valid, the reason otherwise
     * @throws FTException when the schema cannot be read
     */
    public static String validateElement(ElementLocation location, String schemaUri, String value, Config config) throws FTException {
        // The schema is obtained through SchemaParser on every call; reading it may throw
        // FTException.
        ElementWrapper element = SchemaParser.getInstance(schemaUri, config).getElement(location);
        if (element == null) {
            // An undeclared element is returned as a reason rather than thrown, so callers treat
            // it like any invalid value.
            return "Element " + location.getQualifiedName() + " is not declared in the schema";
        }
        return element.validateValue(value);
    }

    /**
     * Validate the value of an attribute.
     *
     * @param location the location of the attribute in the schema
     * @param schemaUri the schema
     * @param value the value
     * @param config the editor settings
     * @return "" when the value is valid, the reason otherwise
     * @throws FTException when the schema cannot be read
     */
    public static String validateAttribute(AttributeLocation location, String schemaUri, String value, Config config) throws FTException {
        AttributeWrapper attribute = SchemaParser.getInstance(schemaUri, config).getAttribute(location);
        if (attribute == null) {
            return "Attribute " + location.getQualifiedName() + " is not declared in the schema";
        }
        return attribute.validateValue(value);
    }

    /**
     * Tell whether one more element may be added to a parent: the parent's content model allows the element
     * and holds fewer of them than it accepts.
     *
     * @param newLocation the location of the element to add
     * @param beforeLocation the location of the child the element would be added before, null for anywhere
     * @param parent the parent node
     * @param schemaUri the schema
     * @param config the editor settings
     * @return true when the element can be added
     * @throws FTException when the schema cannot be read
     */
    public static boolean canAdd(ElementLocation newLocation, ElementLocation beforeLocation, NodeWrapper parent, String schemaUri, Config config) throws FTException {
        // The parent's declaration is found from the new element's location, so parent must be the
        // node at that location's parent path.
        ElementWrapper parentElement = SchemaParser.getInstance(schemaUri, config).getElement(newLocation.getParentLocation());
        String name = newLocation.getElementName();
        if (parentElement == null || !parentElement.isAllowedChild(name)) {
            return false;
        }
        // This only checks that the anchor is an allowed child. The order of children in the
        // content model is not checked here.
        if (beforeLocation != null && !parentElement.isAllowedChild(beforeLocation.getElementName())) {
            return false;
        }
        int max = parentElement.getChildMaxOccurs(name);
        // Only a single-occurrence choice member is limited: with max 1, any other alternative
        // already present blocks the add. Example: analog present, so digital is refused.
        if (max == 1 && parentElement.getChildAlternatives(name) != null) {
            // a single choice holds one alternative only
            String[] alternatives = parentElement.getChildAlternatives(name);
            for (int i = 0; i < alternatives.length; i++) {
                // The element's own name is skipped; its own count is checked below.
                if (!alternatives[i].equals(name) && countChildren(parent.getNode(), alternatives[i]) > 0) {
                    return false;
                }
            }
        }
        // Example: with max 2 and one link present, 1 < 2, so the add is allowed; with two present
        // it is refused.
        return max == ElementWrapper.UNBOUNDED || countChildren(parent.getNode(), name) < max;
    }

    /**
     * Tell whether an element may be removed from its parent: the parent keeps at least as many of them as its
     * content model needs.
     *
     * @param location the location of the element to remove
     * @param parent the parent node
     * @param schemaUri the schema
     * @param config the editor settings
     * @return true when the element can be removed
     * @throws FTException when the schema cannot be read
     */
    public static boolean canRemove(ElementLocation location, NodeWrapper parent, String schemaUri, Config config) throws FTException {
        ElementWrapper parentElement = SchemaParser.getInstance(schemaUri, config).getElement(location.getParentLocation());
        if (parentElement == null) {
            return false;
        }
        String name = location.getElementName();
        // Strictly greater. With minOccurs 1 and one child present, removal is refused; with two
        // present it is allowed.
        return countChildren(parent.getNode(), name) > parentElement.getChildMinOccurs(name);
    }

    private static int countChildren(Node parent, String name) {
        int count = 0;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Matches by node name, which includes any prefix, and counts direct children only.
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                count++;
            }
        }
        return count;
    }
}
