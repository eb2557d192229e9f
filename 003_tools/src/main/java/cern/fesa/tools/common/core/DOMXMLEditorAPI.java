package cern.fesa.tools.common.core;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;

/**
 * Structural changes of the edited document, keeping the editor tree in step.
 */
public class DOMXMLEditorAPI {

    private static final Logger log = Logger.getLogger(DOMXMLEditorAPI.class);

    private DOMXMLEditorAPI() {
    }

    /**
     * Remove a node from the document and select its parent.
     *
     * @param tree the editor tree
     * @param node the node to remove
     * @param source the source of the tree events
     */
    public static void removeNode(JTree tree, NodeWrapper node, Object source) {
        Node parent = node.getNode().getParentNode();
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
            log.warn("Node " + node + " has no parent element, not removed");
            return;
        }
        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        TreePath parentPath = new TreePath(model.getPathToRoot(new NodeWrapper(parent, model)));
        parent.removeChild(node.getNode());
        model.fireTreeStructureChanged(new TreeModelEvent(source, parentPath));
        tree.setSelectionPath(parentPath);
    }

    /**
     * Put a new element, as the schema describes it, in the place of a node and select it.
     *
     * @param tree the editor tree
     * @param node the node to replace
     * @param location the schema location of the new element
     * @param factory the element factory
     * @param source the source of the tree events
     * @param config the editor settings
     * @throws FTInternalException when the element cannot be created
     */
    public static void replaceNode(JTree tree, NodeWrapper node, ElementLocation location, ElementFactory factory, Object source, Config config) throws FTInternalException {
        Node parent = node.getNode().getParentNode();
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
            throw new FTInternalException("Node " + node + " has no parent element, not replaced");
        }
        DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
        TreePath parentPath = new TreePath(model.getPathToRoot(new NodeWrapper(parent, model)));
        Element newElement = factory.createElement(location);
        parent.replaceChild(newElement, node.getNode());
        model.fireTreeStructureChanged(new TreeModelEvent(source, parentPath));
        tree.setSelectionPath(parentPath.pathByAddingChild(new NodeWrapper(newElement, model)));
    }
}
