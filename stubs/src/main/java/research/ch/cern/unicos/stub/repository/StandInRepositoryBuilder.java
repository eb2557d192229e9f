// Stand-in for the artifacts a repository manager hosts for the Bootstrap: it builds, in a folder in
// the Maven repository layout (served by StandInRepositoryManager), the artifacts made from this
// project's stubs: the sample component cern.uab.components.stub:stub-wizard (the stub wizard and
// generation plug-ins with the Bootstrap's launcher panel, icon and external resources), the upgrade
// plug-in component cern.uab.components.stub:stub-upgrade, two versions of the stand-in resources
// package cern.uab.resources.stub:stub-wizard-resources (1.0.1 with the files of upgrade/), its
// sub-package cern.uab.resources.stub.valve:stub-valve-resources, the Java runtime cern.uab.jre:uab-jre whose
// java runs the machine's java, and a newer Bootstrap cern.uab:uab-bootstrap (bin) packed from this
// project's own jar. Run by stubs/build-repository.sh; the tests call it too.
package research.ch.cern.unicos.stub.repository;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import research.ch.cern.unicos.plugins.stub.StubGenerationPlugin;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * Builds the stand-in repository folder.
 */
public class StandInRepositoryBuilder {

  public static final String COMPONENT_GROUP = "cern.uab.components.stub";
  public static final String COMPONENT = "stub-wizard";
  public static final String COMPONENT_VERSION = "1.0.0";
  public static final String COMPONENT_PLUGIN = "research.ch.cern.unicos.plugins.stub.wizard.StubGenerationWizard";

  public static final String UPGRADE_COMPONENT = "stub-upgrade";
  public static final String UPGRADE_PLUGIN = "research.ch.cern.unicos.plugins.stub.upgrade.StubUpgradePlugin";

  public static final String RESOURCES_GROUP = "cern.uab.resources.stub";
  public static final String RESOURCES = "stub-wizard-resources";
  public static final String RESOURCES_VERSION = "1.0.0";
  public static final String NEWER_RESOURCES_VERSION = "1.0.1";

  /** The sub-package of the resources package (its group extends the resources group) */
  public static final String SUB_PACKAGE_GROUP = RESOURCES_GROUP + ".valve";
  public static final String SUB_PACKAGE = "stub-valve-resources";

  public static final String JRE_GROUP = "cern.uab.jre";
  public static final String JRE = "uab-jre";
  public static final String JRE_VERSION = "1.8.0_412";
  /** The classifier the Bootstrap installs the Java runtime with on Linux (and any non-Windows system) */
  public static final String JRE_CLASSIFIER = "unix";

  public static final String BOOTSTRAP_GROUP = "cern.uab";
  public static final String BOOTSTRAP = "uab-bootstrap";
  public static final String BOOTSTRAP_VERSION = "1.0.1";

  /** This project's artifact, which the components depend on ({@code mvn install} puts it in ~/.m2) */
  public static final String PROJECT_GROUP = "research.ch.cern.unicos";
  public static final String PROJECT = "uab-research";
  public static final String PROJECT_VERSION = "1.0.0-SNAPSHOT";

  /** The classes of the stub plug-ins, in the class path entry of the stubs */
  private static final String PLUGINS_FOLDER = "research/ch/cern/unicos/plugins/stub/";

  /** The panel XML of the stub wizard and its schema */
  private static final String WIZARD_FOLDER = "wizard/";

  /** The files of the stub plug-ins a resources package carries */
  private static final String[] PLUGIN_FILES = { "templates/Stub_AnalogInput_Template.py", "rules/ApplicationGeneral_Rules.py",
      "rules/DeviceTypesCommon_Rules.py", "generation/DeviceTypes/AnalogInput.xml" };

  /** The other files of the resources package 1.0.0 (its Sensor device type) */
  private static final String RESOURCES_FOLDER = "standin/resources/";

  /** The resources package 1.0.1 */
  private static final String NEWER_RESOURCES_FOLDER = "upgrade/";

