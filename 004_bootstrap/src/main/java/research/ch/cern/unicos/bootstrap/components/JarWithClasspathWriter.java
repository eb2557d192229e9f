package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Creates a Jar file having the Main-Class and the Class-Path "headers".
 */
public class JarWithClasspathWriter {
   /**
    * Generates a Jar file containing the Class-Path and the Main-Class references in his manifest
    * file.
    * 
    * @param localRepositoryLocation the local repository location.
    * @param jarFileName the Jar file name to be generated.
    * @param classPath the Class-path.
    * @throws IOException if there is an exception while generating the Jar file.
    */
   public void create(final String localRepositoryLocation,
                      final String jarFileName,
                      final String classPath) throws IOException {
      final String arrangedClassPath = arrangeClassPath(classPath);
      final Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      // baseDir is the classpath up to and including the first "<repository><separator>". Removing
      // every copy of it makes entries relative to the jar, which is written into that directory.
      // Example: repository /r and "/r/a.jar /r/b.jar " give "a.jar b.jar ".
      final String baseDir = arrangedClassPath.substring(0, arrangedClassPath.indexOf(localRepositoryLocation + File.separator) + (localRepositoryLocation + File.separator).length());
      final String newClassPath = arrangedClassPath.replace(baseDir, "");
      manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, newClassPath);
      manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "research.ch.cern.unicos.Main");
      try (FileOutputStream fos = new FileOutputStream(localRepositoryLocation + File.separator + jarFileName)) {
         // The jar holds only the manifest; its whole purpose is the Class-Path and Main-Class
         // headers.
         final JarOutputStream target = new JarOutputStream(fos, manifest);
         target.close();
      } catch (final IOException e) {
         throw e;
      }
   }

   /**
    * Converts a path-separated list into the space-separated form Class-Path expects, moving
    * entries containing "oracle" to the end in their original order. A trailing space is left.
    */
   private String arrangeClassPath(final String classPath) {
      final StringBuilder newClassPath = new StringBuilder(512); // 512 chars by default.
      final String[] classPathSplit = classPath.split(String.valueOf(File.pathSeparatorChar));
      final List<String> oraclePath = new ArrayList<>();
      for (final String path : classPathSplit) {
         if (path.contains("oracle")) {
            oraclePath.add(path);
         } else {
            newClassPath.append(path).append(' ');
         }
      }
      for (final String path : oraclePath) {
         newClassPath.append(path).append(' ');
      }
      return newClassPath.toString();
   }
}
