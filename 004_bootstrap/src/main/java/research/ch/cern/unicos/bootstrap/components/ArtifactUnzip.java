package research.ch.cern.unicos.bootstrap.components;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.eclipse.aether.artifact.Artifact;

/**
 * This class allows to unzip an Artifact compressed file to any location.
 */
public class ArtifactUnzip {

   private final FileUnzipper fileUnzipper;
   private final Artifact2ZipFile artifact2ZipFile;
   private final Consumer<Exception> exceptionConsumer;

   public ArtifactUnzip(FileUnzipper fileUnzipper, Artifact2ZipFile artifact2ZipFile, Consumer<Exception> exceptionConsumer) {
      this.fileUnzipper = fileUnzipper;
      this.artifact2ZipFile = artifact2ZipFile;
      this.exceptionConsumer = exceptionConsumer;
   }

   /**
    * Unzips the Artifact to a destination folder. The destination folder will be the path given with a sub-folder named with the artifactID of the artifact you want to unzip
    *
    * @param artifact the artifact you want to unzip
    * @param dest     the destination folder
    */
   public void unzip(Artifact artifact, Path dest) {
      // If the artifact cannot be opened as a zip, nothing is created or unzipped.
      Optional<ZipFile> zipFile = artifact2ZipFile.convert(artifact);
      zipFile.ifPresent(zip -> {
         // Output goes into a sub-folder named after the artifactId, e.g. dest/foo for artifactId
         // "foo".
         Path d = dest.resolve(artifact.getArtifactId());
         // Only the last path level is created, so dest itself must already exist.
         if (!Files.exists(d)) {
            try {
               Files.createDirectory(d);
            } catch (IOException e) {
               // A failed directory creation is only reported; unzipping is still attempted below.
               exceptionConsumer.accept(e);
            }
         }
         fileUnzipper.unzip(zip, d);
      });
   }
}
