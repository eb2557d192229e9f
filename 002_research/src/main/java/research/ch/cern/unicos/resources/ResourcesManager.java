package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.maven.model.Model;

import research.ch.cern.unicos.resources.exceptions.ComponentNotFoundException;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.resources.merge.PackageExtractor;
import research.ch.cern.unicos.resources.merge.ResourcesPackageMergeException;
import research.ch.cern.unicos.resources.merge.ResourcesPackageMerger;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/** This is UAB Resources Manager class. */
@Named
public class ResourcesManager implements IResourcesManager {

  private static ResourcesManager myself;

  private IRegistryManager registryManager;

  private final ComponentFinder componentFinder;
  private final VersionCompatibilityCheck versionCompatibilityCheck;
  private final ArtifactVersionComparator artifactVersionComparator;
  private final UabResourceComparator uabResourceComparator;
  private final ResourcesPackageMerger resourcesPackageMerger;
  private final PackageExtractor packageExtractor;

  /**
   * Maps a component with no resources block to an empty list, so callers do not have to check for
   * null.
   */
  private final Function<UabComponent, List<UabResource>> getComponentResourcesFunction =
          (comp) -> {
            return comp.getUabResources() == null ? new ArrayList<>() : comp.getUabResources().getUabResource();
          };

  private final Function<UabComponent, List<UabResource>> getComponentSubpackageResourcesFunction =
          (comp) -> {
            return comp.getSubPackageResources() == null ? new ArrayList<>() : comp.getSubPackageResources().getUabResource();
          };

  /**
   * Used by the fallback search to skip compatible components that lack this kind of resources
   * block.
   */
  private final Predicate<UabComponent> componentResourcesExistPredicate =
          (comp) -> comp.getUabResources() != null;

  private final Predicate<UabComponent> componentSubpackageResourcesExistPredicate =
          (comp) -> comp.getSubPackageResources() != null;

  private static final Logger LOGGER = Logger.getLogger(ResourcesManager.class.getName());

  /**
   * Constructor for the class.
   *
   * @throws research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException
   *     If the UAB Registry Manager instance cannot be found
   */
  @Inject
  private ResourcesManager(
          ComponentFinder componentFinder,
          VersionCompatibilityCheck versionCompatibilityCheck,
          ArtifactVersionComparator artifactVersionComparator,
          UabResourceComparator uabResourceComparator,
          ResourcesPackageMerger resourcesPackageMerger,
          PackageExtractor packageExtractor)
          throws CouldNotGetResourcesManagerException {
    this.componentFinder = componentFinder;
    this.versionCompatibilityCheck = versionCompatibilityCheck;
    this.artifactVersionComparator = artifactVersionComparator;
    this.uabResourceComparator = uabResourceComparator;
    this.resourcesPackageMerger = resourcesPackageMerger;
    this.packageExtractor = packageExtractor;

    // The static instance is set only after the registry manager was obtained, so getInstance
    // never returns an object whose registryManager is unset.
    try {
      registryManager = UabRegistryManager.getInstance();
      // Each injected construction replaces the static instance, so getInstance returns the
      // instance that was created last.
      ResourcesManager.myself = this;
    } catch (research.ch.cern.unicos.utilities.UabRegistryManager.CouldNotGetRegistryManagerException
            e) {
      LOGGER.log(Level.SEVERE, "Exception getting the UAB registry manager instance.", e);
      throw new CouldNotGetResourcesManagerException(e.getMessage());
    }
  }

  /**
   * Returns the instance created through injection.
   *
   * @return Resources Manager instance
   * @throws CouldNotGetResourcesManagerException When manager has not been initialized by Spring
   */
  public static IResourcesManager getInstance() throws CouldNotGetResourcesManagerException {
    // Fails when no instance has been constructed through injection yet; the constructor is
    // private, so only the injector can create one.
    if (ResourcesManager.myself == null) {
      throw new CouldNotGetResourcesManagerException(
              "Resources manager was not properly initialized by Spring in UAB Core");
    }

    return ResourcesManager.myself;
  }

