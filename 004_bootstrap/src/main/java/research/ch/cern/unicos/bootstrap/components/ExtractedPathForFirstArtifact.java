/*
 * Chains the dependency finder and the path builder: a component's first matching dependency
 * artifact, or the finder's fallback, becomes its extracted binaries path.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.util.Optional;

import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Gives the extracted path of the first matching dependency artifact of a component.
 */
public class ExtractedPathForFirstArtifact {

    private final FirstDependencyArtifactFinder firstDependencyArtifactFinder;
    private final ExtractedPathForArtifact extractedPathForArtifact;

    public ExtractedPathForFirstArtifact(final FirstDependencyArtifactFinder firstDependencyArtifactFinder,
                                         final ExtractedPathForArtifact extractedPathForArtifact) {
        this.firstDependencyArtifactFinder = firstDependencyArtifactFinder;
        this.extractedPathForArtifact = extractedPathForArtifact;
    }

    public Optional<String> path(final IComponent iComponent) {
        // The result is empty only if the finder returns empty; the finder shown always falls back
        // to a default artifact, so with it a path is always present.
        return firstDependencyArtifactFinder.find(iComponent).map(extractedPathForArtifact::pathFor);
    }
}
