/*
 * Writes a small Maven-layout repository on disk for the tests: createRemoteRepository builds four
 * artifacts through writeArtifact, each a POM plus a jar whose entries come from an
 * insertion-ordered map. The component's POM declares the library as a dependency. The resources
 * package and its sub-package each carry a ResourcesPackageConfiguration.xml made by config, a
 * spec template made by template, a baseline file and a ReadMe. template runs XSSFSpecsGenerator
 * over device type definition files found on the test class path, while spec separately builds a
 * plain workbook.
 */
package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * Builds, in a folder, a "file:" Maven repository for the tests: a component with a dependency, a
 * resources package of the component and one sub-package.
 */
public final class RepositoryFixture {

  /**
   * Coordinates of the four artifacts; other tests use them to request and check artifacts, so
   * changing one here changes what those tests expect.
   */
  public static final String COMPONENT_GROUP = "cern.uab.components";
  public static final String COMPONENT = "test-wizard";
  public static final String COMPONENT_VERSION = "1.2.0";

  public static final String LIB_GROUP = "cern.uab.libs";
  public static final String LIB = "test-lib";
  public static final String LIB_VERSION = "1.0.0";

  public static final String RESOURCES_GROUP = "cern.uab.resources";
  public static final String RESOURCES = "test-wizard-resources";
  public static final String RESOURCES_VERSION = "1.2.3";

  public static final String SUB_GROUP = "cern.uab.resources.sub";
  public static final String SUB = "test-sub";
  public static final String SUB_VERSION = "1.2.1";

  private RepositoryFixture() {
  }

  /**
   * Writes the repository in the folder.
   *
   * @param repo the folder of the repository
   * @throws IOException if a file cannot be written
   */
  public static void createRemoteRepository(File repo) throws IOException {
    // A LinkedHashMap keeps insertion order, so jar entries are written in the order they are put,
    // after the manifest.
    Map<String, byte[]> content = new LinkedHashMap<>();
    content.put("wizard.txt", bytes("wizard"));
    // Only the component's POM gets a dependencies block, and it names the library; this is what
    // makes resolving the component also bring in test-lib.
    writeArtifact(repo, COMPONENT_GROUP, COMPONENT, COMPONENT_VERSION, "The test wizard",
        "<dependencies><dependency><groupId>" + LIB_GROUP + "</groupId><artifactId>" + LIB + "</artifactId><version>"
            + LIB_VERSION + "</version></dependency></dependencies>", content);

    content = new LinkedHashMap<>();
    content.put("lib.txt", bytes("lib"));
    writeArtifact(repo, LIB_GROUP, LIB, LIB_VERSION, "The test library", "", content);

    content = new LinkedHashMap<>();
    // The main package and the sub-package use different device types (AnalogInput with index 1,
    // Valve with index 2) and different baselines (core, sub), so a merge of the two can be told
    // apart from either package alone. Both also hold a ReadMe.html with different text.
    content.put("ResourcesPackageConfiguration.xml", bytes(config(RESOURCES_VERSION, "AnalogInput", "1", "core")));
    // The definition is a class path resource that template turns into a File, so it must exist as
    // a plain file on disk; new File rejects a URI that is not a file URI, such as one inside a
    // jar.
    content.put("Specs/Spec_Template.xlsx", template("/research/ch/cern/unicos/utilities/AnalogInputDeviceType.xml"));
    content.put("Baseline/main.txt", bytes("main"));
    content.put("ReadMe.html", bytes("<html>main</html>"));
    writeArtifact(repo, RESOURCES_GROUP, RESOURCES, RESOURCES_VERSION, "The test resources", "", content);

    content = new LinkedHashMap<>();
    content.put("ResourcesPackageConfiguration.xml", bytes(config(SUB_VERSION, "Valve", "2", "sub")));
    content.put("Specs/Spec_Template.xlsx", template("/research/ch/cern/unicos/utilities/specs/xssf/generation/ValveDeviceType.xml"));
    content.put("Baseline/sub.txt", bytes("sub"));
    content.put("ReadMe.html", bytes("<html>sub</html>"));
    writeArtifact(repo, SUB_GROUP, SUB, SUB_VERSION, "The test sub-package", "", content);
  }

