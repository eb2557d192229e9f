/*
 * Resolves and installs one platform-specific Java distribution artifact through an IRepoSys and
 * returns the resolved artifact. Group, artifact and version are fixed at construction, and the
 * classifier is "win" or "unix" from the isWindows flag. Failures are handed to the exception
 * consumer instead of being thrown by this class.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.resources.IRepoSys;

public class JavaInstaller {
    private final IRepoSys iRepoSys;
    private final boolean isWindows;
    private final Consumer<Exception> exceptionConsumer;
    private final String groupId;
    private final String artifactId;
    private final String version;

    public JavaInstaller(final IRepoSys iRepoSys,
                         final boolean isWindows,
                         final Consumer<Exception> exceptionConsumer,
                         final String groupId,
                         final String artifactId,
                         final String jdkVersion) {
        this.iRepoSys = iRepoSys;
        this.isWindows = isWindows;
        this.exceptionConsumer = exceptionConsumer;
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = jdkVersion;
    }

    public Optional<Artifact> install() {
        try {
            // Dependencies are cleared first so that a repository system reused across calls
            // resolves only this one artifact.
            iRepoSys.clearDependencies();
            // The arguments here run classifier, type, version, while the lookup below takes
            // version, classifier, type.
            iRepoSys.addDependency(groupId, artifactId, isWindows ? "win" : "unix", "jar", version);
            iRepoSys.resolveDependencies();
            iRepoSys.installResolvedArtifacts();
            // A null lookup result becomes an empty Optional, the same result as a failure.
            return Optional.ofNullable(iRepoSys.getResolvedArtifact(groupId, artifactId, version, isWindows ? "win" : "unix", "jar"));
        } catch (final Exception e) {
            // If the consumer itself throws, that exception leaves install instead of the empty
            // result.
            exceptionConsumer.accept(e);
            return Optional.empty();
        }
    }

}
