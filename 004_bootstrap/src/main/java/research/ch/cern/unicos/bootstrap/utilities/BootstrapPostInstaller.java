package research.ch.cern.unicos.bootstrap.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.updates.registry.Config;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.JarFileExtractor;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Performs post-installation actions:
 * <ul>
 * <li><strong>WINDOWS:</strong> Writes 'PreferExternalManifest' registry key to Windows registry for
 * dependent JARs to work properly.</li>
 * <li>Writes 'start.bat' or 'start.sh' file to the archive root directory.</li>
 * <li>Sets 755 permissions to 'bootstrap.sh' file on Linux platform.</li>
 * <li>Removes 'META-INF' directory from the archive root.</li>
 * </ul>
 */
@Service
public class BootstrapPostInstaller implements IInstallationListener
{
  /** The logger. */
  private static final Logger LOGGER = Logger.getLogger(BootstrapPostInstaller.class.getName());
  
  /** Provides access to Windows registry operations. */
  @Inject
  private WindowsRegistry windowsRegistry;

  /** Provides access to {@link Bootstrap} registry operations. */
  @Inject
  private IRegistryManager registryManager;

  /**
   * Writes start file to UAB directory.
   */
  private void writeStartFile(Artifact artifact) throws Exception
  {
    String fileName;
    if (OSUtils.isWindows())
    {
      // Windows
      fileName = "start.bat";
    }
    else if (OSUtils.isLinux())
    {
      // Linux
      fileName = "start.sh";
    }
    else
    {
      // Aborts the rest of componentInstalled, which wraps this in an InstallationException.
      throw new UnsupportedOperationException("Operating system '" + OSUtils.getOSName()
          + "' is not supported. Application might not work correctly.");
    }
    
    // Write new one
    LOGGER.info("Writing start file '" + fileName + "'. . .");
    File sourceFile = new File(getArtifactHome(artifact) + "bin" + File.separator + fileName);
    LOGGER.info("Start file source = '" + sourceFile.getAbsolutePath() + "'");

    // Read file and replace all occurences of $INSTALL_PATH
    String data = FileUtils.readFileToString(sourceFile, Charset.forName("UTF-8"));
    // quoteReplacement is needed because a "$" or backslash in the install path would otherwise be
    // read as a group reference or escape.
    data = data.replaceAll("\\$INSTALL_PATH", Matcher.quoteReplacement(Bootstrap.getUabHome()));

    // replace the jar artifact id and version
    data = data.replaceAll("\\$\\{project.artifactId\\}", artifact.getArtifactId());
    // Unlike the install path, artifact id and version go in unquoted, so a "$" or backslash in
    // them would be misread as replacement syntax.
    data = data.replaceAll("\\$\\{project.version\\}", artifact.getVersion());

    // Write the start file to the UAB bin directory
    File targetFile = new File(Bootstrap.getUabHome() + File.separator + "bin" + File.separator + fileName);
    LOGGER.info("Target start file destination = '" + targetFile.getAbsolutePath() + "'");

    // The target file is overwritten in full; a bin directory that does not exist makes this
    // throw.
    try (FileWriterWithEncoding writer = new FileWriterWithEncoding(targetFile, Charset.forName("UTF-8")))
    {
      writer.write(data);
    }
    finally
    {
      LOGGER.info("Start file writing finished.");
    }

  }

  /**
   * Sets '755' to 'bootstrap.sh' on Linux.
   *
   * @throws IOException if IO error occurs
   */
  private void setPermissions(Artifact artifact) throws IOException
  {
    if (OSUtils.isLinux())
    {
      // Write back file privileges for external easy access
      Path bootstrapScript = Paths.get(getArtifactHome(artifact) + "bin" + File.separator + "bootstrap.sh");
      // Applies to the extracted copy under the versioned artifact home, not to the start file
      // written to the UAB bin directory.
      setLinux755Permissions(bootstrapScript);
    }
  }

