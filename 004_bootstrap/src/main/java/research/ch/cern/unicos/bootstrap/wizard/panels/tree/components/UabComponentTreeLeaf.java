package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * A tree leaf that represents a version.
 */
public class UabComponentTreeLeaf implements TreeNode, Comparable<UabComponentTreeLeaf> {
  private final IComponent artifact;
  private final TreeNode parent;
  /**
   * Static counters are shared by every leaf in the process and are only meaningful after
   * resetNumVersionsToInstall.
   */
  private static int numVersionsToInstall;
  private static int numVersionsToRemove;
  private final ArtifactVersionComparator artifactVersionComparator;

  /**
   * Default constructor.
   * 
   * @param parent
   *          The node's parent
   * @param artifact
   *          The tree's version
   */
  public UabComponentTreeLeaf(final TreeNode parent, final IComponent artifact) {
    this.artifactVersionComparator = new ArtifactVersionComparator();
    this.artifact = artifact;
    this.parent = parent;

    // The install flag starts equal to the installed state, so the initial selection means no
    // change.
    this.artifact.setInstall(artifact.isInstalled());
  }

  /**
   * Gets the number of versions to install.
   * 
   * @return The number of versions to install
   */
  public static int getNumVersionsToInstall() {
    return numVersionsToInstall;
  }

  /**
   * Gets the number of versions to remove
   * 
   * @return The number of versions to remove
   */
  public static int getNumVersionsToRemove() {
    return numVersionsToRemove;
  }

  /**
   * Resets the numbers of versions to install.
   */
  public static void resetNumVersionsToInstall() {
    UabComponentTreeLeaf.numVersionsToInstall = 0;
    UabComponentTreeLeaf.numVersionsToRemove = 0;
  }

  /**
   * Gets the component
   * 
   * @return The tree node's artifact
   */
  public IComponent getArtifact() {
    return artifact;
  }

  /**
   * Gets the version.
   * 
   * @return The node's version
   */
  public String getVersion() {
    return artifact.getVersion();
  }

  /**
   * Specifies if the version is installed
   * 
   * @return True if the version is installed, false otherwise.
   */
  public boolean isInstalled() {
    return artifact.isInstalled();
  }

  /**
   * Specifies if the version should be installed
   * 
   * @return True if the version should be installed, false otherwise.
   */
  public boolean isInstallVersion() {
    return artifact.isInstall();
  }

  /**
   * Specifies if the version should be installed.
   * 
   * @param value
   *          True if we should install the version, false otherwise.
   */
  public void setInstallVersion(final boolean value) {
    // Installed versions update the removal count, the others the installation count
    if (artifact.isInstalled()) {
      // Unchecking an installed version counts a removal each time; rechecking only undoes it when
      // the flag was cleared.
      if (!value) {
        setNumVersionsToRemove(numVersionsToRemove + 1);
      }

      else if (!artifact.isInstall() && value) {
        setNumVersionsToRemove(numVersionsToRemove - 1);
      }
    } else {
      // Not-installed versions adjust the install counter on every call, so the count can go
      // negative if set to false without a prior true.
      if (value) {
        setNumVersionsToInstall(numVersionsToInstall + 1);
      } else {
        setNumVersionsToInstall(numVersionsToInstall - 1);
      }
    }

    artifact.setInstall(value);
  }

  private static void setNumVersionsToInstall(final int num) {
    UabComponentTreeLeaf.numVersionsToInstall = num;
  }

  private static void setNumVersionsToRemove(final int num) {
    UabComponentTreeLeaf.numVersionsToRemove = num;
  }

  @Override
  public Enumeration<? extends TreeNode> children() {
    return Collections.enumeration(new ArrayList<>());
  }

  @Override
  public boolean getAllowsChildren() {
    return false;
  }

  @Override
  public TreeNode getChildAt(final int childIndex) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public int getIndex(final TreeNode node) {
    return 0;
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public int compareTo(final UabComponentTreeLeaf o) {
    // Orders by version string only; group and artifact ids are ignored.
    return artifactVersionComparator.compare(artifact.getVersion(), o.getVersion());
  }

  @Override
  public int hashCode() {
    // Hash uses the artifact and parent objects while equals compares group, artifact and version
    // strings, so equal leaves may hash differently.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((artifact == null) ? 0 : artifact.hashCode());
    result = prime * result + ((parent == null) ? 0 : parent.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    UabComponentTreeLeaf other = (UabComponentTreeLeaf) obj;

    if (artifact == null) {
      if (other.artifact != null) {
        return false;
      }
    } else if (!StringUtils.equals(artifact.getGroupId(), other.artifact.getGroupId())
               || !StringUtils.equals(artifact.getArtifactId(), other.artifact.getArtifactId())
               || !StringUtils.equals(artifact.getVersion(), other.artifact.getVersion())) {
      return false;
    }

    return true;
  }
}
