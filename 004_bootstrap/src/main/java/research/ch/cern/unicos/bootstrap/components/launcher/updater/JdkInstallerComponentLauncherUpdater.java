package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.nio.file.Path;

import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Installs the JDK and unzips it into destination; the component passed in is ignored.
 */
public class JdkInstallerComponentLauncherUpdater implements ComponentLauncherUpdater {
    private final JavaInstaller jdkInstaller;
    private final ArtifactUnzip artifactUnzip;
    private final Path destination;

    public JdkInstallerComponentLauncherUpdater(final JavaInstaller jdkInstaller, final ArtifactUnzip artifactUnzip, final Path destination) {
        this.jdkInstaller = jdkInstaller;
        this.artifactUnzip = artifactUnzip;
        this.destination = destination;
    }

    @Override
    public void update(final UabComponent uabComponent) {
        // When install fails it returns empty, so nothing is unzipped and no exception is raised.
        jdkInstaller.install().ifPresent(artifact -> artifactUnzip.unzip(artifact, destination));
    }
}