  /**
   * Checks the compatibility between 2 versions.
   *
   * @param version1 first version
   * @param version2 second version
   * @return true if they match
   */
  public static boolean checkCompatibility(String version1, String version2) {
    // Static helper for callers that have no injected instance; it builds a fresh checker for
    // every call.
    var versionCompatibilityCheck = new VersionCompatibilityCheck();

    return versionCompatibilityCheck.apply(version1, version2);
  }

  /**
   * Gets the compatible version in the resources package
   *
   * @param resourcesVersion the version of the resources package, as String
   * @return The String of the compatible version found in the resources package version
   */
  public static String getCompatibleVersion(String resourcesVersion) {
    // The version must have at least three dot-separated parts, and only the first two are kept;
    // for example "1.8.2" gives "1.8", while "1.8" gives null. A null argument throws
    // NullPointerException.
    String[] versionSplit = resourcesVersion.split("\\.");

    if (versionSplit.length < 3) {
      return null;
    }
    return versionSplit[0] + "." + versionSplit[1];
  }

  /**
   * Extracts the resources in the path, the resources package will be merged with any other
   * resources package received.
   *
   * @param path               Path where the resources package will be extracted
   * @param componentName      Name of the component
   * @param componentVersion   Version of the component
   * @param resourcesVersion   Version of the resources package in the UAB Registry
   * @param additionalPackages Additional resources packages to merge
   * @throws CouldNotExtractResourcesException If results are not fetched
   */
  @Override
  public void extractResources(
          String path,
          String componentName,
          String componentVersion,
          String resourcesVersion,
          Package... additionalPackages)
          throws CouldNotExtractResourcesException {
    UabResource componentResource =
            this.getComponentResource(componentName, componentVersion, resourcesVersion);

    // getComponentResource returns null when the version is not listed, so that case is turned
    // into an extraction error here rather than a NullPointerException further down.
    if (componentResource == null) {
      throw new CouldNotExtractResourcesException("The resources package wasn't found");
    }
    this.extractResources(path, componentResource, additionalPackages);
  }

  /**
   * Extracts the resources in the path, the resources package will be merged with any other
   * resources package received.
   *
   * @param path               Path where the resources package will be extracted
   * @param resource           Resource to extract
   * @param additionalPackages Resources packages to merge
   * @throws CouldNotExtractResourcesException If results are not fetched
   */
  @Override
  public void extractResources(String path, UabResource resource, Package... additionalPackages)
          throws CouldNotExtractResourcesException {
    // The primary package is extracted into path first, and the additional packages are merged on
    // top of it afterwards.
    this.extractResources(
            path, resource.getGroupId(), resource.getArtifactId(), resource.getVersion());
    try {
      this.resourcesPackageMerger.merge(path, additionalPackages);
    } catch (ResourcesPackageMergeException e) {
      // Only the merge error message is carried over; the original merge exception is not attached
      // as the cause.
      throw new CouldNotExtractResourcesException(e.getMessage());
    }
  }

  /**
   * Extracts the resources for the specified resources package in the specified path.
   *
   * @param path      Path where the package will be extracts
   * @param groupId    Resources package Group Id
   * @param artifactId Resources Artifact Id
   * @param version   Resources version to extract
   * @throws CouldNotExtractResourcesException If results are not fetched
   */
  @Override
  public void extractResources(String path, String groupId, String artifactId, String version)
          throws CouldNotExtractResourcesException {
    packageExtractor.extractResources(path, groupId, artifactId, version);
  }

  /**
   * Retrieves all resources packages that belongs to the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @return List of resources packages assigned to the Component. An empty list will be returned if
   *         no component was found
   */
  @Override
  public List<UabResource> getComponentResources(String componentName, String componentVersion) {
    return getResources(
            componentName,
            componentVersion,
            this.getComponentResourcesFunction,
            this.componentResourcesExistPredicate);
  }

