/*
 * Resolves the local dependencies of one artifact through the given repository system and returns
 * the resolved artifacts as a list. Each call clears the repository system's dependency set, adds
 * the single coordinate, resolves, then reads the result back, so these steps depend on state held
 * in the repository system between calls.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyResult;

import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Lists the locally resolved dependency artifacts of a given artifact.
 */
public class DependencyLister {

    private final IRepoSys iRepoSys;
    private final Consumer<Exception> exceptionConsumer;

    public DependencyLister(final IRepoSys iRepoSys,
                            final Consumer<Exception> exceptionConsumer) {
        this.iRepoSys = iRepoSys;
        this.exceptionConsumer = exceptionConsumer;
    }

    public List<Artifact> listDependenciesFor(final String groupId,
                                              final String artifactId,
                                              final String version) {
        // Clearing first keeps dependencies added by earlier calls out of this resolution.
        iRepoSys.clearDependencies();
        iRepoSys.addDependency(groupId, artifactId, version);
        // A resolution failure is handed to the consumer instead of propagating, and the method
        // still reads whatever result the repository system holds, which may be null.
        try {
            iRepoSys.resolveLocalDependencies();
        } catch (Exception e) {
            exceptionConsumer.accept(e);
        }
        // A null result gives an empty list and null artifacts are dropped, so callers always get
        // a list.
        return Optional.ofNullable(iRepoSys.getDependencyResult())
                       .map(DependencyResult::getArtifactResults)
                       .orElse(Collections.emptyList())
                       .stream()
                       .map(ArtifactResult::getArtifact)
                       .filter(Objects::nonNull)
                       .collect(Collectors.toList());
    }
}
