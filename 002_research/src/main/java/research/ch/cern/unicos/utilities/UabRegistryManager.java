package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.deprecated.DeprecatedArtifacts;
import research.ch.cern.unicos.deprecated.DeprecatedComponent;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.VersionCompatibilityCheck;
import research.ch.cern.unicos.updates.registry.Config;
import research.ch.cern.unicos.updates.registry.SubPackageResources;
import research.ch.cern.unicos.updates.registry.Toggle;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabComponents;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.updates.registry.UabResources;

/**
 * Manages the UAB registry (UABRegistry.xml): the installed components with their resources
 * packages and the configuration of the installation. The registry file is the one named by the
 * "registryLocation" system property; its folder is the UAB home. A UAB home without registry file
 * starts from an empty registry whose local repository is &lt;UABHome&gt;/repository.
 * 
 * <p>
 * Components added with {@link #addArtifact(IComponent, Set)} are tracked until
 * {@link #generateRegistryFile(boolean)} writes them to the registry file, or until
 * {@link #clearArtifactsMap()} drops them.
 */
public final class UabRegistryManager implements IRegistryManager {

  /** The system property that names the registry file. */
  public static final String REGISTRY_LOCATION_PROPERTY = "registryLocation";

  private static final String REPOSITORY_FOLDER = "repository";

  private static final String DEPRECATED_ARTIFACTS_FILE = "deprecated-artifacts.xml";

  private static final String REGISTRY_CONTEXT_PATH = "research.ch.cern.unicos.updates.registry";

  private static final String DEPRECATED_CONTEXT_PATH = "research.ch.cern.unicos.deprecated";

  /** The JAXB RI unmarshaller property that sets the factory creating the bound objects. */
  private static final String JAXB_FACTORY_PROPERTY = "org.glassfish.jaxb.core.ObjectFactory";

  private static final Logger LOGGER = Logger.getLogger(UabRegistryManager.class.getName());

  /**
   * This field is replaced whenever the registryLocation property names another file, which drops
   * that manager's added artifacts and in-memory changes.
   */
  private static UabRegistryManager instance;

  private final File registryFile;

  private final UabRegistry uabRegistry;

  /** The components added since the registry file was last written, by groupId:artifactId:version. */
  private final Map<String, UabComponent> artifactsMap = new LinkedHashMap<>();

  private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();

  private final VersionCompatibilityCheck versionCompatibilityCheck = new VersionCompatibilityCheck();

