/*
 * After each component installation, unpacks the OS-specific form of the component's first
 * dependency under the UAB home bin folder, marks its java binary executable on Linux, and has the
 * launcher writer produce the classpath jar and launch script. IO failures are logged and rethrown
 * as installation exceptions, and the end of the whole installation triggers nothing here.
 */
package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ArtifactForSpecificOS;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForArtifact;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Responsible of writing the launcher file once a component has been installed.
 */
@Service
public class LauncherFileWriterInstallationListener implements IInstallationListener {

   @Inject
   private ArtifactUnzip          artifactUnzip;

   @Inject
   private ExtractedPathForArtifact extractedPathForArtifact;

   @Inject
   private LauncherFileWriter     launcherFileWriter;
   
   @Inject
   private FirstDependencyArtifactFinder firstDependencyArtifactFinder;
   
   @Inject
   private ArtifactForSpecificOS artifactForSpecificOS;

   private static final Logger LOGGER = Logger.getLogger(LauncherFileWriterInstallationListener.class.getName());

   @Override
   public void installationCompleted() {
      // nothing to do here
   }

   @Override
   public void componentInstalled(final IComponentInstalledEvent e) throws InstallationException {
      try {
         // The Java runtime used for launching is taken from the first dependency of the installed
         // component.
         final Optional<Artifact> javaDependency = firstDependencyArtifactFinder.find(e.getComponent());
         // Unzipping runs only if an OS-specific variant of that dependency is found; the
         // extracted path below is looked up either way.
         javaDependency.flatMap(artifactForSpecificOS::osSpecific).
                        ifPresent(artifact -> artifactUnzip.unzip(artifact,
                                                                  Paths.get(Bootstrap.getUabHome(), "bin")));
         // The path is derived from the dependency artifact and serves both for the executable bit
         // and as the java directory written into the launch script.
         final String javaPath = extractedPathForArtifact.pathFor(javaDependency.get());
         setExecutable(javaPath + File.separator + "java");
         // The repository system's classpath is passed, but this overload recalculates the
         // classpath from the artifact's group, id and base version.
         launcherFileWriter.createFile(e.getArtifact(), e.getRepoSys().getClassPath(), javaPath);
      } catch (final IOException ioException) {
         // Only the message reaches the InstallationException, so the full stack trace is kept
         // only in this log entry.
         LOGGER.log(Level.SEVERE, ioException.getMessage(), ioException);
         throw new InstallationException(ioException.getMessage());
      }
   }

   /**
    * Changes permissions only on Linux; on other systems the file is left as it is.
    */
   private void setExecutable(final String file) {
      if (OSUtils.isLinux()) {
         new File(file).setExecutable(true);
      }
   }
}
