/*
 * Builds the whole tree from a flat list of components in three levels. The first level holds
 * groups, named by the artifact id up to the first hyphen. The second holds artifact-id branches.
 * The third holds version leaves. Group nodes are also instances of this class, made through the
 * private constructor, so only the public constructor builds content and resets the counters.
 * Children keep the order in which they were first met.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreeNode;

import research.ch.cern.unicos.interfaces.IComponent;

/**
 * The tree root.
 */
public class UabComponentTreeRoot extends ATreeBranch {
  /**
   * Default constructor.
   * 
   * @param artifacts
   *          The artifact's list
   */
  public UabComponentTreeRoot(final List<IComponent> artifacts) {
    this(null, "UAB Components");
    addComponents(artifacts);
    // The install and remove counts are static and shared, so they start from zero for each new
    // tree.
    UabComponentTreeLeaf.resetNumVersionsToInstall();
  }

  private UabComponentTreeRoot(final ATreeBranch parent, final String nodeName) {
    super(parent, nodeName);
  }

  private void addComponents(final List<IComponent> artifacts) {
    for (IComponent artifact : artifacts) {
      String artifactId = artifact.getArtifactId();
      // For example, "abc-core" and "abc-ui" both fall in group "abc". An id with no hyphen
      // becomes its own group.
      String artifactGroup = getArtifactGroup(artifactId);

      // Groups
      if (!this.containsChild(artifactGroup)) {
        UabComponentTreeRoot component = new UabComponentTreeRoot(this, artifactGroup);
        this.addChild(component);
      }

      // Artifact ids
      ATreeBranch groupNode = this.findChild(artifactGroup);
      // Repeated artifact ids reuse one branch, so their versions collect under it.
      if (!groupNode.containsChild(artifactId)) {
        UabComponentTreeBranch component = new UabComponentTreeBranch(groupNode, artifactId);
        groupNode.addChild(component);
      }

      // Version
      UabComponentTreeBranch artifactNode = (UabComponentTreeBranch) groupNode.findChild(artifactId);
      // addVersion re-sorts the versions, newest first, after each insert.
      artifactNode.addVersion(artifact);
    }
  }

  private String getArtifactGroup(final String artifactId) {
    return artifactId.split("-")[0];
  }

  @Override
  public Enumeration<TreeNode> children() {
    // A node with no children enumerates itself as its one child, while getChildCount still
    // reports 0.
    if (childrenComponents.size() == 0) {
      return Collections.enumeration(Collections.singletonList((TreeNode) this));
    } else {
      return Collections
              .enumeration(childrenComponents.values().stream().map(childNode -> (TreeNode) childNode).collect(Collectors.toList()));
    }
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public TreeNode getParent() {
    // Group nodes also report no parent, though they were built with this root as parent.
    return null;
  }

  @Override
  public boolean isLeaf() {
    // Empty roots and groups are still treated as branches, so the renderer never casts them to a
    // leaf.
    return false;
  }
}
