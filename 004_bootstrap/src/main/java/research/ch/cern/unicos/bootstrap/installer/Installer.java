package research.ch.cern.unicos.bootstrap.installer;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.eclipse.aether.RepositoryException;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.resolution.DependencyResult;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.repository.IRepositoryQuery;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.bootstrap.utilities.TextAreaRepositoryListener;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ProgressPanelDescriptor;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.deprecated.DeprecatedComponentManager;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * The installer is in charge of the installations of the UAB components
 * and their resources.
 *
 *
 */
@Service
public class Installer {
    /**
     * Lower-cased once with a fixed locale, so the later contains("win") test does not depend on
     * the default locale.
     */
    private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    @Inject
    private DeprecatedComponentManager deprecatedComponentManager;
    @Inject
    private BootstrapWizardModel model;
    @Inject
    private IRegistryManager registryManager;
    @Inject
    private IRepositoryQuery repositoryQuery;
    @Inject
    private IRepoSys repoSys;
    @Inject
    private TextAreaRepositoryListener textAreaRepositoryListener;

    /**
     * Shared error log for the current run; any content at all means the run failed, so it must be
     * cleared before each run.
     */
    private final StringBuilder errors = new StringBuilder();

    /**
     * Share of the progress bar given to one component, e.g. 90.0 / 3 components = 30 points each;
     * the last 10 points are set by finishComponentInstallation.
     */
    private double componentInstallationStep;
    /**
     * Points added by each incrementPercentage call; it is recomputed per component and per
     * resource list, and can also be zero.
     */
    private double progressBarStep;
    private double installationPercentage;

    private final List<IInstallationListener> installationListeners = new ArrayList<>();

    @Inject
    private ArtifactVersionComparator versionComparator;
    @Inject
    private FirstDependencyArtifactFinder firstDependencyArtifactFinder;

    private static final String REPO_QUERY_STR = "Querying repository manager: ";
    private static final Logger LOGGER = Logger.getLogger(Installer.class.getName());

    /**
     * Sets the IRepoSys.
     *
     * @param repo the IRepoSys
     */
    public void setRepoSys(IRepoSys repo) {
        this.repoSys = repo;
    }

    /**
     * Adds the installation listener "l".
     *
     * @param l the installation listener
     */
    public void addInstallationListener(IInstallationListener l) {
        installationListeners.add(l);
    }

    /**
     * Removes the specified installation listener.
     *
     * @param l the listener to remove
     */
    public void removeInstallationListener(IInstallationListener l) {
        installationListeners.remove(l);
    }

    /**
     * Removes all the installation listeners.
     */
    public void removeInstallationListeners() {
        installationListeners.clear();
    }

    /**
     * Fires the installation completed.
     *
     * @throws InstallationException the installation exception
     */
    private void fireInstallationCompleted() throws InstallationException {
        for (IInstallationListener l : installationListeners) {
            l.installationCompleted();
        }
    }

    /**
     * Fires the component installed event in all the listeners.
     *
     * @param e the component installed event
     * @throws InstallationException the installation exception
     */
    private void fireComponentInstalled(IComponentInstalledEvent e) throws InstallationException {
        for (IInstallationListener l : installationListeners) {
            l.componentInstalled(e);
        }
    }

    /**
     * Resets progress, errors and the log area and locks the navigation buttons; every public
     * install entry point calls it before starting its worker thread.
     */
    private void initializeInstallation() {
        progressBarStep = 0;

        model.setBackButtonEnabled(false);
        model.setNextFinishButtonEnabled(false);
        // The remote repositories are read again from the model on every run, so changes made in
        // the wizard take effect.
        repoSys.setRepositories(model.getRemoteRepositories());
        repoSys.setRepositoryListener(textAreaRepositoryListener);

        clearErrors();
        setInstallationPercentage(0);
        model.setProgressText("Calculating dependencies ... This operation may take several minutes.");
        textAreaRepositoryListener.clean();
    }

    /**
     * Sets the component installation step.
     *
     * @param value the new component installation step
     */
    private void setComponentInstallationStep(double value) {
        componentInstallationStep = value;
        ProgressPanelDescriptor descriptor = (ProgressPanelDescriptor) model
                .getPanelDescriptor("PROGRESS_PANEL");
        // The cast assumes the model has a panel registered as PROGRESS_PANEL of this type;
        // otherwise a ClassCastException is thrown.
        descriptor.startPercentageProgress();
    }

