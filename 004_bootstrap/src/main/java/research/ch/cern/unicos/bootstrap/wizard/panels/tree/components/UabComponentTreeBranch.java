package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import research.ch.cern.unicos.interfaces.IComponent;

/**
 * The tree branch used to contain versions.
 */
public class UabComponentTreeBranch extends ATreeBranch {
  private final List<UabComponentTreeLeaf> versions;
  /**
   * Shared by all branches; changing it affects every tree, and the model must be reloaded to
   * redraw.
   */
  private static boolean showOldComponentVersions;

  private boolean areInstalledComponents;

  /**
   * Default constructor.
   * 
   * @param parent
   *          The node's parent
   * @param name
   *          The node's name
   */
  public UabComponentTreeBranch(final ATreeBranch parent, final String name) {
    super(parent, name);

    versions = new ArrayList<>();
  }

  /**
   * Specifies if the components' old versions should be displayed or not.
   * 
   * @param value
   *          True if we must display all components' versions, false otherwise.
   */
  public static void setShowOldComponentVersions(final boolean value) {
    showOldComponentVersions = value;
  }

  /**
   * Adds a version.
   * 
   * @param artifact
   *          The version to add
   */
  public void addVersion(final IComponent artifact) {
    // Versions are kept sorted newest first after every add, so index 0 is always the latest
    // version.
    versions.add(new UabComponentTreeLeaf(this, artifact));

    if (artifact.isInstalled()) {
      areInstalledComponents = true;
    }

    Collections.sort(versions);
    Collections.reverse(versions);
  }

  @Override
  public Enumeration<UabComponentTreeLeaf> children() {
    return Collections.enumeration(versions);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public TreeNode getChildAt(final int childIndex) {
    // When hidden, index 0 is the latest version and index 1 is the first installed version found;
    // if none is installed it falls through to the plain index.
    if (!showOldComponentVersions) {
      final int childCount = this.getChildCount();
      // We display the last version
      if (childCount == 1 || childIndex == 0) {
        return versions.get(0);
      }
      // We search the installed version
      else {
        for (final UabComponentTreeLeaf cv : versions) {
          if (cv.isInstalled()) {
            return cv;
          }
        }
      }
    }

    if (childIndex < versions.size()) {
      return versions.get(childIndex);
    }

    return null;
  }

  @Override
  public int getChildCount() {
    // Hidden mode shows at most two rows: the latest, plus the installed one when it is not the
    // latest. E.g. 5 versions with the third installed gives 2.
    if (showOldComponentVersions) {
      return versions.size();
    } else {
      if (versions.isEmpty()) {
        return 0;
      } else {
        // If there is no installed version, display the last
        if (!areInstalledComponents) {
          return 1;
        } else {
          // If the last version is installed, display only the last version
          if (versions.get(0).isInstalled()) {
            return 1;
          } else {
            // Otherwise display the last and the installed versions
            return Math.min(versions.size(), 2);
          }
        }
      }
    }
  }

  @Override
  public int getIndex(final TreeNode node) {
    int count = 0;

    for (; count < getChildCount(); count++) {
      if (getChildAt(count).equals(node)) {
        return count;
      }
    }

    // Nodes that are not displayed children return -1.
    return -1;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }
}
