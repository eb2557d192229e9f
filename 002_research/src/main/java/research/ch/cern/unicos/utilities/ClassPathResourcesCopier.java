package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Copies a folder of class path resources (on the file system or inside a JAR file) to a folder of
 * the file system.
 */
public final class ClassPathResourcesCopier {

  private static final String JAR_SEPARATOR = "!/";

  private ClassPathResourcesCopier() {
    // static methods only
  }

  /**
   * Copies the content of the resource folder to the destination folder, keeping the sub-folders.
   * Files already in the destination are replaced.
   *
   * @param resourceUri the URI of the resource folder (a "file:" URI or a "jar:file:...!/folder" URI)
   * @param destinationFolder the path of the destination folder
   * @throws IOException if a resource can't be read or written
   */
  public static void copyResources(URI resourceUri, String destinationFolder) throws IOException {
    final File destination = new File(destinationFolder);
    final String uri = resourceUri.toString();
    if (uri.startsWith("jar:") && uri.contains(JAR_SEPARATOR)) {
      // For "jar:file:/a.jar!/templates" the folder is "templates/". The trailing slash stops
      // "templates2/x" from matching the prefix; an empty folder copies the whole JAR.
      String folder = uri.substring(uri.indexOf(JAR_SEPARATOR) + JAR_SEPARATOR.length());
      if (!folder.isEmpty() && !folder.endsWith("/")) {
        folder += "/";
      }
      final JarURLConnection conn = (JarURLConnection) resourceUri.toURL().openConnection();
      // Without caches, closing this JarFile can't close a cached instance used elsewhere.
      conn.setUseCaches(false);
      try (JarFile jarFile = conn.getJarFile()) {
        final Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
          final JarEntry entry = entries.nextElement();
          // Directory entries are skipped; folders are created from each file's parent instead.
          if (entry.isDirectory() || !entry.getName().startsWith(folder)) {
            continue;
          }
          // The entry path is taken relative to the resource folder.
          final File target = new File(destination, entry.getName().substring(folder.length()));
          target.getParentFile().mkdirs();
          try (InputStream in = jarFile.getInputStream(entry)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    } else {
      // Any URI that isn't a matching jar URI must be a "file:" URI; File(URI) throws
      // IllegalArgumentException otherwise.
      final File source = new File(resourceUri);
      if (source.isDirectory()) {
        org.apache.commons.io.FileUtils.copyDirectory(source, destination);
      } else {
        // A single resource file is copied into the destination folder under its own name.
        org.apache.commons.io.FileUtils.copyFileToDirectory(source, destination);
      }
    }
  }
}
