/*
 * Installs a given JDK version for the multirunner component and points its launcher at it,
 * guarded by a registry toggle named after that version. The constructor builds the whole
 * decorator chain once, and update only forwards to it. At run time, SafeLaunchersUpdater logs any
 * escaping exception. ToggleLaunchersUpdate skips everything when the toggle is enabled. The
 * composite first runs the filtering updater over multirunner components, then marks the JDK java
 * binary executable. For each matching component the JDK is installed and unzipped into the UAB
 * home bin directory, and then the launcher file is written.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.aether.repository.RemoteRepository;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Installs the given JDK and points the multirunner launchers to it, once per JDK version.
 */
public class MultirunnerJdkLaunchersUpdater implements LaunchersUpdater {
    private static final Logger LOGGER = Logger.getLogger(MultirunnerJdkLaunchersUpdater.class.getName());
    private final LaunchersUpdater delegate;

    public MultirunnerJdkLaunchersUpdater(final IRegistryManager iRegistryManager,
                                          final ArtifactUnzip artifactUnzip,
                                          final LauncherFileWriter launcherFileWriter,
                                          final List<RemoteRepository> remoteRepositoryList,
                                          final String jdkVersion) throws RepoSysException {
        // Wiring order matters: the install consumer throws while the launcher writer only logs.
        // An install failure escapes to the toggle and leaves it unset, but a launcher write
        // failure does not.
        delegate =
                new SafeLaunchersUpdater(
                        new ToggleLaunchersUpdate(
                                new CompositeLaunchersUpdater(
                                        new ComponentFilteringLaunchersUpdater(
                                                uabComponent -> uabComponent.getGroupId()
                                                        .equals("cern.uab.components.multirunner")
                                                        && uabComponent.getArtifactId().equals("multi-runner"),
                                                iRegistryManager::getUabComponents,
                                                new CompositeComponentLauncherUpdater(
                                                        new JdkInstallerComponentLauncherUpdater(
                                                                new JavaInstaller(new RepoSys(iRegistryManager.getRepositoryLocation()) {
                                                                    {
                                                                        setRepositories(remoteRepositoryList);
                                                                    }

                                                                },
                                                                        OSUtils.isWindows(),
                                                                        // Rethrown, so that the toggle stays unset and
                                                                        // the install is tried again at the next start.
                                                                        e -> {
                                                                            throw new IllegalStateException("Exception converting artifact to zip file", e);
                                                                        },
                                                                        "cern.uab.jdk",
                                                                        "uab-jdk",
                                                                        jdkVersion),
                                                                artifactUnzip,
                                                                Paths.get(iRegistryManager.getUabHomeLocation(), "bin")),
                                                        new JavaLauncherUpdater(launcherFileWriter,
                                                                Bootstrap.getUabHome()
                                                                        + File.separator
                                                                        + "bin"
                                                                        + File.separator
                                                                        + "uab-jdk"
                                                                        + File.separator
                                                                        + (OSUtils.isWindows() ? "win" : "unix")
                                                                        + File.separator
                                                                        + jdkVersion
                                                                        + File.separator
                                                                        + "bin",
                                                                e -> LOGGER.log(Level.SEVERE,
                                                                        e,
                                                                        () -> "Couldn't update launcher")))),
                                        new PathExecutableLaunchersUpdater(OSUtils.isWindows(),
                                                Paths.get(Bootstrap.getUabHome(),
                                                        "bin",
                                                        "uab-jdk",
                                                        OSUtils.isWindows() ? "win" : "unix",
                                                        jdkVersion,
                                                        "bin",
                                                        "java"))),
                                "launchers-jdk-" + jdkVersion + "-multirunner-update",
                                iRegistryManager),
                        e -> LOGGER.log(Level.SEVERE, e, () -> "Exception updating the multirunner launcher"));
    }

    @Override
    public void update() {
        delegate.update();
    }
}
