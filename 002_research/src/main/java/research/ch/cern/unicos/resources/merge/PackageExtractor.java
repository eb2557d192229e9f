package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.JarFileExtractor;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Extracts resources packages (jars of the local repository of the UAB registry).
 */
@Service
@Lazy
public class PackageExtractor {

  private static final String META_INF = "META-INF/";

  private static final Logger LOGGER = Logger.getLogger(PackageExtractor.class.getName());

  /**
   * Extracts the resources package groupId:artifactId:version in the path. The META-INF folder of
   * the jar is left out.
   *
   * @param path the folder where the package is extracted
   * @param groupId the group id of the package
   * @param artifactId the artifact id of the package
   * @param version the version of the package
   * @throws CouldNotExtractResourcesException if the package is not in the local repository or
   *           cannot be extracted
   */
  public void extractResources(String path, String groupId, String artifactId, String version)
      throws CouldNotExtractResourcesException {
    File jarFile = getArtifactFile(groupId, artifactId, version);

    // try-with-resources closes the jar even when an entry fails to extract.
    try (JarFile jar = new JarFile(jarFile)) {
      Enumeration<JarEntry> entries = jar.entries();
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        // Every entry under META-INF/ is skipped, so the manifest and Maven metadata never reach
        // the target folder. The prefix test is case-sensitive.
        if (!entry.getName().startsWith(META_INF)) {
          JarFileExtractor.extractFile(jar, entry.getName(), path);
        }
      }
    } catch (IOException e) {
      // The message names the full coordinates, so the failing package shows in the log and in the
      // thrown exception.
      String msg = "Exception extracting the resources package " + groupId + ":" + artifactId + ":" + version
          + ": " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw new CouldNotExtractResourcesException(msg);
    }
  }

  /**
   * Extracts the package in a new temporary folder and sets that folder as the package path.
   *
   * @param p the package
   * @throws CouldNotExtractResourcesException if the package cannot be extracted
   */
  public void extract(Package p) throws CouldNotExtractResourcesException {
    try {
      // The prefix is, for example, "uab-myartifact", and a generated suffix keeps repeated
      // extractions of one package from colliding.
      File folder = Files.createTempDirectory("uab-" + p.getArtifactId()).toFile();
      org.apache.commons.io.FileUtils.forceDeleteOnExit(folder);
      extractResources(folder.getAbsolutePath(), p.getGroupId(), p.getArtifactId(), p.getVersion());
      // The path is set only after a successful extraction, so on failure the package keeps its
      // previous path.
      p.setPath(folder.getAbsolutePath());
    } catch (IOException e) {
      // The IOException can come only from creating the folder or registering its deletion.
      // Extraction failures arrive as CouldNotExtractResourcesException and pass through
      // unchanged.
      throw new CouldNotExtractResourcesException("Could not create a temporary folder for the package " + p + ": "
          + e.getMessage());
    }
  }

  /**
   * @return the jar of the artifact, resolved from the local repository of the UAB registry
   */
  private File getArtifactFile(String groupId, String artifactId, String version)
      throws CouldNotExtractResourcesException {
    try {
      // A new RepoSys is built on each call, on the local repository location of the registry.
      RepoSys repoSys = new RepoSys(UabRegistryManager.getInstance().getRepositoryLocation());
      // Only the jar itself is resolved, with no transitive dependencies.
      Artifact artifact = repoSys.getResolvedArtifact(groupId, artifactId, version, "jar");
      return artifact.getFile();
    } catch (UabRegistryManager.CouldNotGetRegistryManagerException | RepoSysException
        | ArtifactResolutionException e) {
      String msg = "The resources package " + groupId + ":" + artifactId + ":" + version
          + " is not available in the local repository: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw new CouldNotExtractResourcesException(msg);
    }
  }
}
