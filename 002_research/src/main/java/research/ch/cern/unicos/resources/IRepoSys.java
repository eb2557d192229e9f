package research.ch.cern.unicos.resources;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Model;
import org.eclipse.aether.RepositoryListener;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.DependencyResult;

/**
 * Access to the Maven repositories: the dependencies to resolve, the remote repositories to
 * resolve them from and the local repository they are installed in.
 */
public interface IRepoSys {

  /**
   * @param l the listener told about the transfers of the next resolutions
   */
  void setRepositoryListener(RepositoryListener l);

  /**
   * @param dependency the dependency to resolve
   */
  void addDependency(Dependency dependency);

  /**
   * Adds the artifact group:artifactid:version (jar) to the dependencies to resolve.
   */
  void addDependency(String group, String artifactid, String version);

  /**
   * Adds the artifact group:artifactid:version (jar), with the given artifact properties, to the
   * dependencies to resolve.
   */
  void addDependency(String group, String artifactid, String version, Map<String, String> properties);

  /**
   * Adds the artifact with the given classifier and extension to the dependencies to resolve.
   */
  void addDependency(String group, String artifactid, String classifier, String extension, String version);

  /**
   * @return the dependencies to resolve
   */
  List<Dependency> getDependencies();

  /**
   * @param repositories the remote repositories to resolve from
   */
  void setRepositories(List<RemoteRepository> repositories);

  /** Clears the dependencies to resolve. */
  void clearDependencies();

  /**
   * @return the class path of the last resolution
   */
  String getClassPath();

  /**
   * Resolves the dependencies and their transitive dependencies from the remote repositories into
   * the local repository.
   *
   * @throws DependencyResolutionException if a dependency cannot be resolved
   */
  void resolveDependencies() throws DependencyResolutionException;

  /**
   * Resolves the dependencies from the local repository only (offline).
   *
   * @throws DependencyResolutionException if a dependency cannot be resolved
   */
  void resolveLocalDependencies() throws DependencyResolutionException;

  /**
   * @return the result of the last resolution, null if none or if it failed
   */
  DependencyResult getDependencyResult();

  /** Registers the resolved artifacts in the local repository. */
  void installResolvedArtifacts();

  /**
   * @return the description in the POM of the artifact found in the local repository, else an
   *         empty string
   */
  String getArtifactDescription(String groupId, String artifactId, String version);

  /**
   * @return the POM model of the artifact found in the local repository, null if none
   */
  Model getArtifactModel(String groupId, String artifactId, String version);

  /**
   * @return the installed artifacts
   */
  Collection<Artifact> getInstalledArtifacts();

  /**
   * @return the resolved dependencies of the last resolution, each one once, in preorder
   */
  List<Dependency> getResolvedDependencies();

  /**
   * @return the resolved dependencies of the last resolution with this group and artifact id
   */
  List<Dependency> getResolvedDependencies(String groupId, String artifactId);

  /**
   * Resolves one artifact (no dependencies).
   *
   * @param g group id
   * @param a artifact id
   * @param v version
   * @param e extension
   * @return the resolved artifact, with its file
   * @throws ArtifactResolutionException if it cannot be resolved
   */
  Artifact getResolvedArtifact(String g, String a, String v, String e) throws ArtifactResolutionException;

  /**
   * Resolves one artifact with a classifier (no dependencies).
   *
   * @param g group id
   * @param a artifact id
   * @param v version
   * @param c classifier
   * @param e extension
   * @return the resolved artifact, with its file
   * @throws ArtifactResolutionException if it cannot be resolved
   */
  Artifact getResolvedArtifact(String g, String a, String v, String c, String e) throws ArtifactResolutionException;
}
