/*
 * RepoSys drives an Aether repository system and a session bound to one local repository path,
 * holding a root dependency list and a list of remote repositories that callers fill in before
 * resolving. resolveDependencies and resolveLocalDependencies build a new session each time,
 * resolve the list, and store the DependencyResult and a classpath string.
 * getResolvedDependencies, installResolvedArtifacts and the filtered lookup read that stored
 * result, so they only return data after a successful resolve. countDependencies runs a separate
 * collection for a single artifact, and it shares the dependencySet of visited coordinates with
 * the resolved-graph walk.
 */
package research.ch.cern.unicos.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.ContainerConfiguration;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositoryListener;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.collection.CollectResult;
import org.eclipse.aether.collection.DependencyCollectionException;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyNode;
import org.eclipse.aether.installation.InstallResult;
import org.eclipse.aether.repository.LocalArtifactRegistration;
import org.eclipse.aether.repository.LocalRepositoryManager;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactDescriptorException;
import org.eclipse.aether.resolution.ArtifactDescriptorRequest;
import org.eclipse.aether.resolution.ArtifactDescriptorResult;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.resolution.DependencyResult;
import org.eclipse.aether.util.graph.visitor.PreorderNodeListGenerator;

import research.ch.cern.unicos.aether.manual.Booter;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;

/**
 * Wrapper class providing access to Aether.
 * 
 */
public class RepoSys implements IRepoSys {
  
  private RepositorySystem repoSystem;

  /**
   * Created in initialize and replaced by every resolve call; the POM lookup, artifact resolution
   * and installation use whichever session is current.
   */
  private RepositorySystemSession session;

  /**
   * Root dependencies for the next resolve; getDependencies hands out this same list, so a
   * caller's edits to it change what gets resolved.
   */
  private List<Dependency> dependencyList;

  /**
   * setRepositories stores the caller's list reference rather than a copy.
   */
  private List<RemoteRepository> repositoryList;

  private final String localRepositoryLocation;

  /**
   * Null until the first successful resolve; a failed resolve leaves the previous value in place.
   */
  private String classPath;

  /**
   * Null before any resolve and after a resolve that threw; the graph walks treat null as having
   * no results.
   */
  private DependencyResult dependencyResult;

  /**
   * Adds up across countDependencies calls; only clear() sets it back to zero.
   */
  private int numDependencies = 0;

  /**
   * Passed to Booter every time a session is built, so all sessions of this instance share the
   * setting.
   */
  private boolean generateDirtyTree;

  private InstallResult installResult;

  /**
   * Only attached to a session at resolve time, so a listener set after a resolve applies from the
   * next resolve on.
   */
  private RepositoryListener repoListener;

  /**
   * Holds "groupId:artifactId:version" keys so that each coordinate is walked once; both graph
   * walks clear it before use.
   */
  private Set<String> dependencySet = new HashSet<>();

  private static final Logger LOGGER = Logger.getLogger(RepoSys.class.getName());

  /**
   * Same as passing dirtyTree as false.
   */
  public RepoSys(String localRepoLocation) throws RepoSysException {
    localRepositoryLocation = localRepoLocation;
    initialize(false);
  }

  public RepoSys(String localRepoLocation, boolean dirtyTree) throws RepoSysException {
    localRepositoryLocation = localRepoLocation;
    initialize(dirtyTree);
  }