  /**
   * Retrieves all sub package resources packages that belongs to the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @return List of resources subpackages assigned to the Component. An empty list will be returned
   *         if no component was found
   */
  @Override
  public List<UabResource> getSubPackageResources(String componentName, String componentVersion) {
    return getResources(
            componentName,
            componentVersion,
            this.getComponentSubpackageResourcesFunction,
            this.componentSubpackageResourcesExistPredicate);
  }

  /**
   * Retrieves the resource os the subpackage, that matches the search criteria
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param resourcesId      Resources package or subpackage key: groupId:artifactId
   * @return List of resources or subresources matching the search criteria. An empty list is
   *         returned if no resources or subpackages were found
   */
  @Override
  public List<UabResource> getComponentResourcesOrSubPackageResources(
          String componentName, String componentVersion, String resourcesId) {
    List<UabResource> allResources = new ArrayList<>();
    List<UabResource> filteredResources = new ArrayList<>();

    // Each list comes from getResources, so either one may come from a compatible component
    // version instead of the exact one.
    allResources.addAll(getComponentResources(componentName, componentVersion));
    allResources.addAll(getSubPackageResources(componentName, componentVersion));

    // A resource matches only when "groupId:artifactId" equals resourcesId exactly; for example
    // "a.b:pkg" matches groupId "a.b" with artifactId "pkg".
    allResources.stream()
            .filter(
                    uabResource ->
                            (uabResource.getGroupId() + ":" + uabResource.getArtifactId())
                                    .equals(resourcesId))
            .forEach(filteredResources::add);

    // The filtered list is returned sorted by uabResourceComparator, with component resources and
    // sub-package resources mixed together.
    filteredResources.sort(uabResourceComparator);

    return filteredResources;
  }

  /**
   * Returns the model of the UAB resource artifact.
   *
   * @param resource resource to include its model
   * @return The artifact model
   */
  @Override
  public Model getResourceModel(UabResource resource) {
    try {
      // A new RepoSys is created on every call from the current repository location.
      RepoSys repoSys = new RepoSys(this.registryManager.getRepositoryLocation());
      return repoSys.getArtifactModel(
              resource.getGroupId(), resource.getArtifactId(), resource.getVersion());
    } catch (RepoSysException e) {
      LOGGER.log(Level.SEVERE, "Exception getting the description of the UAB resource.", e);
      // Returns null instead of throwing, so callers must check the model before using it.
      return null;
    }
  }

  /**
   * Generic method for getting the resources and sub-package resources. When the component
   * version is not found, the resources of the highest compatible component version matching the
   * predicate are retrieved.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param function         Function that retrieves the resources or subpackage resources
   * @param predicate        Predicate with the requirements for retrieving the resource version
   * @return Resources list of the component. If no resources found, an empty list will be returned
   */
  private List<UabResource> getResources(
          String componentName,
          String componentVersion,
          Function<UabComponent, List<UabResource>> function,
          Predicate<UabComponent> predicate) {
    UabRegistry registryRoot = registryManager.getUabRegistry();

    // A missing registry or a null name or version gives an empty list rather than an exception,
    // so callers can iterate the result without a null check.
    if ((registryRoot == null) || (componentName == null) || (componentVersion == null)) {
      return new ArrayList<>();
    }

    List<UabComponent> components = registryRoot.getUabComponents().getUabComponent();
    UabComponent component;

    try {
      component = componentFinder.findComponent(componentName, componentVersion, components);
      // When the exact version is found its resources are returned as they are, even if empty; the
      // compatible-version fallback is reached only when findComponent throws.
      return function.apply(component);
    } catch (ComponentNotFoundException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);

      // Find any other component in the registry version that
      // is compatible with this version
      List<UabComponent> compatibleComponents =
              componentFinder.findCompatibleComponents(componentName, componentVersion, components);
      // Falls back to the highest compatible version that has resources of the requested kind:
      // sorting is descending (the comparator result is negated) and the predicate filter runs
      // after sorting, so a newer compatible component without such resources is skipped in favour
      // of an older one that has them.
      Optional<UabComponent> component1 =
              compatibleComponents.stream()
                      .sorted(
                              (c1, c2) ->
                                      artifactVersionComparator.compare(c1.getVersion(), c2.getVersion())
                                              * -1)
                      .filter(predicate)
                      .findFirst();

      if (component1.isPresent()) {
        return function.apply(component1.get());
      }
    }

