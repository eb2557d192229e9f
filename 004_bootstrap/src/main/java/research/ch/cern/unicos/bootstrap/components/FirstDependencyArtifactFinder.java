/*
 * Lists a component's dependencies through the lister and returns the first one the predicate
 * accepts, in the lister's order. When none matches, including when resolution failed and the list
 * is empty, the default JRE 8 artifact from the configuration is returned instead.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.BootstrapConfiguration;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Finds the first dependency artifact matching a predicate, falling back to the default JRE 8 artifact.
 */
public class FirstDependencyArtifactFinder {

    private final Predicate<Artifact> predicate;
    private final DependencyLister dependencyLister;

    public FirstDependencyArtifactFinder(final DependencyLister dependencyLister,
                                         final Predicate<Artifact> predicate) {
        this.dependencyLister = dependencyLister;
        this.predicate = predicate;
    }

    public Optional<Artifact> find(final IComponent iComponent) {
        return find(iComponent.getGroupId(),
                    iComponent.getArtifactId(),
                    iComponent.getVersion());
    }

    public Optional<Artifact> find(final String groupId,
                                   final String artifactId,
                                   final String version) {
        // Because of the fallback the returned Optional is never empty; Optional.or needs Java 9
        // or later.
        return dependencyLister.listDependenciesFor(groupId, artifactId, version)
                               .stream()
                               .filter(predicate::test)
                               .findFirst()
                               .or(() -> Optional.of(BootstrapConfiguration.DEFAULT_JRE_8_ARTIFACT));
    }
}
