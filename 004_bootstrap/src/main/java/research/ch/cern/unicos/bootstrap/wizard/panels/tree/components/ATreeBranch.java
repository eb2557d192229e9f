package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * General node representation.
 */
public abstract class ATreeBranch implements TreeNode {
  /**
   * Insertion-ordered map, so child indexes follow the order children were first added; adding a
   * name twice replaces the child but keeps its original position.
   */
  final Map<String, ATreeBranch> childrenComponents;

  private final TreeNode parent;
  private final String name;

  /**
   * Default constructor.
   * 
   * @param parent
   *          The node's parent
   * @param name
   *          The node's name
   */
  ATreeBranch(final TreeNode parent, final String name) {
    this.childrenComponents = new LinkedHashMap<>();
    this.parent = parent;
    this.name = name;
  }

  
  @Override
  public TreeNode getParent() {
    return parent;
  }
  
  /**
   * Gets the node's name
   * 
   * @return The node's name
   */
  public String getName() {
    return name;
  }

  /**
   * Checks whether a child with the given name exists.
   * 
   * @param artifactId
   *          The child to check
   * @return True if the children contain a child with the given name.
   */
  boolean containsChild(final String artifactId) {
    return childrenComponents.containsKey(artifactId);
  }

  /**
   * Adds the given children.
   * 
   * @param component
   *          The children to add
   */
  void addChild(final ATreeBranch component) {
    childrenComponents.put(component.getName(), component);
  }

  /**
   * Find a children by name.
   * 
   * @param id
   *          The children name
   * @return The tree branch if it has been found, null otherwise
   */
  ATreeBranch findChild(final String id) {
    return childrenComponents.get(id);
  }

  @Override
  public TreeNode getChildAt(final int childIndex) {
    // Linear walk because the map has no index access; negative indexes fall through and return
    // null.
    if (childIndex < childrenComponents.size()) {
      int count = 0;

      for (ATreeBranch childrenComponent : childrenComponents.values()) {

        if (count == childIndex) {
          return childrenComponent;
        }

        count++;
      }
    }

    return null;
  }

  @Override
  public int getChildCount() {
    return childrenComponents.size();
  }

  @Override
  public int getIndex(final TreeNode node) {
    int count = 0;
    for (ATreeBranch childrenComponent : childrenComponents.values()) {
      if (childrenComponent.equals(node)) {
        return count;
      }

      count++;
    }

    // An unknown node yields 0, not -1, so it cannot be told apart from the first child.
    return 0;
  }
}
