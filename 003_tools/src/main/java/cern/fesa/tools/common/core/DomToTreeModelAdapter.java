package cern.fesa.tools.common.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;

/**
 * Shows the elements of a DOM document below an XPath as a Swing tree model. Only elements named in the
 * visible set (the schema element names) and not on the ignored list are shown.
 */
public class DomToTreeModelAdapter implements TreeModel {

    private static final Logger log = Logger.getLogger(DomToTreeModelAdapter.class);

    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    private final Collection visibleElements;

    private final Config config;

    private NodeWrapper root;

    public DomToTreeModelAdapter(Document document, String xpath, Collection visibleElements, Config config) {
        this.visibleElements = visibleElements;
        this.config = config;
        try {
            Node node = XPathAPI.selectSingleNode(document, xpath);
            if (node != null) {
                root = new NodeWrapper(node, this);
            }
        } catch (TransformerException e) {
            log.error("Could not select " + xpath, e);
        }
    }

    /** @return the element names shown in the tree */
    public Collection getVisibleElements() {
        return visibleElements;
    }

    /** @return true when the node is an element shown in the tree */
    boolean isVisible(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }
        String name = node.getNodeName();
        if (visibleElements != null && !visibleElements.contains(name)) {
            return false;
        }
        return config == null || !config.isIgnoredElement(name);
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((NodeWrapper) parent).child(index);
    }

    public int getChildCount(Object parent) {
        return ((NodeWrapper) parent).childCount();
    }

    public boolean isLeaf(Object node) {
        return ((NodeWrapper) node).childCount() == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((NodeWrapper) parent).index((NodeWrapper) child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // Values are edited through the node editors, not in the tree
    }

    /**
     * @return the wrappers from the root of the tree down to the node
     */
    public NodeWrapper[] getPathToRoot(NodeWrapper node) {
        List<NodeWrapper> path = new ArrayList<NodeWrapper>();
        Node rootNode = root == null ? null : root.getNode();
        for (Node n = node.getNode(); n != null && n.getNodeType() != Node.DOCUMENT_NODE; n = n.getParentNode()) {
            path.add(0, new NodeWrapper(n, this));
            if (n == rootNode) {
                break;
            }
        }
        return path.toArray(new NodeWrapper[path.size()]);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    public void fireTreeNodesChanged(TreeModelEvent e) {
        for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
            l.treeNodesChanged(e);
        }
    }

    public void fireTreeStructureChanged(TreeModelEvent e) {
        for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
            l.treeStructureChanged(e);
        }
    }
}
