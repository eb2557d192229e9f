package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Extracts the content of jar files.
 */
public final class JarFileExtractor {

  /**
   * Static methods only.
   */
  private JarFileExtractor() {
  }

  /**
   * Extracts every entry of the jar in the destination folder, keeping the folder structure.
   *
   * @param jar the jar file
   * @param destDir the destination folder
   * @throws IOException if an entry cannot be written
   */
  public static void extract(JarFile jar, String destDir) throws IOException {
    // Entries are extracted in jar order. The first entry that fails stops the extraction, and the
    // files already written stay in place.
    Enumeration<JarEntry> entries = jar.entries();
    while (entries.hasMoreElements()) {
      extractEntry(jar, entries.nextElement(), destDir);
    }
  }

  /**
   * Extracts one entry of the jar in the destination folder, at its path in the jar.
   *
   * @param jar the jar file
   * @param entryName the name of the entry, e.g. "Specs/Spec_Template.xlsx"
   * @param destDir the destination folder
   * @return true if the entry exists in the jar and was extracted
   * @throws IOException if the entry cannot be written
   */
  public static boolean extractFile(JarFile jar, String entryName, String destDir) throws IOException {
    // Jar entry names always use '/', so "Specs\Spec_Template.xlsx" is looked up as
    // "Specs/Spec_Template.xlsx".
    JarEntry entry = jar.getJarEntry(entryName.replace('\\', '/'));
    if (entry == null) {
      return false;
    }
    extractEntry(jar, entry, destDir);
    return true;
  }

  private static void extractEntry(JarFile jar, JarEntry entry, String destDir) throws IOException {
    // Both paths are made canonical before the comparison, so "../" segments and symbolic links
    // resolve to where they really point.
    File dest = new File(destDir).getCanonicalFile();
    File file = new File(dest, entry.getName()).getCanonicalFile();
    // Entries can't be written outside the destination folder ("../" in their names).
    if (!file.toPath().startsWith(dest.toPath())) {
      throw new IOException("The jar entry " + entry.getName() + " is outside of the destination folder");
    }

    if (entry.isDirectory()) {
      // A folder that already exists is not an error. mkdirs is only called when the folder is
      // missing.
      if (!file.exists() && !file.mkdirs()) {
        throw new IOException("Could not create the folder " + file);
      }
      return;
    }
    // StreamCopier creates any missing parent folders and closes the entry stream.
    StreamCopier.copy(jar.getInputStream(entry), file.getPath());
  }
}