    return new ArrayList<>();
  }

  /**
   * Retrieves all resources packages from all versions of the specified component.
   *
   * @param artifactId ArtifactId of the component
   * @return List of resources packages assigned to the Component. An empty list will be returned if
   *         no component was found
   */
  @Override
  public List<UabResource> getAllComponentResources(String artifactId) {
    // The TreeSet keyed on UabResourceComparator removes resources that compare equal, so the same
    // package listed under several versions of the component appears once, in comparator order.
    SortedSet<UabResource> resourceSet = new TreeSet<>(new UabResourceComparator());
    List<UabComponent> components = registryManager.getUabComponents();

    // Matches on artifactId only, so every version of the component in the registry contributes
    // its resources.
    Predicate<UabComponent> matchingComponentIdPredicate =
            component -> component.getArtifactId().equals(artifactId);
    // A component counts only when its resources block exists and holds at least one entry; this
    // also keeps the addAll below from reaching a null list.
    Predicate<UabComponent> hasResourcesPredicate =
            component ->
                    component.getUabResources() != null
                            && component.getUabResources().getUabResource() != null
                            && component.getUabResources().getUabResource().size() > 0;

    components.stream()
            .filter(matchingComponentIdPredicate)
            .filter(hasResourcesPredicate)
            .forEach(component -> resourceSet.addAll(component.getUabResources().getUabResource()));

    return new ArrayList<>(resourceSet);
  }

  /**
   * Retrieves all resources packages that belongs to the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param resourcesGroupId Resources package groupId
   * @return List of resources packages assigned to the Component's version. If no component version
   *         or no resources--an empty list will be returned
   */
  @Override
  public List<UabResource> getComponentResources(
          String componentName, String componentVersion, String resourcesGroupId) {
    List<UabResource> resources = new ArrayList<>();
    UabRegistry registryRoot = registryManager.getUabRegistry();
    List<UabComponent> components = null;

    if ((registryRoot == null) || (componentName == null) || (componentVersion == null)) {
      return resources;
    }
    components = registryRoot.getUabComponents().getUabComponent();

    try {
      UabComponent component =
              componentFinder.findComponent(componentName, componentVersion, components);
      // A matching component with no resources block returns the empty list; the
      // compatible-version fallback is not tried in this case.
      if (component.getUabResources() == null) {
        return resources;
      }
      resources =
              componentFinder.findResourcesByGroupId(
                      resourcesGroupId, component.getUabResources().getUabResource());
    } catch (ComponentNotFoundException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);

      // Find any other component in the registry version that
      // is compatible with this version
      List<UabComponent> compatibleComponents =
              componentFinder.findCompatibleComponents(componentName, componentVersion, components);
      boolean resourcesFound = false;

      // Unlike getResources, this fallback takes the first compatible component in the order
      // findCompatibleComponents returns, not the highest version, and stops there even if its
      // resources hold nothing with the requested groupId.
      for (UabComponent component : compatibleComponents) {
        if (component.getUabResources() != null) {
          resources =
                  componentFinder.findResourcesByGroupId(
                          resourcesGroupId, component.getUabResources().getUabResource());
          resourcesFound = true;
          break;
        }
      }
      // Resets to a new empty list when no compatible component had a resources block, so the
      // method never returns null.
      if (!resourcesFound) {
        resources = new ArrayList<>();
      }
    }
    return resources;
  }

  /**
   * Retrieves all compatible resources packages that belongs to the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @return List of resources packages assigned to the Component's version. If no component version
   *         or no resources--an empty list will be returned
   */
  @Override
  public List<UabResource> getCompatibleComponentResources(
          String componentName, String componentVersion) {
    List<UabResource> resources = getComponentResources(componentName, componentVersion);
    List<UabResource> compatibleResources = new ArrayList<>();

    for (UabResource resource : resources) {
      if (areComponentVersionsCompatible(componentVersion, resource.getVersion())) {
        compatibleResources.add(resource);
      }
    }

    return compatibleResources;
  }

  /**
   * Retrieves the last resources package version of the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @return Resource Resource information. The last version for the specified component version.
   *         Null if not resources
   */
  @Override
  public UabResource getLastComponentResource(String componentName, String componentVersion) {
    UabResource lastVersionResource = null;
    List<UabResource> compatibleResources = this.getComponentResources(componentName, componentVersion);

    for (UabResource resource : compatibleResources) {
      if (lastVersionResource == null) {
        lastVersionResource = resource;
      } else if (artifactVersionComparator.compare(resource.getVersion(), lastVersionResource.getVersion()) > 0) {
        lastVersionResource = resource;
      }
    }

    return lastVersionResource;
  }

  /**
   * Retrieves the resources package of the specified component version that has the highest
   * version and matches the provided resourcesGroupId.
   *
   * @param componentName    The name of the component.
   * @param componentVersion The version of the component.
   * @param resourcesGroupId The group ID of the resources package.
   * @return The resources package with the highest version that matches the provided
   *         resourcesGroupId, or null if none was found.
   */
  @Override
  public UabResource getLastComponentResource(String componentName, String componentVersion, String resourcesGroupId) {
    List<UabResource> componentResources =
            this.getComponentResources(componentName, componentVersion, resourcesGroupId);
    if (componentResources.isEmpty()) {
      return null;
    }
    // Sorting ascending with uabResourceComparator puts the highest entry last; the empty case
    // returns null before this line, so the index is never -1.
    componentResources.sort(uabResourceComparator);
    return componentResources.get(componentResources.size() - 1);
  }

  /**
   * Retrieves the last compatible resources package version of the specified component version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param resourcesVersion Version of the resources package
   * @return Resource Last compatible resource information. If no component found, a null value will
   *         be returned
   */
  @Override
  public UabResource getLastCompatibleResource(
          String componentName, String componentVersion, String resourcesVersion) {
    UabResource lastVersionResource = null;
    List<UabResource> componentResources = this.getComponentResources(componentName, componentVersion);

    for (UabResource resource : componentResources) {
      if (lastVersionResource == null) {
        // The first candidate is taken only if it is compatible with resourcesVersion; after that
        // a resource replaces the current best only when it is both compatible and newer.
        if (versionCompatibilityCheck.apply(resourcesVersion, resource.getVersion())) {
          lastVersionResource = resource;
        }
      } else if (versionCompatibilityCheck.apply(resourcesVersion, resource.getVersion())
              && this.compareVersions(resource.getVersion(), lastVersionResource.getVersion()) > 0) {
        lastVersionResource = resource;
      }
    }

    return lastVersionResource;
  }

  /**
   * Retrieves a particular resources package version of the specified components version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param resourcesVersion Version of the resources package
   * @return Resource information. Null if not found
   */
  @Override
  public UabResource getComponentResource(
          String componentName, String componentVersion, String resourcesVersion) {
    UabResource theResource = null;
    List<UabResource> compatibleResources = this.getComponentResources(componentName, componentVersion);

    for (UabResource resource : compatibleResources) {
      // Matches the resources version exactly as a string and stops at the first match;
      // compatibility rules are not applied here.
      if (resource.getVersion().equals(resourcesVersion)) {
        theResource = resource;
        break;
      }
    }

    return theResource;
  }

  /**
   * Retrieves a particular resources package version related to the Group Id Version of the
   * specified components version.
   *
   * @param componentName    Name of the component
   * @param componentVersion Version of the component
   * @param resourcesGroupId Group Id of the resources package
   * @param resourcesVersion Version of the resources package
   * @return Resource information. Null if not found
   */
  @Override
  public UabResource getComponentResource(
          String componentName,
          String componentVersion,
          String resourcesGroupId,
          String resourcesVersion) {
    UabResource theResource = null;
    List<UabResource> compatibleResources =
            this.getComponentResources(componentName, componentVersion, resourcesGroupId);

    for (UabResource resource : compatibleResources) {
      if (resource.getVersion().equals(resourcesVersion)) {
        theResource = resource;
        break;
      }
    }

    return theResource;
  }

  /**
   * Retrieves the resources jar file for the component.
   *
   * @param componentName    Name of the component
   * @param componentVersion Component Version
   * @param resourcesGroupId Resources package Group Id
   * @param resourcesVersion Desired version of the resources package
   * @return JarFile File of the desired resources version. Null if not found
   * @throws IOException If a IO Exception occurs
   */
  @Override
  public JarFile getComponentResourceJarFile(
          String componentName, String componentVersion, String resourcesGroupId, String resourcesVersion)
          throws IOException {
    UabResource theResource =
            this.getComponentResource(componentName, componentVersion, resourcesGroupId, resourcesVersion);
    return this.getResourceJar(theResource);
  }

  /**
   * Retrieves the resources jar file for the component.
   *
   * @param componentName    Name of the component
   * @param componentVersion Component Version
   * @param resourcesVersion Desired version of the resources package
   * @return JarFile File of the desired resources version. Null if not found
   * @throws IOException If a IO Exception occurs
   */
  @Override
  public JarFile getComponentResourceJarFile(
          String componentName, String componentVersion, String resourcesVersion) throws IOException {
    UabResource theResource = this.getComponentResource(componentName, componentVersion, resourcesVersion);
    return this.getResourceJar(theResource);
  }

  private JarFile getResourceJar(UabResource resource) throws IOException {
    JarFile theFile = null;

    // A null resource gives a null JarFile, which is how the lookup methods signal that nothing
    // was found.
    if (resource != null) {
      try {
        String filePath = resource.getResourceFile();
        File file = new File(filePath);

        // A missing file throws FileNotFoundException, so the result is null only when no resource
        // was found at all.
        if (file.exists()) {
          theFile = new JarFile(resource.getResourceFile());
        } else {
          throw new FileNotFoundException(
                  "The resources file doesn't exist in the fileSystem: \n " + filePath);
        }
      } catch (IOException e) {
        LOGGER.log(Level.FINE, "IO Exception getting in getResourceJar", e);
        // The exception is logged at FINE and then rethrown, so callers still get the IOException.
        throw e;
      }
    }

    return theFile;
  }

  /**
   * Checks the compatibility between 2 versions.
   *
   * @param version1 first version, e.g. the component version
   * @param version2 second version, e.g. the resources package version
   * @return true if compatible
   */
  @Override
  public boolean areComponentVersionsCompatible(String version1, String version2) {
    return versionCompatibilityCheck.apply(version1, version2);
  }

  /**
   * Compares two versions: see {@link ArtifactVersionComparator#compare(String, String)}.
   *
   * @param version1 used as reference version
   * @param version2 used to compare with the reference version
   * @return the result of the artifact version comparison
   */
  @Override
  public int compareVersions(String version1, String version2) {
    return this.artifactVersionComparator.compare(version1, version2);
  }

  /**
   * Gets the compatible version for a resources version, same as getCompatibleVersion.
   *
   * @param resourcesVersion version of the resources we want to search for
   * @return searched version or null
   */
  @Override
  public String getCompatibleComponentVersion(String resourcesVersion) {
    return getCompatibleVersion(resourcesVersion);
  }
}
