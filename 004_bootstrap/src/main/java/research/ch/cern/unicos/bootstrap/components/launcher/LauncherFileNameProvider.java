/*
 * Builds the launcher script path for a component inside the local repository as
 * artifactId-version, adding .bat only when the OS name contains win.
 */
package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.util.Locale;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;

/**
 * Service to generate the Launcher file name.
 */
@Service
public class LauncherFileNameProvider {
   /**
    * Read once at class load; the English locale keeps the lowercasing independent of the default
    * locale.
    */
   private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

   public String get(final String artifactId, final String version) {
      if (OS_NAME.contains("win")) {
         // Windows Os
         return Bootstrap.getLocalRepository() + File.separator + artifactId + '-' + version +
                 ".bat";
      } else {
         return Bootstrap.getLocalRepository() + File.separator + artifactId + '-' +
                 version;
      }
   }
}