  /**
   * @return a resources package configuration with one device type and one baseline
   */
  public static String config(String version, String deviceType, String index, String baseline) {
    // The version is written both on the Resources root and on the single baseline. Values are
    // concatenated without escaping, so they must not contain quotes or angle brackets.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<Resources xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\" Version=\"" + version + "\">\n"
        + "  <DeviceTypes><DeviceType Name=\"" + deviceType + "\" Index=\"" + index + "\"/></DeviceTypes>\n"
        + "  <Baselines><Baseline Name=\"" + baseline + "\" Version=\"" + version + "\"/></Baselines>\n"
        + "</Resources>\n";
  }

  /**
   * @return an xlsx workbook with one sheet per name, each with the sheet name in A1
   */
  public static byte[] spec(String... sheets) throws IOException {
    // Both the workbook and the byte stream are closed by try-with-resources, and the workbook is
    // written in full before the bytes are taken.
    try (XSSFWorkbook workbook = new XSSFWorkbook(); java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
      for (String name : sheets) {
        XSSFSheet sheet = workbook.createSheet(name);
        // Each sheet holds its own name in A1; for example spec("A", "B") gives sheet A with A1 =
        // "A" and sheet B with A1 = "B".
        sheet.createRow(0).createCell(0).setCellValue(name);
      }
      workbook.write(out);
      return out.toByteArray();
    }
  }

  /**
   * @return a spec template made with XSSFSpecsGenerator from device type definitions of the test resources
   */
  public static byte[] template(String... definitions) throws IOException {
    // The generator writes to a path, so a temp file is created, read back into memory and deleted
    // in finally, also when generation fails.
    Path file = Files.createTempFile("Spec_Template", ".xlsx");
    try {
      List<File> files = new ArrayList<>();
      for (String definition : definitions) {
        files.add(new File(RepositoryFixture.class.getResource(definition).toURI()));
      }
      // The template is always stamped with the main package's name and version, even when it is
      // built from the sub-package's Valve definition.
      new XSSFSpecsGenerator().generate(file.toString(), RESOURCES, RESOURCES_VERSION, files);
      return Files.readAllBytes(file);
    } catch (URISyntaxException | CouldNotSaveSpecsException e) {
      // Checked failures of URI conversion and of saving the specs are rewrapped, so callers only
      // have to handle IOException.
      throw new IOException(e);
    } finally {
      Files.delete(file);
    }
  }

  private static byte[] bytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  private static void writeArtifact(File repo, String groupId, String artifactId, String version, String description,
      String dependencies, Map<String, byte[]> content) throws IOException {
    // Maven layout: dots in the groupId become folders. For example, cern.uab.libs, test-lib,
    // 1.0.0 gives cern/uab/libs/test-lib/1.0.0 under repo.
    File dir = new File(repo, groupId.replace('.', '/') + "/" + artifactId + "/" + version);
    dir.mkdirs();
    // A minimal POM in which name equals the artifactId and description is the given text, which
    // other tests read back. dependencies is inserted as raw XML and is empty for artifacts
    // without dependencies.
    String pom = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
        + "<groupId>" + groupId + "</groupId><artifactId>" + artifactId + "</artifactId><version>" + version + "</version>"
        + "<name>" + artifactId + "</name><description>" + description + "</description>" + dependencies + "</project>";
    Files.write(new File(dir, artifactId + "-" + version + ".pom").toPath(), bytes(pom));

    // The jar stream wraps the file stream; both close when the block ends, which finishes the jar
    // before the file is released.
    try (OutputStream out = new FileOutputStream(new File(dir, artifactId + "-" + version + ".jar"));
        JarOutputStream jar = new JarOutputStream(out)) {
      // The manifest entry comes first and holds only the manifest version line.
      jar.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
      jar.write(bytes("Manifest-Version: 1.0\n"));
      for (Map.Entry<String, byte[]> entry : content.entrySet()) {
        jar.putNextEntry(new JarEntry(entry.getKey()));
        jar.write(entry.getValue());
      }
    }
  }
}
