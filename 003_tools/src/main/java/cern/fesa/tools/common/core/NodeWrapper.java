package cern.fesa.tools.common.core;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A DOM node as a node of the editor tree. Its children are the child elements the tree model shows. Two
 * wrappers of the same DOM node are equal.
 */
public class NodeWrapper {

    private final Node node;

    private final DomToTreeModelAdapter creator;

    public NodeWrapper(Node node, DomToTreeModelAdapter creator) {
        this.node = node;
        this.creator = creator;
    }

    public Node getNode() {
        return node;
    }

    /** @return the tree model this wrapper belongs to */
    public DomToTreeModelAdapter getCreator() {
        return creator;
    }

    public NamedNodeMap getAttributes() {
        return node.getAttributes();
    }

    /** @return the number of children shown in the tree */
    public int childCount() {
        // childCount, child and index all walk the DOM children on every call and must filter with
        // the same isShown, or the indices they give will not agree.
        int count = 0;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isShown(n)) {
                count++;
            }
        }
        return count;
    }

    /** @return the child shown at that index, null when there is none */
    public NodeWrapper child(int index) {
        int count = 0;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isShown(n)) {
                if (count == index) {
                    // A new wrapper is made on each call, so wrappers must be compared with
                    // equals, never with ==.
                    return new NodeWrapper(n, creator);
                }
                count++;
            }
        }
        return null;
    }

    /** @return the index of a child among the children shown, -1 when it is not one of them */
    public int index(NodeWrapper child) {
        int count = 0;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isShown(n)) {
                if (n == child.getNode()) {
                    return count;
                }
                count++;
            }
        }
        return -1;
    }

    /** @return the wrapper of the parent node, null for a node without parent */
    public NodeWrapper getParent() {
        // For the document element this wraps the Document node itself; null only comes for a node
        // without any parent.
        Node parent = node.getParentNode();
        return parent == null ? null : new NodeWrapper(parent, creator);
    }

    public NodeWrapper getPreviousSibling() {
        for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
            if (isShown(n)) {
                return new NodeWrapper(n, creator);
            }
        }
        return null;
    }

    public NodeWrapper getNextSibling() {
        for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (isShown(n)) {
                return new NodeWrapper(n, creator);
            }
        }
        return null;
    }

    public boolean hasPreviousSibling() {
        return getPreviousSibling() != null;
    }

    public boolean hasNextSibling() {
        return getNextSibling() != null;
    }

    private boolean isShown(Node n) {
        // Without a tree model only element nodes count as children; with one, the model decides
        // what is shown.
        return creator == null ? n.getNodeType() == Node.ELEMENT_NODE : creator.isVisible(n);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity of the DOM node alone; the model is ignored. hashCode follows
        // the node, so equal wrappers hash alike.
        return obj instanceof NodeWrapper && ((NodeWrapper) obj).node == node;
    }

    @Override
    public int hashCode() {
        return node.hashCode();
    }

    @Override
    public String toString() {
        return node.getNodeName();
    }
}
