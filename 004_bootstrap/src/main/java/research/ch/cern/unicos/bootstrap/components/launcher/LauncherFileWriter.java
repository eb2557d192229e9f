package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.JarWithClasspathWriter;

/**
 * Generates the UAB Launcher File.
 */

public class LauncherFileWriter {
  private final LauncherFileNameProvider launcherFileNameProvider;
  private final LaunchCommandContentGenerator launchCommandContentGenerator;
  /**
   * Decides only whether POSIX permissions are set after the launcher is written.
   */
  private final boolean windows;
  private final JarWithClasspathWriter jarWithClasspathWriter;
  private final ClasspathCalculator classpathCalculator;

  /**
   * Constructor.
   *
   * @param launcherFileNameProvider       the provider of the launcher file name.
   * @param launchCommandContentGenerator  generator for the launcher content.
   * @param windows                        true if it is Windows, false otherwise.
   * @param jarWithClasspathWriter         writes the jar with the classpath.
   * @param classpathCalculator            classpath calculator.
   */
  public LauncherFileWriter(final LauncherFileNameProvider launcherFileNameProvider,
                            final LaunchCommandContentGenerator launchCommandContentGenerator,
                            final boolean windows,
                            final JarWithClasspathWriter jarWithClasspathWriter,
                            ClasspathCalculator classpathCalculator) {
    this.launcherFileNameProvider = launcherFileNameProvider;
    this.launchCommandContentGenerator = launchCommandContentGenerator;
    this.windows = windows;
    this.jarWithClasspathWriter = jarWithClasspathWriter;
    this.classpathCalculator = classpathCalculator;
  }

  /**
   * Creates the launcher file.
   *
   * @param artifact the Artifact Object.
   * @param classPath the classPath of the installed components.
   * @param javaPath the java path.
   * @throws IOException if any exception occurs while generating the launcher file.
   */
  public void createFile(final Artifact artifact, final String classPath, final String javaPath) throws IOException {
    // The classpath is resolved again for the artifact's own coordinates. getBaseVersion keeps
    // snapshots in their -SNAPSHOT form, which is also used in the file names.
    final String calculatedClassPath = classpathCalculator.classpathFor(artifact.getGroupId(),
                                                                        artifact.getArtifactId(),
                                                                        artifact.getBaseVersion());

    createFile(artifact.getArtifactId(), artifact.getBaseVersion(), artifact.getFile(), calculatedClassPath, javaPath, true);
  }

  /**
   * Creates the launcher file.
   *
   * @param artifactId the component artifactId.
   * @param artifactVersion the component version.
   * @param artifactFile the component file.
   * @param javaPath the java path.
   * @throws IOException if any exception occurs while generating the launcher file.
   */
  public void createFile(final String artifactId, final String artifactVersion,
      final File artifactFile, final String javaPath) throws IOException {
    // No classpath jar is written here. The launcher refers to <artifactId>-cp-<version>.jar,
    // which must already be in the repository.
    createFile(artifactId, artifactVersion, artifactFile, null, javaPath, false);
  }

  /**
   * Creates the launcher file.
   *
   * @param artifactId the component artifactId.
   * @param artifactVersion the component version.
   * @param artifactFile the component file.
   * @param classPath the classPath of the installed components.
   * @param javaPath the java path.
   * @param updateJarWithClasspath true to update the jar with the classpath. False otherwise.
   * @throws IOException if any exception occurs while generating the launcher file.
   */
  private void createFile(final String artifactId, final String artifactVersion,
      final File artifactFile, final String classPath, final String javaPath,
      final boolean updateJarWithClasspath) throws IOException {
    final String localRepositoryLocation = Bootstrap.getLocalRepository();
    final File dir = new File(localRepositoryLocation);
    // Checked first because both the classpath jar and the launcher are written into this
    // directory.
    if (!dir.isDirectory()) {
      throw new IOException("The local repository location is not a directory: "
          + localRepositoryLocation);
    }
    final String launcherFileName = launcherFileNameProvider.get(artifactId, artifactVersion);
    // Example: artifact x at version 1.2 gives x-cp-1.2.jar. The launcher puts it on -cp by this
    // bare name, relative to the repository directory it changes into.
    final String jarFileName = artifactId + "-cp-" + artifactVersion + ".jar";
    if (updateJarWithClasspath) {
      jarWithClasspathWriter.create(localRepositoryLocation, jarFileName, classPath);
    }
    // The plugin name comes from the component's own jar, not from the classpath jar.
    final String pluginName = getPluginQualifiedName(artifactFile);
    final String launcherContent = launchCommandContentGenerator.generate(javaPath, jarFileName,
                                                                          pluginName);
    writeLaunchCommand(launcherFileName, launcherContent);
  }

  /**
   * Gets the plugin qualified name.
   *
   * @param artifactFile the component file from which obtain the plugin qualified name.
   * @return the plugin qualified name.
   * @throws IOException if any problem happens while getting the plugin qualified name.
   */
  private String getPluginQualifiedName(final File artifactFile) throws IOException {
    // The component jar must carry a manifest. getValue returns null when the Plug-in attribute is
    // absent.
    try (JarFile jar = new JarFile(artifactFile)) {
      final Manifest mf = jar.getManifest();
      final Attributes attr = mf.getMainAttributes();
      return attr.getValue("Plug-in");
    } catch (final IOException e) {
      throw e;
    }
  }

  private void writeLaunchCommand(final String fileName,
                                  final String fileContent) throws IOException {
    // The charset is set explicitly, so the content does not depend on the platform default.
    final File outputFile = new File(fileName);
    try (FileWriterWithEncoding writer = new FileWriterWithEncoding(outputFile,
                                                                    Charset.forName("UTF-8"))) {
      writer.write(fileContent);
    }
    // Owner read, write and execute (mode 700) make the script runnable, and group and others get
    // no access. This is skipped on Windows, where setPosixFilePermissions throws
    // UnsupportedOperationException.
    if (!windows) {
      final Path path = FileSystems.getDefault().getPath(fileName);
      final Set<PosixFilePermission> perms = new HashSet<>();
      perms.add(PosixFilePermission.OWNER_READ);
      perms.add(PosixFilePermission.OWNER_WRITE);
      perms.add(PosixFilePermission.OWNER_EXECUTE);

      Files.setPosixFilePermissions(path, perms);
    }
  }
}
