package cern.fesa.tools.common.core;

import javax.swing.tree.TreePath;

/**
 * Told when the user follows a link of the message console to a node of the tree.
 */
public interface TreePathLinkListener {

    /** A link to a tree path was followed */
    void treePathLinkUpdated(TreePath path);

    /** A link to the nodes selected by an XPath was followed */
    void treePathLinkUpdated(String xpath);
}