    /**
     * Sets the installation percentage value.
     *
     * @param value the value
     */
    private void setInstallationPercentage(int value) {
        installationPercentage = value;
        model.setProgressValue((int) installationPercentage);
    }

    /**
     * Installs the bootstrap component.
     */
    public void installBootstrap() {
        initializeInstallation();

        // Only the bootstrap install is joined, so this call blocks its caller until the install
        // finishes or the process exits.
        Thread thread = new Thread(() -> {
            // Installs the bootstrap component.
            textAreaRepositoryListener.insertString(REPO_QUERY_STR + model.getRepositoryManagerLocation() + "\n");
            IComponent bootstrapUpdate = model.getBootstrapUpdate();
            // componentInstallationStep is not set here, so incremental progress uses whatever
            // value was left from an earlier run, zero on the first run.
            installComponent(bootstrapUpdate);
            model.setProgressValue(100);
            if (areInstallationErrors()) {
                model.setProgressText("Installation error.");
                textAreaRepositoryListener.appendErrorText("The UAB Bootstrap could not be installed:\n");
                textAreaRepositoryListener.appendErrorText(errors.toString());
                model.setBackButtonEnabled(true);
                // The user may move on only if at least one component is already installed.
                model.setNextFinishButtonEnabled(!getInstalledComponents().isEmpty());

                registryManager.clearArtifactsMap();
            } else {
                // Bootstrap updated... shutdown.
                JOptionPane.showMessageDialog(null, "The bootstrap update has been completed.\n"
                        + "Please restart the application.", "Restart application", JOptionPane.INFORMATION_MESSAGE);
                // On success the process ends here, so the join below never returns.
                System.exit(0);
            }
        });
        try {
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Installs the UAB components.
     */
    public void installUabComponents() {
        initializeInstallation();

        // Not joined: the method returns at once and the work, including the UI updates, continues
        // on the worker thread.
        Thread thread = new Thread(this::installUabAppsAndRpsComponents);
        thread.start();
    }

    private void installUabAppsAndRpsComponents() {
        // The components to install are chosen first: that removes the unticked ones, which then
        // get no resources below.
        List<IComponent> componentsToInstall = getComponentsToInstall();
        List<IComponent> installedComponents = getInstalledComponents();

        // Counts installs, resource updates and resource artifacts so that numComponents is never
        // zero when divided below.
        int numComponents = componentsToInstall.size();

        if (model.areResourceUpdatesAvailable()) {
            numComponents += installedComponents.size();
        }

        // This queries the repository again for every installed component, only to count the
        // resources for progress.
        List<IInstallable> resourcesToBeUpdated = installedComponents.stream()
                .flatMap(component -> repositoryQuery
                        .getUabComponentResources(
                                component.getGroupId(),
                                component.getVersion(),
                                component.getExternalResources()
                        ).stream()
                ).collect(Collectors.toList());
        numComponents += resourcesToBeUpdated.size();

        // Nothing to install --> Finish
        if (numComponents == 0) {
            finishComponentInstallation();
            return;
        }

        textAreaRepositoryListener.insertString(REPO_QUERY_STR + model.getRepositoryManagerLocation() + "\n");

        // Example: 4 components plus 2 resources gives 90 / 6 = 15 points per unit.
        setComponentInstallationStep(90.0 / numComponents);

        // 1. Install the UAB components
        installComponents(componentsToInstall);
        // 2. Install the resource updates for the UAB components
        installComponentsResources(installedComponents);

        finishComponentInstallation();
    }

    /**
     * Updates the resources for the installed components.
     */
    public void updateComponentResources() {
        initializeInstallation();

        Thread thread = new Thread(() -> {
            textAreaRepositoryListener.insertString(REPO_QUERY_STR + model.getRepositoryManagerLocation() + "\n");
            List<IComponent> installedComponents = getInstalledComponents();
            int numComponents = installedComponents.size();
            // With no installed components this gives 90 / 0 = Infinity, and the progress value
            // becomes (int) of an infinite double.
            setComponentInstallationStep(90.0 / numComponents);
            installComponentsResources(installedComponents);
            finishComponentInstallation();
        });
        thread.start();

    }

    /**
     * Finish processing when the installation is finished.
     */
    private void finishComponentInstallation() {
        String installationResult = "";
        // Jumps to 90 whatever progress has been reached, then to 100 in the finally block, so the
        // bar always ends full.
        setInstallationPercentage(90);

        try {
            if (areInstallationErrors()) {
                installationResult = "Installation error.";
                textAreaRepositoryListener.appendErrorText("The following UAB components could not be installed:\n");
                textAreaRepositoryListener.appendErrorText(errors.toString());
            } else {
                // Installation completed -> Set the mode to Launcher
                installationResult = "Installation is complete!";
                List<IComponent> uabComponents = model.getUabComponents();
                // Raw cast so the component list can be passed to ArtifactOrdering.arrange, which
                // sorts it in place before it is stored back.
                ArtifactOrdering.arrange((List) uabComponents);
                model.setUabComponents(uabComponents);
                model.setBootstrapMode(BootstrapWizardModel.BootstrapWizardMode.LAUNCHER);
            }

            model.setProgressText("Writing registry file...");
            // Written on both success and failure, so components installed before the error stay
            // recorded.
            registryManager.generateRegistryFile(model.isCheckUpdates());

            // Listeners are called only after the registry file is written; a listener exception
            // becomes an installation error.
            fireInstallationCompleted();
        } catch (InstallationException e) {
            installationResult = "Installation error!";
            String msg = "Error executing post-install actions:\n" + e.getMessage();
            textAreaRepositoryListener.appendErrorText(msg);
            LOGGER.log(Level.SEVERE, msg, e);
        } catch (JAXBException e) {
            installationResult = "Installation error!";
            String msg = "Exception writing the UAB registy file: " + e.getMessage();
            textAreaRepositoryListener.appendErrorText(msg);
            LOGGER.log(Level.SEVERE, msg, e);
        } finally {

            // Always cleared, so artifacts staged in this run are not carried into the next one.
            registryManager.clearArtifactsMap();

            model.setProgressText(installationResult);
            setInstallationPercentage(100);
            model.setBackButtonEnabled(true);
            model.setNextFinishButtonEnabled(!getInstalledComponents().isEmpty());
        }
    }

    /**
     * Copies the bootstrap resources included in the JAR file to the local directories.
     *
     * @param component the installed component
     * @param artifact  the main artifact for the component
     * @throws IOException I/O exception
     */
    private void copyBootstrapResources(IComponent component, Artifact artifact) throws IOException {
        // Locks on the class, so copies from any Installer instance are serialized.
        synchronized (Installer.class) {
            File file = artifact.getFile();
            // Only existing jar artifacts are opened; anything else ends without copying, and the
            // component keeps its panel and icon.
            if (!file.exists() || !"jar".equalsIgnoreCase(artifact.getExtension())) {
                return;
            }

            try (JarFile jarFile = new JarFile(file)) {
                // Launcher.xml
                String launcherPanelFile = Bootstrap.getComponentPanelsLocation() + File.separator
                        + artifact.getGroupId() + File.separator + artifact.getArtifactId() + File.separator
                        + artifact.getVersion() + ".xml";
                // The component path is set only if the entry was copied; a missing entry leaves
                // the launcher panel unchanged.
                if (copyEntryToFile(jarFile, "bootstrap/Launcher.xml", new File(launcherPanelFile))) {
                    component.setLauncherPanel(launcherPanelFile);
                }
                // icon.png
                String iconFile = Bootstrap.getUabHome() + File.separator + "icons" + File.separator
                        + artifact.getGroupId() + File.separator + artifact.getArtifactId() + File.separator
                        + artifact.getVersion() + ".png";
                if (copyEntryToFile(jarFile, "bootstrap/icon.png", new File(iconFile))) {
                    component.setImageLocation(iconFile);
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Copy the jarEntry to the destination file. If the jarEntry does not exist in the JAR it does nothing.
     *
     * @param jar         the JAR with the bootstrap component
     * @param entryName   the entry name to be copied
     * @param destination the destination for the copy
     * @return {@code true} if the file was copied
     */
    private boolean copyEntryToFile(JarFile jar, String entryName, File destination) {
        // A missing entry returns false without logging; copy failures are logged and also return
        // false, so neither stops the install.
        ZipEntry zipEntry = jar.getEntry(entryName);

        if (zipEntry != null) {
            try {
                // This stream is not closed here; it is released when the enclosing JarFile is
                // closed.
                InputStream is = jar.getInputStream(zipEntry);
                FileUtils.copyInputStreamToFile(is, destination);
                return true;
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "Exception copying jar entry:", e);
            }
        }
        return false;
    }

    /**
     * Gets the components to be installed: components marked to be installed that are not installed yet
     * or that have updates for the resources. Installed components that are no longer marked to be
     * installed are removed from the registry.
     *
     * @return the components to install
     */
    private List<IComponent> getComponentsToInstall() {
        List<IComponent> artifactsToInstall = new ArrayList<>();
        List<IComponent> uabComponents = model.getUabComponents();

        // A component that is installed but no longer selected is removed from the registry; one
        // that is selected but not installed, or installed with newer resources, is queued.
        for (IComponent artifact : uabComponents) {
            boolean hasNewResources = hasResourceUpdates(artifact);
            // Install if it has not being installed or the resources are to be updated
            if ((!artifact.isInstall() && artifact.isInstalled())) {
                // uninstall it
                setArtifactInstalled(artifact, false);
            } else if ((!artifact.isInstalled() || hasNewResources) && artifact.isInstall()) {
                // Mark whether it has new resources for later.
                artifact.setResourceUpdatesAvailable(hasNewResources);
                artifactsToInstall.add(artifact);
            }
        }

        return artifactsToInstall;
    }

    /**
     * Gets the UAB components that have been installed.
     *
     * @return the installed components
     */
    private List<IComponent> getInstalledComponents() {
        List<IComponent> installedComponents = new ArrayList<>();
        List<IComponent> uabComponents = model.getUabComponents();

        for (IComponent artifact : uabComponents) {
            if (artifact.isInstalled()) {
                installedComponents.add(artifact);
            }
        }
        return installedComponents;
    }

    /**
     * Install the uabComponents.
     *
     * @param uabComponents the UAB components
     * @return the number of installed uabComponents
     */
    protected int installComponents(List<IComponent> uabComponents) {
        synchronized (Installer.class) {
            int installedArtifacts = 0;

            // Clears errors logged earlier in this run, so only the installs that follow are
            // reported.
            clearErrors();

            // Install selected UAB components
            for (IComponent component : uabComponents) {
                // Installs are counted even when installComponent records an error, so the return
                // value counts attempts.
                if (component.isInstall() || component.hasResourceUpdates()) {
                    installComponent(component);
                    installedArtifacts++;
                }
            }
            return installedArtifacts;
        }
    }

    /**
     * Checks if the component has updated resources in the repository.
     *
     * @param component the component
     * @return {@code true} if the component has updated resources available in the repository.
     */
    private boolean hasResourceUpdates(IComponent component) {
        // A component that is not installed has no resources to update; this also avoids a
        // repository query.
        if (!component.isInstalled()) {
            return false;
        }

        List<UabResource> installedResouces = null;
        if (component.getUabResources() != null && component.getUabResources().getUabResource() != null) {
            installedResouces = component.getUabResources().getUabResource();
        }

        List<IInstallable> componentResourcesInServer = repositoryQuery
                .getUabComponentResources(component.getGroupId(), component.getVersion(),
                        component.getExternalResources());

        // No resources on the server means nothing to update, even if some are installed locally.
        if (CollectionUtils.isEmpty(componentResourcesInServer)) {
            return false;
        }

        // Resources on the server but none installed counts as an update.
        if (CollectionUtils.isEmpty(installedResouces)) {
            return true;
        }

        // Sorts the server list in place; the last element is then treated as the newest and
        // compared with the first installed resource.
        Collections.sort(componentResourcesInServer);
        return versionComparator.compare(componentResourcesInServer.get(componentResourcesInServer.size() - 1)
                .getVersion(), installedResouces.get(0).getVersion()) > 0;
    }

    /**
     * Install the uabComponent.
     *
     * @param component the UAB component to be installed
     */
    private void installComponent(IComponent component) {
        String componentId = component.getArtifactId() + " v" + component.getVersion();
        try {
            ExternalResources externalResources = null;
            // A new install gets half the component's share of progress, the other half going to
            // resources; e.g. a 30 point share gives 15 here.
            progressBarStep = componentInstallationStep / 2;
            if (!component.isInstalled()) {
                /*
                 * Install the UAB component
                 */
                model.setProgressText("Installing " + componentId);

                // The UAB bootstrap is installed with the "bin" classifier
                if ("uab-bootstrap".equals(component.getArtifactId())) {
                    installArtifact(component.getGroupId(), component.getArtifactId(), component.getVersion(), "bin",
                            "jar");
                } else {
                    installArtifact(component.getGroupId(), component.getArtifactId(), component.getVersion(), null,
                            null);
                }

                DependencyResult dependencyResult = repoSys.getDependencyResult();
                // First artifact is the UAB component
                Artifact resolvedArtifact = dependencyResult.getArtifactResults().get(0).getArtifact();
                copyBootstrapResources(component, resolvedArtifact);

                // The dependency artifact uses the win classifier on Windows and unix otherwise; a
                // failure is recorded as an error but does not stop this install.
                firstDependencyArtifactFinder.find(component)
                        .ifPresent(dependencyArtifact -> {
                            try {
                                installArtifact(
                                        dependencyArtifact.getGroupId(),
                                        dependencyArtifact.getArtifactId(),
                                        dependencyArtifact.getVersion(),
                                        OS_NAME.contains("win") ? "win" : "unix",
                                        "jar"
                                );
                            } catch (RepositoryException e1) {
                                LOGGER.log(Level.SEVERE, e1.getMessage(), e1);
                                addErrorMessage(component, e1);
                            }
                        });

                // Listeners run before the external resources are read, and a listener exception
                // skips the rest of this component.
                fireComponentInstalled(new ComponentInstalledEvent(component, resolvedArtifact, repoSys));

                // Reads bootstrap/Resources.xml from the jar; this may be null if the jar has
                // none.
                externalResources = getExternalResources(component, resolvedArtifact);
            } else {
                externalResources = component.getExternalResources();
            }

            installComponentResources(component, externalResources);

            // Only reached if nothing above threw, so a failed install is never marked as
            // installed.
            setArtifactInstalled(component, true);
        } catch (RepositoryException | IOException | InstallationException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            addErrorMessage(component, e);
            // Returns early so that documentation is not fetched for a component that failed.
            return;
        }

        // Documentation failures are only warnings and do not count as installation errors.
        if (component.hasPdfDocumentation()) {
            try {
                model.setProgressText("Installing documentation: " + componentId);
                installArtifact(component.getGroupId(), component.getArtifactId(), component.getVersion(),
                        "javadoc-pdf", "pdf");
            } catch (RepositoryException e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
                textAreaRepositoryListener.appendWarningText("The documentation of the component " + componentId
                        + " could not be installed: " + e.getMessage());
            }
        }
    }

    /**
     * Install the resources for all the components.
     *
     * @param components the components
     */
    private void installComponentsResources(List<IComponent> components) {
        for (IComponent component : components) {
            installComponentResources(component, component.getExternalResources());
        }
    }

    /**
     * Install the resources for the component.
     *
     * @param component         the component
     * @param externalResources the external resources for the component
     */
    private void installComponentResources(IComponent component, ExternalResources externalResources) {
        // Get the resources installable by the component
        List<IInstallable> resources = repositoryQuery
                .getUabComponentResources(component.getGroupId(), component.getVersion(), externalResources);
        // Deprecated resources are dropped before counting, so they take no share of progress and
        // are not added to the registry.
        resources.removeIf(r -> deprecatedComponentManager.isDeprecatedComponent(r, model.getUabComponentsDeprecated()));

        // Install them
        Set<IInstallable> installedResources = new LinkedHashSet<>();

        // The PDF counts as one extra unit. Example: a 30 point share, not installed, 2 resources
        // plus a PDF gives 30 / 2 / 3 = 5 points each.
        int numResources = component.hasPdfDocumentation() ? resources.size() + 1 : resources.size();
        if (numResources > 0) {
            // A component installed before this call gets the whole share; for one installed in
            // this run isInstalled is still false here, so only half.
            double div = component.isInstalled() ? 1 : 2;
            progressBarStep = componentInstallationStep / div / numResources;
        }

        for (IInstallable resource : resources) {
            try {
                // If the resource is already installed, dont install again, just add to registry
                if (component.hasUabResource(resource)) {
                    installedResources.add(resource);
                    incrementPercentage();
                    continue;
                }

                model.setProgressText("Installing resource: " + resource.getArtifactId() + " v" + resource.getVersion());
                installArtifact(resource.getGroupId(), resource.getArtifactId(), resource.getVersion(), null, null);
                installedResources.add(resource);
            } catch (RepositoryException e) {
                // A failed resource is logged as an error, left out of the registry set, and the
                // loop goes on with the next one.
                addErrorMessage(resource, e);
            }
        }

        // Set the resources installed for the component
        registryManager.addArtifact(component, installedResources);
    }

    /**
     * Install the specified artifact and its dependencies.
     *
     * @param groupId    the group ID
     * @param artifactId the artifact ID
     * @param version    the artifact version to install
     * @param classifier the artifact classifier
     * @param extension  the artifact extension
     * @throws RepositoryException in case of repository error
     */
    private void installArtifact(String groupId, String artifactId, String version, String classifier, String extension)
            throws RepositoryException {
        // Clears the dependencies left by the previous call, so only this artifact is resolved.
        repoSys.clearDependencies();
        // The short form is used only when both are null; if just one is null, both are passed as
        // they are.
        if (classifier == null && extension == null) {
            repoSys.addDependency(groupId, artifactId, version);
        } else {
            repoSys.addDependency(groupId, artifactId, classifier, extension, version);
        }

        repoSys.resolveDependencies();
        repoSys.installResolvedArtifacts();

        // Progress advances only after a successful install; a thrown exception skips this line.
        incrementPercentage();
    }

    /**
     * Set the isInstalled state for component.
     *
     * @param artifact the component
     * @param state    the state
     */
    private void setArtifactInstalled(IComponent artifact, boolean state) {

        // Only removal touches the registry; adding happens later through addArtifact in
        // installComponentResources.
        if (!state) {
            textAreaRepositoryListener.insertString("Removing component from registry: "
                    + artifact.getArtifactId() + " v" + artifact.getVersion());
            registryManager.removeArtifact(artifact);
        }

        artifact.setInstalled(state);
    }

    /**
     * Gets the external resources for the installed component.
     *
     * @param component the installed component
     * @param artifact  the main artifact for the component
     * @return the external resources
     * @throws InstallationException in case of exception
     */
    private ExternalResources getExternalResources(IComponent component, Artifact artifact)
            throws InstallationException {
        // Read the external resources information from the jar
        File file = artifact.getFile();
        try (JarFile jarFile = new JarFile(file)) {
            ZipEntry externalResources = jarFile.getEntry("bootstrap/Resources.xml");
            // A jar with no bootstrap/Resources.xml returns null rather than raising an error.
            if (externalResources != null) {
                InputStream is = jarFile.getInputStream(externalResources);

                JAXBContext jc = JAXBContext.newInstance("research.ch.cern.unicos.bootstrap.resources");
                Unmarshaller unmarshaller = jc.createUnmarshaller();
                ExternalResources extResources = (ExternalResources) unmarshaller.unmarshal(is);
                component.setExternalResources(extResources);
                // The stream is not closed if unmarshal throws; the JarFile is still closed by the
                // try block.
                is.close();
                return extResources;
            }
        } catch (IOException | JAXBException e) {
            String msg = "Exception reading the bootstrap resources for the component: " + component.getGroupId() + ":"
                    + component.getArtifactId() + ":" + component.getVersion();
            LOGGER.log(Level.WARNING, msg, e);
            throw new InstallationException(msg);
        }
        return null;
    }

    /**
     * Every entry has the form "- group:artifact:version"; the message line is added only when an
     * exception is given.
     */
    private void addErrorMessage(IInstallable artifact, Throwable e) {
        errors.append("- ").append(artifact.getGroupId())
                .append(':').append(artifact.getArtifactId())
                .append(':').append(artifact.getVersion()).append(System.lineSeparator());
        if (e != null) {
            errors.append(e.getMessage()).append(System.lineSeparator());
        }
    }

    private void clearErrors() {
        int length = errors.length();
        if (length > 0) {
            errors.delete(0, length);
        }
    }

    private boolean areInstallationErrors() {
        return errors.length() > 0;
    }

    private void incrementPercentage() {
        // The double is truncated for display, so progress shows steady gains even if each step
        // adds less than one whole point.
        installationPercentage += this.progressBarStep;
        model.setProgressValue((int) installationPercentage);
    }
}
