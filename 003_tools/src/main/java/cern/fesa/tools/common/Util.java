package cern.fesa.tools.common;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.DomToTreeModelAdapter;
import cern.fesa.tools.common.core.MessageConsole;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;
import cern.fesa.tools.common.core.validation.ValidationAPI;
import cern.fesa.tools.common.core.validation.ValidationError;

/**
 * Helpers turning tree paths into schema locations and XPath expressions.
 */
public class Util {

    private static final Logger log = Logger.getLogger(Util.class);

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private Util() {
    }

    /**
     * @param path a path "/a/b/c"
     * @return the path of the parent "/a/b", "" for a top path
     */
    public static String getParentPath(String path) {
        // Null is treated like a top path.
        if (path == null) {
            return "";
        }
        int idx = path.lastIndexOf('/');
        // idx <= 0 covers both no slash and only a leading one: "/a/b/c" gives "/a/b", while "/a"
        // and "a" give "".
        return idx <= 0 ? "" : path.substring(0, idx);
    }

    /**
     * @param rootParentPath the path above the root of the tree
     * @param parentPath the tree path of the parent node, null for the root
     * @param nodeName the element name
     * @return the schema location of the element
     */
    public static ElementLocation getElementLocation(String rootParentPath, TreePath parentPath, String nodeName) {
        return new ElementLocation(getPath(rootParentPath, parentPath), nodeName);
    }

    /**
     * @return the schema location of an attribute of the element nodeName
     */
    public static AttributeLocation getAttributeLocation(String rootParentPath, TreePath parentPath, String nodeName, String attrName) {
        return new AttributeLocation(getPath(rootParentPath, parentPath), nodeName, attrName);
    }

    /**
     * @return the schema location of an element named after its DOM ancestors
     */
    public static ElementLocation getElementLocation(Node parent, String nodeName) {
        StringBuilder path = new StringBuilder();
        // Walks up only while nodes are elements, so it stops at the Document. For a parent <b>
        // under root <a>, this gives "/a/b".
        for (Node n = parent; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            path.insert(0, "/" + n.getNodeName());
        }
        return new ElementLocation(path.toString(), nodeName);
    }

    private static String getPath(String rootParentPath, TreePath parentPath) {
        // A null root parent path counts as "". Each tree node then appends its element name: "/x"
        // with nodes a and b gives "/x/a/b".
        StringBuilder path = new StringBuilder(rootParentPath == null ? "" : rootParentPath);
        if (parentPath != null) {
            Object[] nodes = parentPath.getPath();
            for (int i = 0; i < nodes.length; i++) {
                // Every node of the tree path must be a NodeWrapper, else the cast throws
                // ClassCastException.
                path.append('/').append(((NodeWrapper) nodes[i]).getNode().getNodeName());
            }
        }
        return path.toString();
    }

    /**
     * @param xpath the XPath of the root of the tree
     * @param path a tree path
     * @return an XPath selecting the node of the tree path, with the position of each step among its namesakes
     */
    public static String getPathAsString(String xpath, TreePath path, Config config) {
        // The tree root's name replaces the last step of xpath. For example, xpath "/doc/root"
        // with the root and then the second "item" child gives "/doc/root/item[2]".
        StringBuilder result = new StringBuilder(getParentPath(xpath));
        Object[] nodes = path.getPath();
        for (int i = 0; i < nodes.length; i++) {
            Node node = ((NodeWrapper) nodes[i]).getNode();
            result.append('/').append(node.getNodeName());
            // The root step gets no position. Other positions start at 1 and count only preceding
            // element siblings of the same name, as XPath does.
            if (i > 0) {
                int position = 1;
                for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(node.getNodeName())) {
                        position++;
                    }
                }
                result.append('[').append(position).append(']');
            }
        }
        return result.toString();
    }

    /**
     * When an element takes part in a key or a keyref, print the references of the document left broken
     * (the identity constraint errors) to the console, each with a link to its node.
     */
    public static void printNotValidReferences(ElementLocation location, Document document, DomToTreeModelAdapter model,
            ValidatingComponentBuilder builder, String schemaUri, MessageConsole console, Config config) throws FTException {
        printNotValidReferences(SchemaParser.getInstance(schemaUri, config).getElement(location), document, model, schemaUri, console, config);
    }

    /**
     * When an attribute takes part in a key or a keyref, print the references of the document left broken to
     * the console.
     */
    public static void printNotValidReferences(AttributeLocation location, Document document, DomToTreeModelAdapter model,
            ValidatingComponentBuilder builder, String schemaUri, MessageConsole console, Config config) throws FTException {
        printNotValidReferences(SchemaParser.getInstance(schemaUri, config).getAttribute(location), document, model, schemaUri, console, config);
    }

    private static void printNotValidReferences(SchemaElementWrapper wrapper, Document document, DomToTreeModelAdapter model,
            String schemaUri, MessageConsole console, Config config) throws FTException {
        // An element with no key selector and no depending elements cannot break references, so
        // the full document validation is skipped.
        if (wrapper == null || (!wrapper.hasKeySelector() && wrapper.getDependingElements().isEmpty())) {
            return;
        }
        List<ValidationError> errors = ValidationAPI.validateDocument(document, schemaUri, config);
        for (Iterator<ValidationError> i = errors.iterator(); i.hasNext();) {
            ValidationError error = i.next();
            // Only identity constraint errors (key, keyref) are printed; all other validation
            // errors are ignored here.
            if (error.getMessage() == null || !error.getMessage().startsWith("cvc-identity-constraint")) {
                continue;
            }
            Node node = (Node) error.getRelatedNode();
            if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE) {
                // An error on an attribute is shown on its owner element, because tree nodes are
                // elements.
                node = ((Attr) node).getOwnerElement();
            }
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                console.append(error.getMessage(), MessageConsole.ERROR, new TreePath(model.getPathToRoot(new NodeWrapper(node, model))));
            } else {
                // Without an element to point to, the message is printed with no link.
                console.append(error.getMessage(), MessageConsole.ERROR);
            }
            log.debug("Broken reference: " + error.getMessage());
        }
    }
}