  /**
   * Thrown when the registry manager cannot be created.
   */
  public static class CouldNotGetRegistryManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public CouldNotGetRegistryManagerException(String message) {
      super(message);
    }
  }

  /**
   * A missing registry file is not created here. The empty registry lives in memory until
   * generateRegistryFile writes it.
   */
  private UabRegistryManager(File registryFile) throws JAXBException {
    this.registryFile = registryFile;
    if (registryFile.exists()) {
      uabRegistry = readRegistry(registryFile);
    } else {
      // The default repository is the "repository" folder next to the registry file.
      uabRegistry = newRegistry(new File(registryFile.getParentFile(), REPOSITORY_FOLDER).getAbsolutePath());
    }
  }

  /**
   * Returns the registry manager of the registry file named by the "registryLocation" system
   * property. The registry is read once; a new manager is made when the property names another
   * file.
   *
   * @return the registry manager
   * @throws CouldNotGetRegistryManagerException if the property is not set or the registry file
   *           cannot be read
   */
  public static synchronized UabRegistryManager getInstance() throws CouldNotGetRegistryManagerException {
    String location = System.getProperty(REGISTRY_LOCATION_PROPERTY);
    if (StringUtils.isBlank(location)) {
      throw new CouldNotGetRegistryManagerException("The location of the UAB registry is not defined (system property "
          + REGISTRY_LOCATION_PROPERTY + ")");
    }

    // The file is made absolute before it is compared with the current manager's file, so
    // getUabHomeLocation always has a parent folder.
    File file = new File(location).getAbsoluteFile();
    // The manager is kept while the property names the same file, so repeated calls share its
    // pending artifacts and toggles.
    if (instance == null || !instance.registryFile.equals(file)) {
      try {
        // Only JAXB errors reach here, for a registry file that exists but can't be read.
        instance = new UabRegistryManager(file);
      } catch (JAXBException e) {
        String msg = "Exception reading the UAB registry " + file + ": " + e.getMessage();
        LOGGER.log(Level.SEVERE, msg, e);
        throw new CouldNotGetRegistryManagerException(msg);
      }
    }

    return instance;
  }

  private static UabRegistry readRegistry(File file) throws JAXBException {
    Unmarshaller unmarshaller = JAXBContext.newInstance(REGISTRY_CONTEXT_PATH).createUnmarshaller();
    // The registry components are built as UabComponentExt, comparable by coordinates.
    unmarshaller.setProperty(JAXB_FACTORY_PROPERTY, new ObjectFactoryExt());
    UabRegistry registry = (UabRegistry) unmarshaller.unmarshal(file);

    // A registry file may lack the configuration, the repository location or the component list.
    // They are filled in so the getters below never meet null.
    if (registry.getConfig() == null) {
      registry.setConfig(new Config());
    }
    if (StringUtils.isBlank(registry.getConfig().getRepositoryLocation())) {
      // This uses the same default as a new registry: <UABHome>/repository.
      registry.getConfig().setRepositoryLocation(new File(file.getParentFile(), REPOSITORY_FOLDER).getAbsolutePath());
    }
    if (registry.getUabComponents() == null) {
      registry.setUabComponents(new UabComponents());
    }
    return registry;
  }

  private static UabRegistry newRegistry(String repositoryLocation) {
    ObjectFactoryExt factory = new ObjectFactoryExt();
    UabRegistry registry = factory.createUabRegistry();
    Config config = factory.createConfig();
    // A new registry checks for updates and records the launchers as not yet updated.
    config.setCheckUpdates(true);
    config.setRepositoryLocation(repositoryLocation);
    config.setLaunchersUpdated(false);
    registry.setConfig(config);
    registry.setUabComponents(factory.createUabComponents());
    return registry;
  }

  @Override
  public String getRepositoryLocation() {
    return uabRegistry.getConfig().getRepositoryLocation();
  }

  @Override
  public String getUabHomeLocation() {
    return registryFile.getParent();
  }

  @Override
  public UabRegistry getUabRegistry() {
    return uabRegistry;
  }

  @Override
  public List<UabComponent> getUabComponents() {
    // generateRegistryFile and removeArtifact change the registry through this list.
    return uabRegistry.getUabComponents().getUabComponent();
  }

  /**
   * Returns the registered components with this group id and artifact id, all versions.
   *
   * @param groupId the group id of the components
   * @param artifactId the artifact id of the components
   * @return the components, possibly none
   */
  @Override
  public List<UabComponent> getUabComponents(String groupId, String artifactId) {
    // StringUtils.equals is null-safe: a null groupId matches the components that have no group
    // id.
    return getUabComponents().stream()
        .filter(c -> StringUtils.equals(groupId, c.getGroupId()) && StringUtils.equals(artifactId, c.getArtifactId()))
        .collect(Collectors.toList());
  }

  /**
   * Returns the newest registered component with this group id and artifact id whose version is
   * compatible with the given one (same major and minor version) and which is not listed in the
   * deprecated artifacts file of the UAB home.
   *
   * @param groupId the group id of the component
   * @param artifactId the artifact id of the component
   * @param version the version the component must be compatible with
   * @return the component, null if none
   */
  @Override
  public UabComponent getLatestCompatibleUabComponent(String groupId, String artifactId, String version) {
    // The deprecated artifacts file is read on every call, so edits to it apply without
    // restarting.
    List<DeprecatedComponent> deprecated = getDeprecatedComponents();
    Optional<UabComponent> component = getUabComponents(groupId, artifactId).stream()
        .filter(c -> versionCompatibilityCheck.apply(version, c.getVersion()))
        .filter(c -> deprecated.stream().noneMatch(d -> StringUtils.equals(d.getGroupId(), c.getGroupId())
            && StringUtils.equals(d.getArtifactId(), c.getArtifactId()) && StringUtils.equals(d.getVersion(), c.getVersion())))
        .max(Comparator.comparing(UabComponent::getVersion, versionComparator));
    return component.orElse(null);
  }

  private List<DeprecatedComponent> getDeprecatedComponents() {
    File file = new File(getUabHomeLocation(), DEPRECATED_ARTIFACTS_FILE);
    // A missing file deprecates nothing. A file that can't be parsed is logged and also deprecates
    // nothing.
    if (!file.exists()) {
      return new ArrayList<>();
    }
    try {
      Unmarshaller unmarshaller = JAXBContext.newInstance(DEPRECATED_CONTEXT_PATH).createUnmarshaller();
      DeprecatedArtifacts artifacts = (DeprecatedArtifacts) unmarshaller.unmarshal(file);
      if (artifacts.getDeprecatedComponents() != null) {
        return artifacts.getDeprecatedComponents().getDeprecatedComponent();
      }
    } catch (JAXBException e) {
      LOGGER.log(Level.WARNING, "Unable to parse local deprecated artifacts file: ", e);
    }
    return new ArrayList<>();
  }

  @Override
  public void addArtifact(IComponent comp) {
    // Without dependencies the component keeps the resources it declares itself.
    addArtifact(comp, null);
  }

  /**
   * Tracks the component with the resources installed for it. A resource whose group id extends
   * the group id of another of the resources (groupId.something) is a sub-package of that one and
   * goes in the sub-package resources. The registry file is written by
   * {@link #generateRegistryFile(boolean)}.
   *
   * @param comp the installed component
   * @param dependencies the resources installed for the component, may be null
   */
  @Override
  public void addArtifact(IComponent comp, Set<IInstallable> dependencies) {
    ObjectFactoryExt factory = new ObjectFactoryExt();
    UabComponent component = factory.createUabComponent();
    component.setGroupId(comp.getGroupId());
    component.setArtifactId(comp.getArtifactId());
    component.setVersion(comp.getVersion());
    component.setLauncherPanel(comp.getLauncherPanel());
    component.setImageLocation(comp.getImageLocation());
    component.setExternalResources(comp.getExternalResources());

    if (dependencies != null && !dependencies.isEmpty()) {
      UabResources resources = factory.createUabResources();
      SubPackageResources subPackages = factory.createSubPackageResources();
      for (IInstallable dependency : dependencies) {
        UabResource resource = factory.createUabResource();
        resource.setGroupId(dependency.getGroupId());
        resource.setArtifactId(dependency.getArtifactId());
        resource.setVersion(dependency.getVersion());
        resource.setResourceFile(getLocalArtifactPath(dependency));
        if (isSubPackage(dependency, dependencies)) {
          subPackages.getUabResource().add(resource);
        } else {
          resources.getUabResource().add(resource);
        }
      }
      component.setUabResources(resources);
      // The main resources are always set, possibly empty. The sub-packages are set only when
      // there is at least one.
      if (!subPackages.getUabResource().isEmpty()) {
        component.setSubPackageResources(subPackages);
      }
    } else {
      component.setUabResources(comp.getUabResources());
    }

    // Adding the same coordinates again replaces the earlier component and keeps its place in
    // insertion order.
    artifactsMap.put(getKey(component.getGroupId(), component.getArtifactId(), component.getVersion()), component);
  }

  private static boolean isSubPackage(IInstallable dependency, Set<IInstallable> dependencies) {
    // Example: group "g.sub" is a sub-package when a dependency of group "g" is present. Group
    // "gx" is not, because of the appended dot.
    return dependencies.stream().anyMatch(d -> dependency.getGroupId().startsWith(d.getGroupId() + "."));
  }

  /**
   * @return the path of the jar of the artifact in the local repository (Maven layout).
   */
  private String getLocalArtifactPath(IInstallable artifact) {
    // Example: group "a.b", artifact "x", version "1.0" gives <repository>/a/b/x/1.0/x-1.0.jar.
    return getRepositoryLocation() + File.separator + artifact.getGroupId().replace('.', File.separatorChar)
        + File.separator + artifact.getArtifactId() + File.separator + artifact.getVersion() + File.separator
        + artifact.getArtifactId() + "-" + artifact.getVersion() + ".jar";
  }

  private static String getKey(String groupId, String artifactId, String version) {
    // Example: "g:a:1.0". Coordinates match only when all three strings are equal.
    return groupId + ":" + artifactId + ":" + version;
  }

  @Override
  public void clearArtifactsMap() {
    artifactsMap.clear();
  }

  /**
   * Writes the registry file: the registered components plus the ones added since the last write
   * (an added component replaces the registered one with the same coordinates).
   *
   * @param checkUpdates the check updates setting to store in the registry configuration
   * @throws JAXBException if the file cannot be written
   */
  @Override
  public void generateRegistryFile(boolean checkUpdates) throws JAXBException {
    // The setting changes in memory before the write and stays changed even if the write fails.
    uabRegistry.getConfig().setCheckUpdates(checkUpdates);

    List<UabComponent> components = getUabComponents();
    // Each added component replaces the registered one with the same key and moves to the end of
    // the list.
    for (UabComponent added : artifactsMap.values()) {
      components.removeIf(c -> getKey(c.getGroupId(), c.getArtifactId(), c.getVersion())
          .equals(getKey(added.getGroupId(), added.getArtifactId(), added.getVersion())));
      components.add(added);
    }
    // The map is cleared before marshalling. If the write fails, the added components are already
    // in the in-memory registry, and the next call writes them.
    artifactsMap.clear();

    File parent = registryFile.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }

    Marshaller marshaller = JAXBContext.newInstance(REGISTRY_CONTEXT_PATH).createMarshaller();
    // Indented output keeps the registry file readable by hand.
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    marshaller.marshal(uabRegistry, registryFile);
  }

  /**
   * Removes the component (same coordinates) from the registry and from the added components. The
   * registry file is updated by the next {@link #generateRegistryFile(boolean)}.
   */
  @Override
  public void removeArtifact(IComponent toBeUninstalledComponent) {
    String key = getKey(toBeUninstalledComponent.getGroupId(), toBeUninstalledComponent.getArtifactId(),
        toBeUninstalledComponent.getVersion());
    // The component is removed from both places, so a pending add can't bring it back at the next
    // write.
    artifactsMap.remove(key);
    getUabComponents().removeIf(c -> getKey(c.getGroupId(), c.getArtifactId(), c.getVersion()).equals(key));
  }

  @Override
  public boolean isToggleEnabled(final String toggle) {
    // A null or empty toggle name is never enabled.
    if (StringUtils.isEmpty(toggle)) {
      return false;
    }
    return uabRegistry.getConfig().getToggles().stream()
        .anyMatch(t -> toggle.equals(t.getKey()) && t.getEnabled());
  }

  @Override
  public void setToggle(final String toggle, final boolean enable) {
    List<Toggle> toggles = uabRegistry.getConfig().getToggles();
    // Keys match exactly. Only the first entry with the key is changed.
    Optional<Toggle> existing = toggles.stream().filter(t -> toggle.equals(t.getKey())).findFirst();
    if (existing.isPresent()) {
      existing.get().setEnabled(enable);
    } else {
      Toggle newToggle = new ObjectFactoryExt().createToggle();
      newToggle.setKey(toggle);
      newToggle.setEnabled(enable);
      // Toggle changes stay in memory until generateRegistryFile writes the registry.
      toggles.add(newToggle);
    }
  }
}
