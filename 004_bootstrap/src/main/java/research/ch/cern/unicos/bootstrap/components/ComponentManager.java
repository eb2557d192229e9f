package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.deprecated.DeprecatedComponentManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Gets the UAB Bootstrap components after checking the local and remote
 * repositories. The component's list result of this operations is used to
 * populate the boostrap UI.
 */
@Service
public class ComponentManager {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(ComponentManager.class.getName());

    /** The model. */
    @Autowired
    private BootstrapWizardModel model;

    /** The registry manager. */
    @Autowired
    private IRegistryManager registryManager;

    /** The repository query. */
    @Autowired
    private RepositoryQuery repositoryQuery;

    /** The artifact version comparator. */
    @Autowired
    private ArtifactVersionComparator artifactVersionComparator;

    /** The deprecated components manager. */
    @Autowired
    private DeprecatedComponentManager deprecatedComponentManager;

    /** The repository system. */
    @Autowired
    private IRepoSys repoSys;

    /**
     * Initializes the list of components. It first gets the components installed in
     * the UAB local registry and then it checks if the local components versions
     * are the latest. It gets their descriptions from the remote repository.
     */
    public void initializeComponents() {

        // The list starts empty so a failed remote query leaves the repository marked unavailable.
        List<IComponent> nexusComponents = new ArrayList<>();
        try {
            nexusComponents = repositoryQuery.getUabComponents();
        } catch (IOException e) {
            String message = "IO Exception getting the UAB components from the remote repository: " + e.getMessage();
            LOGGER.log(Level.FINE, message, e);
        }

        // An empty result is treated the same as an unreachable repository.
        model.setRepositoryAvailable(!nexusComponents.isEmpty());

        List<IComponent> installedComponents = getInstalledComponents();
        // Both lists are given descriptions before merging, so entries copied from installed
        // components keep theirs.
        resolveComponentDescriptors(installedComponents);
        resolveComponentDescriptors(nexusComponents);

        // The remote list is modified in place: installed components it lacks are appended and
        // matches are flagged installed.
        resolveInstalledComponents(installedComponents, nexusComponents);

        deprecatedComponentManager.setCheckDeprecatedComponents(model.isCheckUpdates());
        // Deprecation is checked over both lists together, so installed-only components are
        // included.
        List<IComponent> deprecatedComponents = deprecatedComponentManager.getDeprecatedComponents(ListUtils.<IComponent>union(installedComponents, nexusComponents));
        model.setUabComponentsDeprecated(deprecatedComponents);        

        // The arrangement reorders the merged list in place, and its result reports whether
        // updates exist.
        boolean areComponentUpdatesAvailable = ArtifactOrdering.arrange((List) nexusComponents);
        model.setComponentUpdatesAvailable(areComponentUpdatesAvailable);
        model.setUabComponents(nexusComponents);

        // Resource and bootstrap update checks need the remote repository, so they are skipped
        // when it is unavailable.
        if (model.isRepositoryAvailable()) {
            checkResourcePackageUpdates(nexusComponents);
            checkBootstrapUpdates();
        }
    }

    /**
     * Sets the repository system.
     *
     * @param repo the new repo sys
     */
    public void setRepoSys(IRepoSys repo) {
        repoSys = repo;
    }

    /**
     * Gets the installed components from the local registry.
     *
     * @return The installed components from the local registry
     */
    private List<IComponent> getInstalledComponents() {

        File uabRegistryFile = new File(Bootstrap.getRegistryFileLocation());
        // With no registry file there are no installed components, and the check-updates setting
        // keeps its current value.
        if (!uabRegistryFile.exists()) {
            return new ArrayList<>();
        }

        UabRegistry uabRegistry = registryManager.getUabRegistry();
        // This setting is read here and later decides whether deprecated components are checked.
        this.model.setCheckUpdates(uabRegistry.getConfig().getCheckUpdates());

        List<UabComponent> installedComponents = uabRegistry.getUabComponents().getUabComponent();
        return installedComponents.stream()
                .map(c -> {
                    return convert(c);
                })
                .collect(Collectors.toList());
    }

    /**
     * Turns an installed UabComponent into a Component instance.
     *
     * @param uabComponent Installed UabComponent
     * @return Installed Component
     */
    private IComponent convert(UabComponent uabComponent) {

        Component component = new Component(uabComponent.getGroupId(),
                                            uabComponent.getArtifactId(),
                                            uabComponent.getVersion());

        component.setInstalled(true);
        component.setLauncherPanel(uabComponent.getLauncherPanel());
        component.setImageLocation(uabComponent.getImageLocation());
        component.setUabResources(uabComponent.getUabResources());
        component.setExternalResources(uabComponent.getExternalResources());

        return component;
    }

    /**
     * Resolves the descriptor for each component in the given list.
     *
     * @param components List of UAB Components
     */
    private void resolveComponentDescriptors(List<IComponent> components) {

        // Repositories are set again on every call so descriptions come from the model's current
        // remote list.
        repoSys.setRepositories(model.getRemoteRepositories());
        components.forEach(component -> {

            String description = repoSys.getArtifactDescription(component.getGroupId(), 
                                                                 component.getArtifactId(), 
                                                                 component.getVersion());
            component.setDescription(description);
        });
    }

