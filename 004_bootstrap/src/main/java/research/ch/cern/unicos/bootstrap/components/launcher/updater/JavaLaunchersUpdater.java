/*
 * Rewrites the launchers of all registered components that depend on one specific Java build,
 * doing the whole pass at most once per registry. The launchersUpdated flag in the registry config
 * guards the pass. For each component the first dependency artifact is looked up. If its base
 * version matches, the Java distribution is installed and unzipped under the UAB home bin
 * directory when its extracted path is missing, and a launcher pointing at that path is written.
 * Afterwards the flag is set and the registry file is regenerated.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.plexus.util.FileUtils;
import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForArtifact;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.updates.registry.Config;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * Launchers updater for java components
 */
public class JavaLaunchersUpdater implements LaunchersUpdater {
    private static final Logger LOGGER = Logger.getLogger(JavaLaunchersUpdater.class.getName());
    private final IRegistryManager registryManager;
    private final LauncherFileWriter launcherFileWriter;
    private final FirstDependencyArtifactFinder firstDependencyArtifactFinder;
    private final ExtractedPathForArtifact extractedPathForArtifact;
    private final JavaInstaller defaultJre8Installer;
    private final ArtifactUnzip artifactUnzip;

    public JavaLaunchersUpdater(final IRegistryManager registryManager,
                                final LauncherFileWriter launcherFileWriter,
                                final FirstDependencyArtifactFinder firstDependencyArtifactFinder,
                                final ExtractedPathForArtifact extractedPathForArtifact,
                                final JavaInstaller defaultJre8Installer,
                                final ArtifactUnzip artifactUnzip) {
        this.registryManager = registryManager;
        this.launcherFileWriter = launcherFileWriter;
        this.firstDependencyArtifactFinder = firstDependencyArtifactFinder;
        this.extractedPathForArtifact = extractedPathForArtifact;
        this.defaultJre8Installer = defaultJre8Installer;
        this.artifactUnzip = artifactUnzip;
    }

    @Override
    public void update() {
        final Config registryConfig = registryManager.getUabRegistry().getConfig();
        // When the flag is already true the method does nothing, not even regenerating the
        // registry.
        if (!registryConfig.getLaunchersUpdated()) {
            registryManager.getUabComponents().forEach((final UabComponent uabComponent) -> {
                try {
                    final Optional<Artifact> javaDep = firstDependencyArtifactFinder.find(uabComponent.getGroupId(),
                            uabComponent.getArtifactId(),
                            uabComponent.getVersion());

                    // Components without a dependency, or whose first dependency has any other
                    // base version, keep their launcher untouched.
                    if (javaDep.isPresent() && javaDep.get().getBaseVersion().equals("1.8.0_412")) {
                        String jrePath = extractedPathForArtifact.pathFor(javaDep.get());
                        // The install runs only when the extracted path is absent. If the install
                        // returns empty, nothing is unzipped.
                        if (!FileUtils.fileExists(jrePath)) {
                            defaultJre8Installer.install()
                                    .ifPresent(artifact -> artifactUnzip.unzip(artifact, Paths.get(Bootstrap.getUabHome(), "bin")));
                        }
                        // The launcher is written with jrePath even when the install above
                        // produced nothing, so it can point at a directory that does not exist.
                        launcherFileWriter.createFile(uabComponent.getArtifactId(), uabComponent.getVersion(), jarFileFor(uabComponent), jrePath);
                    }
                } catch (final IOException e1) {
                    // An IOException only skips this component; the loop goes on with the next
                    // one. Other exceptions leave the loop and skip setting the flag below.
                    LOGGER.log(Level.SEVERE, "Couldn't update launcher for " + uabComponent.getGroupId() + ":" + uabComponent.getArtifactId() + ":" + uabComponent.getVersion(), e1);
                }
            });
            try {
                // The flag is set even if some components failed above, so those are not retried
                // on later runs.
                registryConfig.setLaunchersUpdated(true);
                // On JAXBException the flag is already true on the config object, but the registry
                // file was not written.
                registryManager.generateRegistryFile(registryConfig.getCheckUpdates());
            } catch (final JAXBException e) {
                LOGGER.log(Level.SEVERE, "Couldn't update registry file", e);
            }
        }
    }

    /**
     * Same Maven-layout jar path as in JavaLauncherUpdater: <localRepo>/<group
     * dirs>/<artifact>/<version>/<artifact>-<version>.jar.
     */
    private File jarFileFor(final UabComponent uabComponent) {
        return new File(Bootstrap.getLocalRepository()
                + File.separator
                + uabComponent.getGroupId().replace('.', File.separatorChar)
                + File.separator
                + uabComponent.getArtifactId()
                + File.separator
                + uabComponent.getVersion()
                + File.separator
                + uabComponent.getArtifactId()
                + "-"
                + uabComponent.getVersion()
                + ".jar");
    }
}