  /** The files of the sub-package (its Valve device type) */
  private static final String SUB_PACKAGE_FOLDER = "standin/subpackage/";

  /** Where a resources package has the definition of each device type its descriptor lists */
  private static final String DEVICE_TYPES_FOLDER = "Resources/DeviceTypes/";

  private final File folder;

  /**
   * @param folder the folder of the repository, in the Maven repository layout
   */
  public StandInRepositoryBuilder(final File folder) {
    this.folder = folder;
  }

  /**
   * Builds what the Bootstrap installs at first: the two components, the resources package 1.0.0,
   * its sub-package and the Java runtime.
   *
   * @throws IOException if a file can't be written or a stub can't be read
   */
  public void buildBase() throws IOException {
    buildComponent();
    buildUpgradeComponent();
    buildResources(RESOURCES_VERSION);
    buildSubPackage();
    buildJre();
  }

  /**
   * Publishes the newer resources package 1.0.1.
   *
   * @throws IOException if a file can't be written
   */
  public void publishNewerResources() throws IOException {
    buildResources(NEWER_RESOURCES_VERSION);
  }

  /**
   * The sample component: the stub wizard and generation plug-ins (the wizard is the plug-in its
   * launcher starts), with bootstrap/Launcher.xml, bootstrap/icon.png and bootstrap/Resources.xml.
   */
  public File buildComponent() throws IOException {
    final Map<String, byte[]> content = new LinkedHashMap<>();
    content.putAll(pluginClasses(false));
    for (final String file : stubFiles(WIZARD_FOLDER)) {
      content.put(file, stubResource(file));
    }
    content.put("bootstrap/Launcher.xml", stubResource("standin/Launcher.xml"));
    content.put("bootstrap/Resources.xml", stubResource("standin/Resources.xml"));
    content.put("bootstrap/icon.png", icon());
    return writeArtifact(COMPONENT_GROUP, COMPONENT, COMPONENT_VERSION, null,
        manifest(COMPONENT, COMPONENT_VERSION, COMPONENT_PLUGIN), content,
        "The stub component: the stub generation wizard and the stub generation plug-ins", projectDependency());
  }

  /**
   * The upgrade plug-in component: the stub upgrade plug-in, without a launcher panel (its launcher
   * script is started with UAB_PARAMS giving -Dconfig, the application file, and -DresourcesVersion).
   */
  public File buildUpgradeComponent() throws IOException {
    final Map<String, byte[]> content = new LinkedHashMap<>(pluginClasses(true));
    content.put("bootstrap/Resources.xml", stubResource("standin/Resources.xml"));
    return writeArtifact(COMPONENT_GROUP, UPGRADE_COMPONENT, COMPONENT_VERSION, null,
        manifest(UPGRADE_COMPONENT, COMPONENT_VERSION, UPGRADE_PLUGIN), content,
        "The upgrade plug-in of the stub component", projectDependency());
  }

  /**
   * A version of the stand-in resources package: the application file of the stub plug-ins
   * (without a specs file: the user chooses it), their templates, rules and device type, the
   * definition of each device type its descriptor lists (Resources/DeviceTypes/), the specs
   * template made from them with XSSFSpecsGenerator, and Resources/Upgrade/config_upgrade_spec.json.
   * 1.0.0 has the Sensor device type that the newer version upgrades; the newer version has the
   * files of upgrade/ (its descriptor, application file, Sensor and spec upgrade) over those of 1.0.0.
   */
  public File buildResources(final String version) throws IOException {
    final Map<String, byte[]> content = new LinkedHashMap<>();
    content.put("UnicosApplication.xml", new String(stubResource("UnicosApplication.xml"), StandardCharsets.UTF_8)
        .replace("Value=\"Specs/StubSpecs.xml\"", "Value=\"\"").getBytes(StandardCharsets.UTF_8));
    for (final String file : PLUGIN_FILES) {
      content.put(file, stubResource(file));
    }
    content.put(DEVICE_TYPES_FOLDER + "AnalogInputDeviceType.xml", stubResource("generation/DeviceTypes/AnalogInput.xml"));
    if (RESOURCES_VERSION.equals(version)) {
      content.putAll(stubFolder(RESOURCES_FOLDER));
      // The first version: no spec upgrade to it
      content.put("Resources/Upgrade/config_upgrade_spec.json", "{}\n".getBytes(StandardCharsets.UTF_8));
      content.put("ResourcesPackageConfiguration.xml", descriptor(version, content));
    } else {
      content.putAll(stubFolder(NEWER_RESOURCES_FOLDER));
    }
    content.put("Specs/Spec_Template.xlsx", specTemplate(RESOURCES, version, content));
    return writeArtifact(RESOURCES_GROUP, RESOURCES, version, null, manifest(RESOURCES, version, null), content,
        "The stand-in resources package of the stub component", "");
  }