  /**
   * Sets -rwxr-xr-x permissions for the UNIX system.
   *
   * @param filePath the file path
   * @throws IOException in case of error
   */
  private void setLinux755Permissions(Path filePath)
      throws IOException
  {
    if (OSUtils.isLinux())
    {
      Set<PosixFilePermission> perms = new LinkedHashSet<>();
      perms.add(PosixFilePermission.OWNER_WRITE);
      perms.add(PosixFilePermission.OWNER_READ);
      perms.add(PosixFilePermission.OWNER_EXECUTE);
      perms.add(PosixFilePermission.GROUP_READ);
      perms.add(PosixFilePermission.GROUP_EXECUTE);
      perms.add(PosixFilePermission.OTHERS_READ);
      perms.add(PosixFilePermission.OTHERS_EXECUTE);
      // Leaves the owner with rwx and group and others with r-x, i.e. mode 755.
      Files.setPosixFilePermissions(filePath, perms);
    }
  }

  /**
   * Retrieves the path where the installed version of the artifact is located.
   * 
   * @param artifact the artifact
   * @return path where the installed version of the artifact is located
   */
  private String getArtifactHome(Artifact artifact)
  {
    // Uses the base version, so a snapshot artifact resolves to its -SNAPSHOT folder instead of a
    // timestamped name.
    return Bootstrap.getUabHome() + File.separator + artifact.getArtifactId() + "-" + artifact.getBaseVersion()
        + File.separator;
  }

  /*
   * (non-Javadoc)
   *
   * @see research.ch.cern.unicos.bootstrap.installer.IInstallationListener#installationCompleted()
   */
  @Override
  public void installationCompleted()
  {
    // Not used
  }

  /**
   * Extract the bootstrap JAR.
   * 
   * @param artifact the bootstrap artifact
   * @throws IOException when an IO error occurs
   */
  private void unzipBootstrap(Artifact artifact)
      throws IOException
  {
    File file = artifact.getFile();

    LOGGER.info("Extracting JAR = '" + file.getAbsolutePath() + "'");
    // The JarFile is never closed here, so its file handle stays open once extraction is done.
    JarFile jar = new JarFile(file);
    JarFileExtractor.extract(jar, Bootstrap.getUabHome());

    // make the bundled java Unix executable runnable
    Path installPath = Paths.get(Bootstrap.getUabHome(),
        "uab-bootstrap-" + artifact.getBaseVersion(),
        "bin",
        "java",
        "unix");
    // When no bundled Unix java is present, nothing further happens.
    if (!installPath.toFile().exists())
    {
      return;
    }
    // Only the first regular file named "java" found under the tree gets the executable
    // permission.
    Optional<File> javaUnixExecutable = Files.walk(installPath)
        .map(p -> p.toFile())
        .filter(f -> f.isFile() && "java".equals(f.getName()))
        .findFirst();

    if (javaUnixExecutable.isPresent())
    {
      setLinux755Permissions(javaUnixExecutable.get().toPath());
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * research.ch.cern.unicos.bootstrap.installer.IInstallationListener#componentInstalled(research.ch.
   * cern.unicos.bootstrap.installer.IComponentInstalledEvent)
   */
  @Override
  public void componentInstalled(IComponentInstalledEvent e)
      throws InstallationException
  {
    // Order matters: extraction has to come first, because the start file and permission steps
    // read files from the extracted folder.
    try
    {
      // Windows properties
      if (OSUtils.isWindows())
      {
        windowsRegistry.setPreferExternalManifest();
      }

      unzipBootstrap(e.getArtifact());

      // Add start batch file
      writeStartFile(e.getArtifact());

      // UNIX privileges
      setPermissions(e.getArtifact());

      // Remove META-INF directory
      FileUtils.deleteDirectory(new File(Bootstrap.getUabHome() + File.separator + "META-INF"));

      // generate bootstrap registry
      Config registryConfig = registryManager.getUabRegistry().getConfig();

      // no need to update the launchers here as they have been just installed
      registryConfig.setLaunchersUpdated(false);

      // maintain other config properties to value from previous installation
      registryManager.generateRegistryFile(registryConfig.getCheckUpdates());
    }
    catch (Exception e1)
    {
      BootstrapPostInstaller.LOGGER.log(Level.SEVERE, e1.getMessage(), e1);
      // Only the message is passed on; the cause's stack trace appears only in the SEVERE log line
      // just above.
      throw new InstallationException(e1.getMessage());
    }
  }
}
