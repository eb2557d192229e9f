/*
 * Opens the file behind a resolved artifact as a ZipFile, returning an empty Optional instead of
 * throwing when it cannot be opened as a zip archive.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.eclipse.aether.artifact.Artifact;

/**
 * Auxiliary class for {@code ArtifactUnzip} to decouple conversion from Artifact to ZipFile using the ZipFile constructor.
 */
public class Artifact2ZipFile {

   private final Consumer<Exception> exceptionLogger;

   public Artifact2ZipFile(Consumer<Exception> exceptionLogger) {
      this.exceptionLogger = exceptionLogger;
   }

   public Optional<ZipFile> convert(Artifact artifact) {
      return asZipFile(artifact.getFile());
   }

   private Optional<ZipFile> asZipFile(File file) {
      try {
         return Optional.of(new ZipFile(file));
      } catch (IOException e) {
         // The consumer sees the failure before the empty result is returned, so callers need only
         // check for presence.
         exceptionLogger.accept(e);
         return Optional.empty();
      }
   }
}