  /**
   * The sub-package the launcher panel offers with the resources package 1.0.0: its descriptor,
   * the Valve device type and the specs template made from it.
   */
  public File buildSubPackage() throws IOException {
    final Map<String, byte[]> content = new LinkedHashMap<>(stubFolder(SUB_PACKAGE_FOLDER));
    content.put("ResourcesPackageConfiguration.xml", descriptor(RESOURCES_VERSION, content));
    content.put("Specs/Spec_Template.xlsx", specTemplate(SUB_PACKAGE, RESOURCES_VERSION, content));
    return writeArtifact(SUB_PACKAGE_GROUP, SUB_PACKAGE, RESOURCES_VERSION, null, manifest(SUB_PACKAGE, RESOURCES_VERSION, null),
        content, "The Valve device type, a sub-package of the stand-in resources package", "");
  }

  /**
   * The descriptor of a package listing the device types it has a definition of.
   */
  private static byte[] descriptor(final String version, final Map<String, byte[]> content) {
    final StringBuilder deviceTypes = new StringBuilder();
    int index = 0;
    for (final String deviceType : deviceTypes(content).keySet()) {
      deviceTypes.append("<DeviceType Name=\"").append(deviceType).append("\" Index=\"").append(++index).append("\"/>");
    }
    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Resources xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\" Version=\""
        + version + "\"><DeviceTypes>" + deviceTypes + "</DeviceTypes><Baselines/><SubPackages/></Resources>\n")
        .getBytes(StandardCharsets.UTF_8);
  }

  /**
   * The device type definitions of a package's content, by device type name.
   */
  private static Map<String, byte[]> deviceTypes(final Map<String, byte[]> content) {
    final Map<String, byte[]> deviceTypes = new LinkedHashMap<>();
    content.forEach((name, bytes) -> {
      if (name.startsWith(DEVICE_TYPES_FOLDER) && name.endsWith("DeviceType.xml")) {
        deviceTypes.put(name.substring(DEVICE_TYPES_FOLDER.length(), name.length() - "DeviceType.xml".length()), bytes);
      }
    });
    return deviceTypes;
  }

  /**
   * The files under a folder of the stubs' resources, by their path in the folder.
   */
  private static Map<String, byte[]> stubFolder(final String folder) throws IOException {
    final Map<String, byte[]> files = new LinkedHashMap<>();
    for (final String file : stubFiles(folder)) {
      files.put(file.substring(folder.length()), stubResource(file));
    }
    return files;
  }

  /**
   * The Java runtime the Bootstrap installs with a component: an archive whose
   * unix/1.8.0_412/bin/java (extracted by the Bootstrap in <UABHome>/bin/uab-jre) runs the java of
   * the machine that built it, or the java on the PATH.
   */
  public File buildJre() throws IOException {
    // The runtime's version is only a name here: the script runs the java of the machine that
    // built the repository, or else the java on the PATH, whatever version that is, not a Java
    // 1.8.0_412.
    final String java = "#!/bin/sh\n"
        + "# Stands in for the java of the Java runtime package " + JRE_GROUP + ":" + JRE + ":" + JRE_VERSION + ": runs the machine's java.\n"
        + "JAVA_CMD=\"" + Paths.get(System.getProperty("java.home"), "bin", "java") + "\"\n"
        + "[ -x \"$JAVA_CMD\" ] || JAVA_CMD=java\n"
        + "exec \"$JAVA_CMD\" \"$@\"\n";
    final Map<String, byte[]> content = new LinkedHashMap<>();
    // Only the unix classifier is built, and its java is a shell script, so this repository has no
    // runtime for Windows.
    content.put(JRE_CLASSIFIER + "/" + JRE_VERSION + "/bin/java", java.getBytes(StandardCharsets.UTF_8));
    writePom(JRE_GROUP, JRE, JRE_VERSION, "The stand-in Java runtime", "");
    return writeArtifact(JRE_GROUP, JRE, JRE_VERSION, JRE_CLASSIFIER, manifest(JRE, JRE_VERSION, null), content, null, null);
  }

  /**
   * Publishes a newer Bootstrap: the bin archive the Bootstrap extracts into the UAB home when it
   * updates itself (uab-bootstrap-1.0.1/bin/start.sh and bootstrap.sh, uab-bootstrap-1.0.1/lib with
   * the project's jar, whose manifest gives the version 1.0.1, and the jars it needs).
   *
   * @param projectJar this project's jar (target/uab-research-1.0.0-SNAPSHOT.jar)
   * @param libraries the jars the project needs
   * @return the bin archive
   * @throws IOException if a file can't be read or written
   */
  public File publishNewerBootstrap(final File projectJar, final List<File> libraries) throws IOException {
    final String home = BOOTSTRAP + "-" + BOOTSTRAP_VERSION + "/";
    final Map<String, byte[]> content = new LinkedHashMap<>();
    content.put(home + "bin/start.sh", stubResource("standin/bootstrap/start.sh"));
    content.put(home + "bin/bootstrap.sh", stubResource("standin/bootstrap/bootstrap.sh"));
    content.put(home + "lib/" + BOOTSTRAP + "-" + BOOTSTRAP_VERSION + ".jar", versionedJar(projectJar, BOOTSTRAP_VERSION));
    for (final File library : libraries) {
      if (library.isFile() && library.getName().endsWith(".jar") && !library.getName().startsWith("junit-")
          && !library.getName().startsWith("hamcrest-")) {
        content.put(home + "lib/" + library.getName(), Files.readAllBytes(library.toPath()));
      }
    }
    writePom(BOOTSTRAP_GROUP, BOOTSTRAP, BOOTSTRAP_VERSION, "The stand-in newer Bootstrap", "");
    return writeArtifact(BOOTSTRAP_GROUP, BOOTSTRAP, BOOTSTRAP_VERSION, "bin", manifest(BOOTSTRAP, BOOTSTRAP_VERSION, null), content,
        null, null);
  }

  /**
   * The jar with its manifest's Implementation-Version set, the version the wizards read.
   */
  private static byte[] versionedJar(final File jar, final String version) throws IOException {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (JarFile in = new JarFile(jar)) {
      final Manifest manifest = in.getManifest() == null ? new Manifest() : new Manifest(in.getManifest());
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
      try (JarOutputStream out = new JarOutputStream(bytes, manifest)) {
        for (final JarEntry entry : Collections.list(in.entries())) {
          if ("META-INF/MANIFEST.MF".equalsIgnoreCase(entry.getName())) {
            continue;
          }
          out.putNextEntry(new JarEntry(entry.getName()));
          if (!entry.isDirectory()) {
            try (InputStream stream = in.getInputStream(entry)) {
              stream.transferTo(out);
            }
          }
          out.closeEntry();
        }
      }
    }
    return bytes.toByteArray();
  }

  private static Manifest manifest(final String title, final String version, final String plugin) {
    final Manifest manifest = new Manifest();
    final Attributes attributes = manifest.getMainAttributes();
    attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
    attributes.put(Attributes.Name.IMPLEMENTATION_TITLE, title);
    attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, version);
    if (plugin != null) {
      attributes.putValue("Plug-in", plugin);
    }
    return manifest;
  }

  private static String projectDependency() {
    return "<dependencies><dependency><groupId>" + PROJECT_GROUP + "</groupId><artifactId>" + PROJECT + "</artifactId><version>"
        + PROJECT_VERSION + "</version></dependency></dependencies>";
  }

  /**
   * The class files of the stub plug-ins, from the class path entry the stubs are compiled in: the
   * upgrade plug-in's, or all the others.
   */
  private static Map<String, byte[]> pluginClasses(final boolean upgrade) throws IOException {
    final Map<String, byte[]> classes = new LinkedHashMap<>();
    for (final String name : stubFiles(PLUGINS_FOLDER)) {
      final boolean upgradeClass = name.startsWith(PLUGINS_FOLDER + "upgrade/");
      if (name.endsWith(".class") && upgradeClass == upgrade) {
        classes.put(name, stubResource(name));
      }
    }
    if (!upgrade && !classes.containsKey(COMPONENT_PLUGIN.replace('.', '/') + ".class")) {
      throw new IOException("The stub wizard " + COMPONENT_PLUGIN + " isn't compiled with the stubs");
    }
    return classes;
  }

  /**
   * The names of the files under a folder of the class path entry the stubs are compiled in (a
   * folder or a jar), sorted.
   */
  private static List<String> stubFiles(final String prefix) throws IOException {
    final File location;
    try {
      location = new File(StubGenerationPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    } catch (final URISyntaxException e) {
      throw new IOException("The location of the stub classes can't be read: " + e.getMessage(), e);
    }
    final List<String> names = new ArrayList<>();
    if (location.isDirectory()) {
      final Path base = location.toPath();
      if (Files.isDirectory(base.resolve(prefix))) {
        try (Stream<Path> files = Files.walk(base.resolve(prefix))) {
          names.addAll(files.filter(Files::isRegularFile).map(p -> base.relativize(p).toString().replace(File.separatorChar, '/'))
              .collect(Collectors.toList()));
        }
      }
    } else {
      try (JarFile jar = new JarFile(location)) {
        for (final Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
          final JarEntry entry = e.nextElement();
          if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
            names.add(entry.getName());
          }
        }
      }
    }
    Collections.sort(names);
    return names;
  }

  private static byte[] specTemplate(final String name, final String version, final Map<String, byte[]> content) throws IOException {
    final Path work = Files.createTempDirectory("standin-spec");
    try {
      final List<File> definitions = new ArrayList<>();
      for (final Map.Entry<String, byte[]> deviceType : deviceTypes(content).entrySet()) {
        definitions.add(Files.write(work.resolve(deviceType.getKey() + ".xml"), deviceType.getValue()).toFile());
      }
      final Path template = work.resolve("Spec_Template.xlsx");
      new XSSFSpecsGenerator().generate(template.toString(), name, version, definitions);
      return Files.readAllBytes(template);
    } catch (final Exception e) {
      throw new IOException("The specs template of " + name + " " + version + " can't be made: " + e.getMessage(), e);
    } finally {
      org.apache.commons.io.FileUtils.deleteQuietly(work.toFile());
    }
  }

  private static byte[] icon() throws IOException {
    final BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D graphics = image.createGraphics();
    graphics.setColor(new Color(0x2f6fb0));
    graphics.fillRect(4, 4, 24, 24);
    graphics.dispose();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private static byte[] stubResource(final String name) throws IOException {
    try (InputStream in = StandInRepositoryBuilder.class.getClassLoader().getResourceAsStream(name)) {
      if (in == null) {
        throw new IOException("The stubs resource " + name + " isn't on the class path");
      }
      return in.readAllBytes();
    }
  }

  private void writePom(final String groupId, final String artifactId, final String version, final String description,
      final String dependencies) throws IOException {
    final String pom = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
        + "  <modelVersion>4.0.0</modelVersion>\n  <groupId>" + groupId + "</groupId>\n  <artifactId>" + artifactId
        + "</artifactId>\n  <version>" + version + "</version>\n  <name>" + artifactId + "</name>\n  <description>" + description
        + "</description>\n  " + dependencies + "\n</project>\n";
    write(versionFolder(groupId, artifactId, version).resolve(artifactId + "-" + version + ".pom"), pom.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Writes the jar (and, when a description is given, the pom) of an artifact, each with its
   * checksums.
   */
  private File writeArtifact(final String groupId, final String artifactId, final String version, final String classifier,
      final Manifest manifest, final Map<String, byte[]> content, final String description, final String dependencies)
      throws IOException {
    if (description != null) {
      writePom(groupId, artifactId, version, description, dependencies);
    }
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
      for (final Map.Entry<String, byte[]> entry : content.entrySet()) {
        jar.putNextEntry(new JarEntry(entry.getKey()));
        jar.write(entry.getValue());
        jar.closeEntry();
      }
    }
    final Path file = versionFolder(groupId, artifactId, version)
        .resolve(artifactId + "-" + version + (classifier == null ? "" : "-" + classifier) + ".jar");
    write(file, bytes.toByteArray());
    return file.toFile();
  }

  private Path versionFolder(final String groupId, final String artifactId, final String version) {
    return folder.toPath().resolve(groupId.replace('.', '/')).resolve(artifactId).resolve(version);
  }

  private static void write(final Path file, final byte[] content) throws IOException {
    Files.createDirectories(file.getParent());
    Files.write(file, content);
    Files.write(Paths.get(file + ".sha1"), digest("SHA-1", content).getBytes(StandardCharsets.US_ASCII));
    Files.write(Paths.get(file + ".md5"), digest("MD5", content).getBytes(StandardCharsets.US_ASCII));
  }

  private static String digest(final String algorithm, final byte[] content) throws IOException {
    try {
      final StringBuilder hex = new StringBuilder();
      for (final byte b : MessageDigest.getInstance(algorithm).digest(content)) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (final NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }

  /**
   * Builds or extends the stand-in repository.
   * <p>
   * Arguments: {@code <folder> [base|resources|bootstrap <project jar> [<class path>]]}: base builds
   * the components, the resources package 1.0.0, its sub-package and the Java runtime; resources publishes the
   * resources package 1.0.1; bootstrap publishes the Bootstrap 1.0.1 packed from the project's jar
   * and the jars of the class path (separated by the path separator).
   *
   * @param args the arguments
   * @throws IOException if a file can't be read or written
   */
  public static void main(final String... args) throws IOException {
    if (args.length == 0) {
      System.out.println("Usage: " + StandInRepositoryBuilder.class.getName()
          + " <folder> [base|resources|bootstrap <project jar> [<class path>]]");
      System.exit(-1);
    }
    final StandInRepositoryBuilder builder = new StandInRepositoryBuilder(new File(args[0]));
    final String what = args.length > 1 ? args[1] : "base";
    if ("base".equals(what)) {
      builder.buildBase();
    } else if ("resources".equals(what)) {
      builder.publishNewerResources();
    } else if ("bootstrap".equals(what) && args.length > 2) {
      final List<File> libraries = new ArrayList<>();
      if (args.length > 3) {
        for (final String path : args[3].split(File.pathSeparator)) {
          if (!path.isEmpty()) {
            libraries.add(new File(path));
          }
        }
      }
      builder.publishNewerBootstrap(new File(args[2]), libraries);
    } else {
      System.out.println("Unknown step: " + what);
      System.exit(-1);
    }
    System.out.println("Stand-in repository (" + what + "): " + new File(args[0]).getAbsolutePath());
  }
}