  /**
   * Rejects a null or empty path before any Aether object is built, so a constructed instance
   * always has a system, a session and two empty lists.
   */
  private void initialize(boolean dirtyTree) throws RepoSysException {
    if ((localRepositoryLocation == null) || "".equals(localRepositoryLocation)) {
      throw new RepoSysException("The local repository location can't be null or empty");
    }
    generateDirtyTree = dirtyTree;
    repoSystem = Booter.newRepositorySystem();
    session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);
    dependencyList = new ArrayList<>();
    repositoryList = new ArrayList<>();
  }
  
  @Override
  public void setRepositoryListener(RepositoryListener l) {
    repoListener = l;
  }

  @Override
  public void addDependency(Dependency dependency) {
    dependencyList.add(dependency);
  }

  @Override
  public void addDependency(String group, String artifactid, String version) {
    addDependency(group, artifactid, version, null);
  }

  @Override
  public void addDependency(String group, String artifactid, String version,
                            Map<String, String> properties) {
    // The three parts are joined into one coordinate, e.g. "org.x:lib:1.0", so no classifier can
    // be given this way.
    DefaultArtifact artifact = new DefaultArtifact(group + ":" + artifactid + ":" + version);
    
    // A null map keeps the artifact's own default properties.
    if (properties != null) { 
      artifact.setProperties(properties);
    }
    
    Dependency dependency = new Dependency(artifact, null);
    dependencyList.add(dependency);
  }

  @Override
  public void addDependency(String group, String artifactid, String classifier, String extension,
                            String version) {
    // The argument order here is classifier, extension, version, which differs from this method's
    // parameter order.
    DefaultArtifact artifact = new DefaultArtifact(group, artifactid, classifier, extension,
        version);
    Dependency dependency = new Dependency(artifact, null);
    dependencyList.add(dependency);
  }

  public int getNumDependencies() {
    return numDependencies;
  }
  
  /**
   * Register the dependencies that the input artifact would have into this RepoSys instance. For
   * this the transitive dependencies of the artifact are collected.
   * 
   * @param group The artifact's group.
   * @param artifactid The artifact id.
   * @param version THe artifact version.
   */
  public void countDependencies(String group, String artifactid, String version) {
    try {
      Artifact artifact = new DefaultArtifact(group + ":" + artifactid + ":" + version);

      // A null result means the descriptor could not be read, so the count is left as it was.
      CollectResult collectResult = collectDependencies(artifact);
      if (collectResult == null) {
        return;
      }

      DependencyNode node = collectResult.getRoot();

      // Clearing the set stops keys from an earlier walk hiding nodes; the counter itself is not
      // reset.
      dependencySet.clear();
      countDependencies(node);

    } catch (java.lang.NoSuchMethodError e) {
      // Logged at FINE; the count keeps whatever it reached before the error.
      LOGGER.log(Level.FINE, "NoSuchMethodError.", e);
    }
  }

  /**
   * Reads the artifact's descriptor to get its direct and managed dependencies, then collects the
   * graph without resolving files. Returns null when the descriptor fails, and returns the partial
   * result carried by the exception when collection fails part way.
   */
  private CollectResult collectDependencies(Artifact artifact) {
    CollectResult collectResult = null;

    try {
      ArtifactDescriptorResult descriptorResult = repoSystem.readArtifactDescriptor(session,
          new ArtifactDescriptorRequest().setArtifact(artifact).setRepositories(repositoryList));
      CollectRequest collectRequest = new CollectRequest();
      collectRequest.setRootArtifact(descriptorResult.getArtifact());

      collectRequest.setDependencies(descriptorResult.getDependencies());
      collectRequest.setManagedDependencies(descriptorResult.getManagedDependencies());
      collectRequest.setRepositories(repositoryList);

      collectResult = repoSystem.collectDependencies(session, collectRequest);
    } catch (ArtifactDescriptorException descriptorException) {
      LOGGER.log(Level.FINE, "ArtifactDescriptorException in RepoSys.countDependencies(..)", descriptorException);
    } catch (DependencyCollectionException e) {
      collectResult = e.getResult();
      LOGGER.log(Level.FINE, "DependencyCollectionException in RepoSys.countDependencies(..)", e);
    }
    
    return collectResult;
  }
  
  @Override
  public List<Dependency> getDependencies() {
    return dependencyList;
  }

  @Override
  public void setRepositories(List<RemoteRepository> repositories) {
    this.repositoryList = repositories;
  }

  @Override
  public void clearDependencies() {
    dependencyList.clear();
  }

  @Override
  public String getClassPath() {
    return classPath;
  }

  /**
   * Empties the root list and the counter, but keeps the repositories, the last result and the
   * classpath.
   */
  public void clear() {
    dependencyList.clear();
    numDependencies = 0;
  }

  @Override
  public void resolveDependencies() throws DependencyResolutionException {
    // A new session is built so that the offline flag set by resolveLocalDependencies on an
    // earlier session does not carry over.
    session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);
    resolveDependencies(session);
  }

  @Override
  public void resolveLocalDependencies() throws DependencyResolutionException {
    session = Booter.newRepositorySystemSession(localRepositoryLocation, repoSystem, generateDirtyTree);
    ((DefaultRepositorySystemSession) session).setOffline(true);
    resolveDependencies(session);
  }

  private void resolveDependencies(RepositorySystemSession theSession) throws DependencyResolutionException {
    // Short-circuit if there are no dependencies.
    if (dependencyList.isEmpty()) {
      // An empty list returns here and leaves dependencyResult and classPath as the previous
      // resolve left them.
      return;
    }
    
    if (repoListener != null) {
      ((DefaultRepositorySystemSession)theSession).setRepositoryListener(repoListener);
    }
    
    try {
      // Create the collection request, set the dependencies and repositories
      CollectRequest collectRequest = new CollectRequest();
      collectRequest.setDependencies(dependencyList);
      collectRequest.setRepositories(repositoryList);

      // Resolve the dependencies
      DependencyRequest dependencyRequest = new DependencyRequest(collectRequest, null);
      dependencyResult = repoSystem.resolveDependencies(theSession, dependencyRequest);

      // Fill the classpath
      PreorderNodeListGenerator nlg = new PreorderNodeListGenerator();
      dependencyResult.getRoot().accept(nlg);
      // Holds the files of the resolved nodes in preorder, joined into one string.
      classPath = nlg.getClassPath();
    } catch (DependencyResolutionException e) {
      // Log the exception
      LOGGER.log(Level.FINE, "Exception resolving dependencies.", e);
      // Leave everything in a clear state
      dependencyResult = null;
      // Rethrown so the caller sees the failure; classPath is not cleared here.
      throw e;
    }
  }

  @Override
  public DependencyResult getDependencyResult() {
    return dependencyResult;
  }
  
  @Override
  public void installResolvedArtifacts() {
    List<Dependency> dependencies = getResolvedDependencies();
    
    if (dependencies.isEmpty()) {
      return;
    }
    
    // Registers each artifact from the preorder walk with the current session's local repository
    // manager; when no resolve has succeeded, the early return above skips this step.
    LocalRepositoryManager manager = session.getLocalRepositoryManager();
    
    for (Dependency dependency : dependencies) {
      manager.add(session, new LocalArtifactRegistration(dependency.getArtifact()));
    }
  }

  @Override
  public String getArtifactDescription(final String groupId, final String artifactId, final String version) {
    // Reads the POM from the local repository first. If it is missing, a background thread asks
    // the remote repositories for the descriptor so that a later call may find the POM locally,
    // and "" is returned at once. A POM without a description returns null.
    Model model = getArtifactModel(groupId, artifactId, version);
    
    if (model != null) {
      return model.getDescription();
    } else {
      // The thread is not joined and its result is discarded; only the side effect on the local
      // repository matters.
      Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
          ArtifactDescriptorRequest request = new ArtifactDescriptorRequest();
          request.setRepositories(repositoryList);
          request.setArtifact(new DefaultArtifact(groupId, artifactId, null, version));
          try {
            repoSystem.readArtifactDescriptor(session, request);
          } catch (ArtifactDescriptorException e) {
            LOGGER.log(Level.FINE, "Exception reading the artifact descriptor from the remote repositories", e);
          }
        }
      }, "ArtifactDescriptorReader");
      
      t.start();
    }
    
    return "";
  }

  @Override
  public Model getArtifactModel(String groupId, String artifactId, String version) {
    LocalRepositoryManager manager = session.getLocalRepositoryManager();
    // The four-argument DefaultArtifact takes an extension, which is left null here so the local
    // path ends at artifactId-version; with the standard layout, org.x:lib:1.0 gives
    // <local>/org/x/lib/1.0/lib-1.0.pom.
    String pomPath = localRepositoryLocation + File.separator + manager.getPathForLocalArtifact(new DefaultArtifact(groupId, artifactId, null, version)) + ".pom";
    
    try (BufferedReader in = new BufferedReader(new FileReader(pomPath));) {
      MavenXpp3Reader reader = new MavenXpp3Reader();
      Model model = reader.read(in);
      return model;
    } catch (IOException | XmlPullParserException e) {
      String msg = "Exception reading the pom file for the artifact: " + groupId + ":" + artifactId + ":" + version;
      LOGGER.log(Level.FINE, msg, e);
    }
    
    return null;
  }
  
  @Override
  public Collection<Artifact> getInstalledArtifacts() {
    if (installResult == null) {
      // A new empty list, so callers can iterate without a null check.
      return new ArrayList<>();
    }
    
    return installResult.getArtifacts();
  }

  /**
   * Builds a Plexus container with autowiring and looks up the RepositorySystem from it; any
   * failure is wrapped in an IllegalStateException.
   */
  protected RepositorySystem newManagedSystem() {
    try {
      ContainerConfiguration config = new DefaultContainerConfiguration().setAutoWiring(true);

      return new DefaultPlexusContainer(config).lookup(RepositorySystem.class);
    } catch (Exception e) {
      throw new IllegalStateException("dependency injection failed", e);
    }
  }
  
  @SuppressWarnings("unused")
  private void dump(DependencyNode node, String indent) {
    String newIndent = indent;
    if(node.getDependency() != null) {
      newIndent += " ";
    }

    for (DependencyNode child : node.getChildren()) {
      dump(child, newIndent);
    }
  }

  /**
   * Counts a node if it carries a dependency, then descends only into children whose coordinate
   * key has not been seen yet. For A→B, A→C, C→B, B is counted once. Children are assumed to carry
   * a dependency, and the key ignores classifier and extension.
   */
  private void countDependencies(DependencyNode node) {
    if (node.getDependency() != null) {
      numDependencies++;
    }

    for (DependencyNode child : node.getChildren()) {

      Dependency dep = child.getDependency();

      if (dependencySet.contains(dep.getArtifact().getGroupId() + ":"
          + dep.getArtifact().getArtifactId() + ":" + dep.getArtifact().getVersion())) {
        continue;
      }

      dependencySet.add(dep.getArtifact().getGroupId() + ":" + dep.getArtifact().getArtifactId()
          + ":" + dep.getArtifact().getVersion());

      countDependencies(child);
    }
  }
  
  @Override
  public List<Dependency> getResolvedDependencies() {
    // Always a new list; it is empty when there is no stored result.
    List<Dependency> resolvedDependencies = new ArrayList<>(); 
    
    if (dependencyResult != null) {
      dependencySet.clear();
      getResolvedDependencies(dependencyResult.getRoot(), resolvedDependencies);
      // The set is shared with countDependencies; it is cleared before and after the walk,
      // so nothing a count leaves behind filters this walk.
      dependencySet.clear();
    }
    
    return resolvedDependencies;
  }
  
  /**
   * Adds the node's dependency before its children, so the list comes out in preorder. Children
   * without a dependency are walked without going through the duplicate check.
   */
  private void getResolvedDependencies(DependencyNode node, List<Dependency> list) {
    if (node.getDependency() != null) {
      list.add(node.getDependency());
    }

    for (DependencyNode child : node.getChildren()) {
      if (child.getDependency() != null) {
        Dependency dep = child.getDependency();

        if (dependencySet.contains(dep.getArtifact().getGroupId() + ":"
            + dep.getArtifact().getArtifactId() + ":" + dep.getArtifact().getVersion())) {
          continue;
        }

        dependencySet.add(dep.getArtifact().getGroupId() + ":"
            + dep.getArtifact().getArtifactId() + ":" + dep.getArtifact().getVersion());
      }
      
      getResolvedDependencies(child, list);
    }
  }
  
  @Override
