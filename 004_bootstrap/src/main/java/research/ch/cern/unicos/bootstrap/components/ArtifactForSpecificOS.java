/*
 * Looks up the operating-system-specific build of an artifact by resolving the repository's
 * dependencies and then requesting the same group, artifact and version with a "win" or "unix"
 * classifier and jar extension. A null lookup or any exception yields an empty Optional, and
 * exceptions also go to the consumer.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Auxiliary class that allows to get artifacts for a specific operative system
 */
public class ArtifactForSpecificOS {

   private final IRepoSys iRepoSys;
   /**
    * Picks the classifier: true gives "win", false gives "unix".
    */
   private final boolean isWindows;
   private final Consumer<Exception> exceptionConsumer;

   public ArtifactForSpecificOS(IRepoSys iRepoSys, boolean isWindows, Consumer<Exception> exceptionConsumer) {
      this.iRepoSys = iRepoSys;
      this.isWindows = isWindows;
      this.exceptionConsumer = exceptionConsumer;
   }

   public Optional<Artifact> osSpecific(Artifact artifact) {
      try {
         iRepoSys.resolveDependencies();
         return Optional.ofNullable(iRepoSys.getResolvedArtifact(
               artifact.getGroupId(),
               artifact.getArtifactId(),
               artifact.getVersion(),
               isWindows ? "win" : "unix",
               "jar"));
      } catch (Exception e) {
         exceptionConsumer.accept(e);
         return Optional.empty();
      }
   }
}
