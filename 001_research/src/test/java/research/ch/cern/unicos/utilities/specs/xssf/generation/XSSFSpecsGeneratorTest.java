/*
 * Tests XSSFSpecsGenerator through the spec reader. A spec generated from device type definitions
 * opens with those device types and no instances. append adds device types to an existing file and
 * keeps its resources version. Project documentation set through the spec is still there after a
 * save and reopen. Each check reopens the file through open, which clears the SpecFactory cache
 * first.
 */
package research.ch.cern.unicos.utilities.specs.xssf.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;

public class XSSFSpecsGeneratorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The device type definition files of the given types, from the test resources. */
  static List<File> definitions(String... deviceTypes) throws URISyntaxException {
    List<File> files = new ArrayList<>();
    for (String deviceType : deviceTypes) {
      files.add(new File(XSSFSpecsGeneratorTest.class.getResource(deviceType + "DeviceType.xml").toURI()));
    }
    return files;
  }

  private ISpecFile open(String path) throws Exception {
    // The cache is cleared first so getSpec reads the file as it now is on disk.
    SpecFactory.clearCache();
    return SpecFactory.getSpec(path);
  }

  @Test
  public void generatedSpecOpensWithBothDeviceTypesAndNoInstances() throws Exception {
    String path = new File(folder.getRoot(), "Spec.xlsx").getPath();

    new XSSFSpecsGenerator().generate(path, "test-resources", "1.2.0", definitions("Valve", "Sensor"));

    ISpecFile spec = open(path);
    // The names are compared as sets, so their order does not matter.
    assertEquals(new HashSet<>(Arrays.asList("Valve", "Sensor")), new HashSet<>(spec.getAllDeviceTypeNames()));
    assertTrue(spec.getDeviceType("Valve").getAllDeviceTypeInstances().isEmpty());
    assertTrue(spec.getDeviceType("Sensor").getAllDeviceTypeInstances().isEmpty());
    // The resources name and version given to generate are read back from the file.
    assertEquals("test-resources", spec.getResourcesName());
    assertEquals("1.2.0", spec.getResourcesVersion());
  }

  @Test
  public void appendAddsDeviceTypesToAnExistingSpec() throws Exception {
    String path = new File(folder.getRoot(), "Spec.xlsx").getPath();
    new XSSFSpecsGenerator().generate(path, "test-resources", "1.2.0", definitions("Valve"));

    // append takes no resources name or version, and the version written by generate must survive
    // it.
    new XSSFSpecsGenerator().append(path, definitions("Sensor"));

    ISpecFile spec = open(path);
    assertEquals(new HashSet<>(Arrays.asList("Valve", "Sensor")), new HashSet<>(spec.getAllDeviceTypeNames()));
    assertEquals("1.2.0", spec.getResourcesVersion());
  }

  @Test
  public void projectDocumentationSheetKeepsWhatIsSaved() throws Exception {
    String path = new File(folder.getRoot(), "Spec.xlsx").getPath();
    new XSSFSpecsGenerator().generate(path, "test-resources", "1.2.0", definitions("Valve"));
    ISpecFile spec = open(path);
    ISpecDocumentation documentation = spec.getProjectDocumentation();
    // A freshly generated spec has no spec changes.
    assertTrue(documentation.getSpecChanges().isEmpty());

    documentation.setProjectName("Cooling");
    documentation.setProjectOwner("Operations");
    // The specs version read back after reopening comes from this spec change.
    documentation.newSpecChange().setVersion("0.1");
    // saveInstances also writes the project name, the owner and the spec change.
    spec.saveInstances();

    documentation = open(path).getProjectDocumentation();
    assertEquals("Cooling", documentation.getProjectName());
    assertEquals("Operations", documentation.getProjectOwner());
    assertEquals("0.1", documentation.getSpecsVersion());
  }
}