public Artifact getResolvedArtifact(String g, String a, String v, String e) throws ArtifactResolutionException {
    ArtifactRequest request = new ArtifactRequest();
    request.setRepositories(repositoryList);

    // The fourth argument is treated as the extension, so no classifier is requested; the artifact
    // is resolved through the current session and throws if it cannot be found.
    Artifact artifact = new DefaultArtifact(g, a, e, v);
    request.setArtifact(artifact);
    ArtifactResult result = repoSystem.resolveArtifact(session, request);
  
    return result.getArtifact();
  }
  
  @Override
  public Artifact getResolvedArtifact(String g, String a, String v, String c, String e) throws ArtifactResolutionException {
    ArtifactRequest request = new ArtifactRequest();
    request.setRepositories(repositoryList);

    // Here c is the classifier and e the extension.
    Artifact artifact = new DefaultArtifact(g, a, c, e, v);
    request.setArtifact(artifact);

    ArtifactResult result = repoSystem.resolveArtifact(session, request);
  
    return result.getArtifact();
  }
  
  @Override
  public List<Dependency> getResolvedDependencies(String groupId, String artifactId) {
    // Matches on groupId and artifactId only, so several versions can come back. For example,
    // lib:1.0 and lib:2.0 in the graph have different keys and both survive the walk.
    List<Dependency> resolvedDependencies = getResolvedDependencies();
    
    List<Dependency> requiredDependencies = new ArrayList<>();
    
    for (Dependency d:resolvedDependencies) {
      Artifact artifact = d.getArtifact();
      
      if (artifact.getGroupId().equals(groupId) && artifact.getArtifactId().equals(artifactId)) {
        requiredDependencies.add(d);
      }
    }
    
    return requiredDependencies;
  }
}
