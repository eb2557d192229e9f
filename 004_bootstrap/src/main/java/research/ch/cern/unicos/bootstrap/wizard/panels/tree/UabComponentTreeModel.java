package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;

/**
 * The tree model that will show Artifact components.
 */
public class UabComponentTreeModel extends DefaultTreeModel {
  private static final long serialVersionUID = 17483108586513253L;

  /**
   * Default constructor.
   * 
   * @param root
   *          The tree root
   */
  public UabComponentTreeModel(final TreeNode root) {
    super(root);
  }

  /**
   * Creates a tree specifying whether any node can have children, or whether only certain nodes can have children.
   * 
   * @param root
   *          a TreeNode object that is to be the root of the tree
   * @param asksAllowsChildren
   *          a boolean, false if any node can have children, true if each node is asked to see if it can have children
   * @see DefaultTreeModel#DefaultTreeModel(TreeNode, boolean)
   */
  public UabComponentTreeModel(final TreeNode root, final boolean asksAllowsChildren) {
    super(root, asksAllowsChildren);
  }

  /**
   * The leaf has already been updated by getCellEditorValue, so this only fires a change event
   * instead of storing newValue.
   */
  @Override
  public void valueForPathChanged(final TreePath path, final Object newValue) {
    // Assumes only leaves are edited; a branch path here would throw ClassCastException.
    UabComponentTreeLeaf aNode = (UabComponentTreeLeaf) path.getLastPathComponent();
    this.nodeChanged(aNode);
  }
}
