package research.ch.cern.unicos.interfaces;

/**
 * An artifact that can be installed in the local repository: a component or one of its resources
 * packages, identified by its Maven coordinates. Installables are ordered by group id, artifact id
 * and then version (Maven version order), so the newest version of an artifact sorts last.
 */
public interface IInstallable extends Comparable<IInstallable> {

  /**
   * @return the group id of the artifact.
   */
  String getGroupId();

  /**
   * @return the artifact id of the artifact.
   */
  String getArtifactId();

  /**
   * @return the version of the artifact.
   */
  String getVersion();

  /**
   * @return true if the artifact is installed in the local repository.
   */
  boolean isInstalled();

  /**
   * Sets whether the artifact is installed in the local repository.
   *
   * @param installed true if installed
   */
  void setInstalled(boolean installed);

  /**
   * @return true if the artifact was chosen to be installed.
   */
  boolean isInstall();

  /**
   * Sets whether the artifact was chosen to be installed.
   *
   * @param install true to install it
   */
  void setInstall(boolean install);

  /**
   * @return true if the artifact is deprecated (listed in the deprecated artifacts).
   */
  boolean isDeprecated();

  /**
   * @param deprecated true if the artifact is deprecated
   */
  void setDeprecated(boolean deprecated);
}
