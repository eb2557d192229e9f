/*
 * Builds a spec workbook with two device types, adds four instances, saves it, writes a minimal
 * application file that points at the workbook and at a Logic folder, and checks the masters and
 * sections that DependencyTree returns. setUp points the registry at the temporary folder and
 * starts the Spring context in no-GUI mode. tearDown closes the context, restores the system
 * properties and clears the spec cache, so the static state changed by the test does not reach the
 * next one.
 */
package research.ch.cern.unicos.utilities.dependencytree;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.ApplicationInitializer;
import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * The dependency tree built from the specs of the application: the master objects with their
 * dependent devices and their sections.
 */
public class DependencyTreeTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Properties savedProperties;

  private ClassPathXmlApplicationContext context;

  @Before
  public void setUp() {
    // The copy lets tearDown restore every property, including registryLocation, which is set on
    // the next line.
    savedProperties = (Properties) System.getProperties().clone();
    // The registry file is placed in the temporary folder, which the rule deletes after the test.
    System.setProperty("registryLocation", new File(folder.getRoot(), "UABRegistry.xml").getPath());
    // Started after registryLocation is set, so anything that reads that property during start-up
    // sees the temporary path.
    context = ApplicationInitializer.getContext("spring/application-context.xml", new String[] { "-nogui" });
  }

  @After
  public void tearDown() {
    context.close();
    System.setProperties(savedProperties);
    // The test reads and rewrites the same workbook path, so cached specs are dropped both after
    // saving and here.
    SpecFactory.clearCache();
  }

  @Test
  public void mastersGetTheirDependentDevicesAndSections() throws Exception {
    File specs = new File(folder.getRoot(), "Specs.xlsx");
    // ProcessControlObject gets no Master attribute and OnOff gets one, so only OnOff instances
    // can name a master.
    new XSSFSpecsGenerator().generate(specs.getPath(), "logic-resources", "1.0.0",
        Arrays.asList(deviceType("ProcessControlObject", false), deviceType("OnOff", true)));
    ISpecFile specFile = SpecFactory.getSpec(specs.getPath());
    // A null master leaves the attribute unset. The empty string given to ORPHAN sets it to an
    // empty value; neither makes a device a section of TANK or PUMP.
    addInstance(specFile, "ProcessControlObject", "TANK", null);
    addInstance(specFile, "ProcessControlObject", "PUMP", null);
    addInstance(specFile, "OnOff", "TANK_VALVE", "TANK");
    addInstance(specFile, "OnOff", "ORPHAN", "");
    specFile.saveInstances();
    // Clearing after saving makes the next read load the file from disk instead of the instance
    // edited in memory.
    SpecFactory.clearCache();
    File application = new File(folder.getRoot(), "UnicosApplication.xml");
    // Specs.xlsx and the Logic folder are relative names, and the expected logic file path
    // resolves them against the temporary folder.
    Files.write(application.toPath(), ("<ConfigurationRoot><ConfigInfo><Name Value='App'/></ConfigInfo><Parameters><ApplicationData>"
        + "<ParameterList Name='GeneralData'><PathParameter Name='InstancesConfigurationFileName' Value='Specs.xlsx'/></ParameterList>"
        + "</ApplicationData><ParameterList Name='TechnicalData'><ParameterList Name='PluginsList'><ParameterList Name='Logic'>"
        + "<ParameterList Name='GeneralData'><PathParameter Name='LogicFilesFolder' Value='Logic'/></ParameterList>"
        + "</ParameterList></ParameterList></ParameterList></Parameters></ConfigurationRoot>").getBytes(StandardCharsets.UTF_8));
    // The technical parameters must hold this application before the tree is built, because the
    // tree is given only a plugin name.
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(application));

    // "Logic" matches the plugin ParameterList named Logic in the application file.
    List<Device> masters = new DependencyTree("Logic", true).getPCODependencies();

    assertEquals(Arrays.asList("TANK", "PUMP"), masters.stream().map(Device::getName).collect(Collectors.toList()));
    // For TANK the sections are the master itself, its dependent TANK_VALVE, and then a section
    // named after the master with "_BL" appended. PUMP has no dependents, so it gets only PUMP and
    // PUMP_BL.
    assertEquals(Arrays.asList("TANK", "TANK_VALVE", "TANK_BL"),
        masters.get(0).getSections().stream().map(Device::getName).collect(Collectors.toList()));
    assertEquals("TANK", masters.get(0).getSections().get(1).getMaster());
    // Expected as LogicFilesFolder plus the device name plus ".py", which gives
    // Logic/TANK_VALVE.py under the temporary folder. Both sides are made absolute before
    // comparing.
    assertEquals(new File(folder.getRoot(), "Logic/TANK_VALVE.py").getAbsolutePath(),
        new File(masters.get(0).getSections().get(1).getLogicFile()).getAbsolutePath());
    assertEquals(Arrays.asList("PUMP", "PUMP_BL"), masters.get(1).getSections().stream().map(Device::getName).collect(Collectors.toList()));
  }

  private static void addInstance(final ISpecFile specFile, final String type, final String name, final String master) {
    IDeviceInstance instance = specFile.getDeviceType(type).newDeviceInstance();
    instance.setAttributeData(DependencyTree.NAME_ATTRIBUTE, name);
    if (master != null) {
      instance.setAttributeData(DependencyTree.MASTER_ATTRIBUTE, master);
    }
  }

  /**
   * @return a device type definition with a name and, if asked for, a master attribute
   */
  private File deviceType(final String name, final boolean withMaster) throws Exception {
    // Without a master, the whole LogicDeviceDefinitions family is left out of the definition.
    String masterFamily = !withMaster ? "" : "<AttributeFamily><AttributeFamilyName>LogicDeviceDefinitions</AttributeFamilyName>"
        + attribute("Master") + "</AttributeFamily>";
    File file = new File(folder.getRoot(), name + ".xml");
    Files.write(file.toPath(), ("<UNICOSMetaModel><Information><Name>" + name + "</Name><Description>" + name
        + "</Description><Version>1.0.0</Version><VersionComments/><Status>UnderDevelopment</Status></Information>"
        + "<AttributeFamily><AttributeFamilyName>DeviceIdentification</AttributeFamilyName>" + attribute("Name") + "</AttributeFamily>"
        + masterFamily + "</UNICOSMetaModel>").getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private static String attribute(final String name) {
    // Every attribute is a STRING whose value is not required.
    return "<Attribute><AttributeName>" + name + "</AttributeName><Description>" + name + "</Description><PrimitiveType>STRING</PrimitiveType>"
        + "<isSpecificationAttribute><isValueRequired>false</isValueRequired><Usage/><DependentAttributes/><Constraints/>"
        + "</isSpecificationAttribute></Attribute>";
  }
}
