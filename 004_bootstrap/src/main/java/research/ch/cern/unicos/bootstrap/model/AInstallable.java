package research.ch.cern.unicos.bootstrap.model;

import java.util.Objects;

import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * Base class for the artifacts the Bootstrap installs: the Maven coordinates with the installed,
 * install and deprecated flags. Two installables are equal when group id, artifact id and version
 * are equal; they are ordered by group id, artifact id and then version in Maven order, so the
 * newest version of an artifact sorts last.
 */
public abstract class AInstallable implements IInstallable {

  private static final ArtifactVersionComparator VERSION_COMPARATOR = new ArtifactVersionComparator();

  private final String groupId;
  private final String artifactId;
  private final String version;
  private boolean installed;
  private boolean install;
  private boolean deprecated;

  public AInstallable(final String groupId, final String artifactId, final String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  @Override
  public String getGroupId() {
    return groupId;
  }

  @Override
  public String getArtifactId() {
    return artifactId;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public boolean isInstalled() {
    return installed;
  }

  @Override
  public void setInstalled(final boolean installed) {
    this.installed = installed;
  }

  @Override
  public boolean isInstall() {
    return install;
  }

  @Override
  public void setInstall(final boolean install) {
    this.install = install;
  }

  @Override
  public boolean isDeprecated() {
    return deprecated;
  }

  @Override
  public void setDeprecated(final boolean deprecated) {
    this.deprecated = deprecated;
  }

  /**
   * Group id and artifact id must be non-null here. They are compared as plain strings, so "a.b"
   * sorts before "a.c".
   */
  @Override
  public int compareTo(final IInstallable other) {
    int result = groupId.compareTo(other.getGroupId());
    if (result == 0) {
      result = artifactId.compareTo(other.getArtifactId());
    }
    if (result == 0) {
      // Only versions of the same group and artifact reach the version comparator.
      result = VERSION_COMPARATOR.compare(version, other.getVersion());
    }
    return result;
  }

  @Override
  public int hashCode() {
    // The hash uses the same three fields as equals. The flags are left out, so changing them
    // never moves an entry in a hash set.
    return Objects.hash(groupId, artifactId, version);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Subclasses with equal coordinates are never equal, even though compareTo returns 0 for them.
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    final AInstallable other = (AInstallable) obj;
    return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId)
        && Objects.equals(version, other.version);
  }
}
