/*
 * Spring configuration that builds the single LaunchersUpdater bean from injected collaborators.
 * It wraps a Java launcher updater and a multirunner JDK launcher updater in one
 * CompositeLaunchersUpdater. Both delegates share the same registry manager, unzip component and
 * launcher file writer. The remote repository list is read from the RepositoryLoader while the
 * bean is created, so a RepoSysException there makes bean creation fail.
 */
package research.ch.cern.unicos.bootstrap.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForArtifact;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.CompositeLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.JavaInstaller;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.JavaLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.LaunchersUpdater;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.MultirunnerJdkLaunchersUpdater;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;

@Configuration
public class LaunchersUpdaterConfig {

    @Autowired
    IRegistryManager iRegistryManager;

    @Autowired
    ArtifactUnzip artifactUnzip;

    @Autowired
    LauncherFileWriter launcherFileWriter;

    @Autowired
    RepositoryLoader repositoryLoader;

    @Autowired
    FirstDependencyArtifactFinder firstDependencyArtifactFinder;

    @Autowired
    ExtractedPathForArtifact extractedPathForArtifact;

    /**
     * Injected by type JavaInstaller. If several JavaInstaller beans exist, Spring falls back to
     * matching this field name.
     */
    @Autowired
    JavaInstaller defaultJre8Installer;

    /**
     * Fixed JDK version passed to the multirunner updater, while the Java updater gets its
     * installer injected instead.
     */
    private static final String DEFAULT_JDK_VERSION_TO_INSTALL = "1.8.0_292";

    @Bean
    public LaunchersUpdater launchersUpdater() throws RepoSysException {
        // getRemoteRepositories() is called once, at bean creation, and its result is handed to
        // the multirunner updater as it stands then.
        return new CompositeLaunchersUpdater(
                new JavaLaunchersUpdater(
                        iRegistryManager, 
                        launcherFileWriter, 
                        firstDependencyArtifactFinder, 
                        extractedPathForArtifact, 
                        defaultJre8Installer, 
                        artifactUnzip),
                new MultirunnerJdkLaunchersUpdater(
                        iRegistryManager, 
                        artifactUnzip, 
                        launcherFileWriter, 
                        repositoryLoader.getRemoteRepositories(),
                        DEFAULT_JDK_VERSION_TO_INSTALL)
                );
    }

}
