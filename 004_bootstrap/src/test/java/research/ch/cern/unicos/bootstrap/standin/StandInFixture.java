package research.ch.cern.unicos.bootstrap.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import research.ch.cern.unicos.stub.repository.StandInRepositoryBuilder;
import research.ch.cern.unicos.stub.repository.StandInRepositoryManager;

/**
 * Test fixture: the stand-in repository manager on loopback over a folder built by
 * {@link StandInRepositoryBuilder}, with a stand-in of this project's artifact (its classes are the
 * ones the test runs with), and the repositories file of the Bootstrap pointing at it.
 */
final class StandInFixture implements AutoCloseable {

  final File folder;

  final StandInRepositoryBuilder builder;

  final StandInRepositoryManager manager;

  /**
   * Builds the base repository in a new folder and starts the stand-in on a free loopback port.
   *
   * @param pageSize the number of artifacts the search service answers to a query without count
   */
  StandInFixture(final int pageSize) throws IOException {
    // Deleted again by close.
    folder = Files.createTempDirectory("standin-repository").toFile();
    builder = new StandInRepositoryBuilder(folder);
    builder.buildBase();
    // The folder is complete before the manager is created over it.
    publishProjectArtifact();
    manager = new StandInRepositoryManager(folder, pageSize);
    // Port 0 lets the system pick a free port.
    manager.start(0);
  }

  /**
   * Writes the repositories file listing the stand-in only and makes it the one the Bootstrap reads.
   *
   * @param dir the folder of the file
   */
  void useForBootstrap(final File dir) throws IOException {
    final File file = new File(dir, "repositories.xml");
    manager.writeRepositoriesFile(file, Collections.emptyList());
    System.setProperty("repositoriesFile", file.getAbsolutePath());
    // Cleared, so the file just written is what names the repository manager.
    System.clearProperty("repositoryManagerLocation");
  }

  /**
   * The artifact the components depend on, research.ch.cern.unicos:uab-research:1.0.0-SNAPSHOT: a
   * pom without dependencies and a jar whose manifest class path is the class path of this test.
   */
  private void publishProjectArtifact() throws IOException {
    // Maven layout: the group's dots become folders, so group a.b, artifact x and version 1 give
    // a/b/x/1.
    final File dir = new File(folder, StandInRepositoryBuilder.PROJECT_GROUP.replace('.', '/') + "/" + StandInRepositoryBuilder.PROJECT
        + "/" + StandInRepositoryBuilder.PROJECT_VERSION);
    dir.mkdirs();
    final String name = StandInRepositoryBuilder.PROJECT + "-" + StandInRepositoryBuilder.PROJECT_VERSION;
    Files.write(new File(dir, name + ".pom").toPath(), ("<project><modelVersion>4.0.0</modelVersion><groupId>"
        + StandInRepositoryBuilder.PROJECT_GROUP + "</groupId><artifactId>" + StandInRepositoryBuilder.PROJECT
        + "</artifactId><version>" + StandInRepositoryBuilder.PROJECT_VERSION + "</version></project>").getBytes(StandardCharsets.UTF_8));
    final List<String> classPath = new ArrayList<>();
    // Empty entries are skipped, since an empty path would resolve to the working directory. The
    // manifest Class-Path holds space-separated URLs. An existing directory's file URI ends with a
    // slash, which the class loader needs to read it as a folder.
    for (final String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      if (!entry.isEmpty()) {
        classPath.add(new File(entry).getAbsoluteFile().toURI().toString());
      }
    }
    final Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, String.join(" ", classPath));
    // The jar holds the manifest and no classes.
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, name + ".jar")), manifest)) {
      // only the manifest
    }
  }

  @Override
  public void close() {
    manager.stop();
    org.apache.commons.io.FileUtils.deleteQuietly(folder);
  }
}