    /**
     * Resolves the information for the installed components, adding
     * {@link Component} instances for the ones not available and setting
     * the installed information.
     *
     * @param installedComponents The installed components
     * @param availableComponents  Unique UAB components from the nexus repository
     * @return The list of available components resolved with the installed components information
     */
    private List<IComponent> resolveInstalledComponents(List<IComponent> installedComponents,
                                                         List<IComponent> availableComponents) {

        for (IComponent installedComponent : installedComponents) {

            // Matching relies on the components' equals, so a hit copies installed data onto the
            // remote instance and adds nothing.
            if (availableComponents.contains(installedComponent)) {
                availableComponents.stream()
                        .filter(component -> component.equals(installedComponent))
                        .findFirst()
                        .ifPresent(component -> setInstalledComponentData(installedComponent, component)
                );
            } else {
                // An installed component absent remotely becomes a fresh entry so it still shows
                // in the list.
                Component component = new Component(installedComponent.getGroupId(),
                                                    installedComponent.getArtifactId(),
                                                    installedComponent.getVersion());
                setInstalledComponentData(installedComponent, component);
                availableComponents.add(component);
            }
        }

        return availableComponents;
    }

    /**
     * Sets the installed component data to the specified component.
     *
     * @param from The component to copy data with
     * @param to The component where the data will be set
     */
    private void setInstalledComponentData(IComponent from, IComponent to) {

        to.setInstalled(true);
        to.setUabResources(from.getUabResources());
        to.setExternalResources(from.getExternalResources());
        to.setLauncherPanel(from.getLauncherPanel());
        to.setImageLocation(from.getImageLocation());
    }

    /**
     * Checks if the Unicos Resources Packages installed are the latest available
     * ones.
     *
     * @param uabComponents the components with their resources dependencies
     */
    private void checkResourcePackageUpdates(List<IComponent> uabComponents) {

        IResourcesManager resourcesManager;
        try {
            resourcesManager = ResourcesManager.getInstance();
        } catch (CouldNotGetResourcesManagerException e) {
            String message = "The ResourcesManager instance could not be obtained: " + e.getMessage();
            LOGGER.log(Level.WARNING, message, e);
            return;
        }
       
        // Only installed components are checked, and the first one with updates stops the scan.
        boolean resourceUpdatesAvailable = uabComponents.stream()
                .anyMatch(c -> c.isInstalled() && areResourceUpdates(c, resourcesManager));        
                 
        model.setResourceUpdatesAvailable(resourceUpdatesAvailable);
    }

    /**
     * Compares the latest version for the resources dependencies of the
     * specified component with the latest resources version dependencies
     * installed.
     *
     * @param artifact The component with resources dependencies
     * @param resourcesManager The {@link ResourcesManager} instance
     * @return <code>True</code> if they are resources updates available. <code>False</code> otherwise
     */
    private boolean areResourceUpdates(IComponent artifact, IResourcesManager resourcesManager) {

        List<IInstallable> repositoryResources = repositoryQuery.getUabComponentResources(artifact);

        // A component with no resources in the repository never counts as having updates.
        if (repositoryResources.isEmpty()) {
            return false;
        }

        // Resources are grouped by group and artifact so each package is compared against its own
        // installed versions.
        Map<String, List<IInstallable>> resourcesMap = ArtifactOrdering.mapping(repositoryResources, 
                                                                                ArtifactOrdering.GROUP_ARTIFACT_KEY);
        
        for (Map.Entry<String, List<IInstallable>> entry : resourcesMap.entrySet()) {

            String lastRepositoryResourceVersion = ArtifactOrdering.getLastVersion(entry.getValue())
                                                                   .orElse(null)
                                                                   .getVersion();            
            // The last entry of the installed list is taken as the installed version for
            // comparison.
            List<UabResource> installedResources = resourcesManager.getComponentResourcesOrSubPackageResources(artifact.getArtifactId(),
                                                                                                               artifact.getVersion(),
                                                                                                               entry.getKey());
            String lastResourceVersion = installedResources.isEmpty() ? null : installedResources.get(installedResources.size() - 1).getVersion();
            
            // A package that is not installed at all also counts as an available update.
            if (lastResourceVersion == null || artifactVersionComparator.compare(lastRepositoryResourceVersion, lastResourceVersion) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the local UAB bootstrap version with latest one available in the
     * nexus repository.
     */
    private void checkBootstrapUpdates() {

        List<IComponent> uabBootstrapArtifacts = repositoryQuery.getBootstrapArtifacts();

        if (!uabBootstrapArtifacts.isEmpty()) {
            // Sorting and then reversing puts the newest artifact first for the comparison below.
            Collections.sort(uabBootstrapArtifacts);
            Collections.reverse(uabBootstrapArtifacts);

            // An update is flagged only when the running version is strictly older than the newest
            // remote one.
            if (artifactVersionComparator.compare(AWizard.getWizardManager().getVersionId(), uabBootstrapArtifacts.get(0).getVersion()) < 0) {
                model.setBootstrapUpdateAvailable(true);
                model.setBootstrapUpdate(uabBootstrapArtifacts.get(0));
            }
        }
    }
}
