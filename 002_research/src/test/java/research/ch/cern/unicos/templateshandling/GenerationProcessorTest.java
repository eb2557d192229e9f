/*
 * Drives GenerationProcessor with Jython device type templates written to a temporary folder and a
 * small XML spreadsheet spec. It then reads what the templates wrote back through the test
 * plug-in's instance info buffers. The tests cover filtering of selected device types with
 * progress events, preprocessing of an imported helper module, and SEVERE log messages for a
 * failing or missing template. TemplatesProcessor is a shared instance, so it is destroyed after
 * each test so that the next test does not see its state.
 */
package research.ch.cern.unicos.templateshandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;

/**
 * Device type templates run through the generation processor and the templates processor (Jython)
 * and write their lines to the plug-in's output buffers.
 */
public class GenerationProcessorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A plug-in with nothing but the members its base class requires */
  private static class TestPlugin extends AGenerationPlugin {
    TestPlugin() {
      super();
    }

    @Override
    public String getId() {
      return "TestPlugin";
    }

    @Override
    protected void generate() {
      // the test drives the generation processor itself
    }

    /**
     * Exposes the protected theCurrentDeviceType so a test can check that it is cleared after
     * processing.
     */
    IDeviceType currentType() {
      return theCurrentDeviceType;
    }
  }

  /**
   * JUnit creates a test instance for each method, so each test gets a new plug-in and the
   * instance info buffers do not carry over.
   */
  private final TestPlugin plugin = new TestPlugin();

  @After
  public void tearDown() {
    TemplatesProcessor.destroyInstance();
  }

  /**
   * Writes the lines as UTF-8, each ended by a line separator, into the temporary folder, and
   * returns the file so callers can use its path.
   */
  private File write(String name, String... lines) throws IOException {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    return file;
  }

  /** Specs with one AnalogInput sheet holding the given instances (name, range max) */
  private ISpecFile specs(String... instances) throws Exception {
    // Instances come in pairs of name and range max, so an odd count makes the loop below read
    // past the array. The two header rows give the attribute paths the templates use,
    // DeviceIdentification:Name and FEDeviceParameters:Range Max.
    List<String> xml = new ArrayList<>(Arrays.asList(
        "<?xml version=\"1.0\"?>",
        "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">",
        " <Worksheet ss:Name=\"AnalogInput\" ss:IsDeviceType=\"1\"><Table ss:HeaderStart=\"1\" ss:HeaderEnd=\"2\">",
        "  <Row><Cell><Data ss:Type=\"String\">DeviceIdentification</Data></Cell><Cell><Data ss:Type=\"String\">FEDeviceParameters</Data></Cell></Row>",
        "  <Row><Cell><Data ss:Type=\"String\">Name</Data></Cell><Cell><Data ss:Type=\"String\">Range Max</Data></Cell></Row>"));
    // For example, specs("AI_1", "10") adds one data row with AI_1 as a string and 10 as a number.
    for (int i = 0; i < instances.length; i += 2) {
      xml.add("  <Row><Cell><Data ss:Type=\"String\">" + instances[i] + "</Data></Cell><Cell><Data ss:Type=\"Number\">"
          + instances[i + 1] + "</Data></Cell></Row>");
    }
    xml.addAll(Arrays.asList(" </Table></Worksheet>", "</Workbook>"));
    // The spec file is always named Specs.xml, so a second call in the same test overwrites the
    // first one.
    return SpecFactory.getSpec(write("Specs.xml", xml.toArray(new String[0])).getAbsolutePath());
  }

  @Test
  public void generatesOneLinePerInstanceOfTheSelectedTypes() throws Exception {
    // The file name is the Test_ prefix passed below, followed by the device type and _Template,
    // and the class inside carries the same name.
    write("Test_AnalogInput_Template.py",
        "class Test_AnalogInput_Template:",
        "    def initialize(self): pass",
        "    def check(self): pass",
        "    def begin(self): pass",
        "    def process(self, deviceType, plugin, *logic):",
        "        for instance in deviceType.getAllDeviceTypeInstances():",
        "            name = instance.getAttributeData(\"DeviceIdentification:Name\")",
        "            rangeMax = float(instance.getAttributeData(\"FEDeviceParameters:Range Max\"))",
        "            plugin.writeInstanceInfo(\"out.txt\", \"%s=%g\" % (name.lower(), rangeMax * 2))",
        "    def end(self): pass",
        "    def shutdown(self): pass");
    // Only AnalogInput should produce output, because DigitalInput is unselected and NotInTheSpecs
    // has no sheet; all three entries still produce a progress event.
    Map<String, Object> types = new LinkedHashMap<>();
    types.put("AnalogInput", Boolean.TRUE);
    types.put("DigitalInput", Boolean.FALSE);
    types.put("NotInTheSpecs", Boolean.TRUE);
    List<Double> progress = new ArrayList<>();
    plugin.addGenerationPercentageListener(progress::add);

    GenerationProcessor.getInstance().processDeviceTypeInstanceTemplates(types, "Test_",
        folder.getRoot().getAbsolutePath(), specs("AI_1", "10", "AI_2", "16", "AI_3", "95"), plugin);

    // Names are lowercased and each range max is doubled and formatted with %g, so 95 becomes 190;
    // the lines are read back from the out.txt buffer.
    assertEquals(Arrays.asList("ai_1=20", "ai_2=32", "ai_3=190"), plugin.createInstanceInfoSection("out.txt", 1));
    // the progress moves forward once per type, up to 90%
    assertEquals(3, progress.size());
    assertEquals(90.0, progress.get(2), 0.001);
    assertTrue(progress.get(0) < progress.get(1));
    // After processing, the plug-in's current device type is back to null.
    assertNull(plugin.currentType());
  }

  @Test
  public void importedModulesArePreprocessedAfterALeadingEmptyLine() throws Exception {
    // The helper's $name$ is expected to be preprocessed like a template, so the helper returns
    // the instance name after AI:.
    write("Test_helper.py", "def label(name):", "    return \"AI:$name$\"");
    // The leading empty line checks that the import is still found and preprocessed when the
    // template does not start with code.
    write("Test_AnalogInput_Template.py",
        "",
        "import Test_helper",
        "class Test_AnalogInput_Template:",
        "    def initialize(self): pass",
        "    def check(self): pass",
        "    def begin(self): pass",
        "    def process(self, deviceType, plugin, *logic):",
        "        for instance in deviceType.getAllDeviceTypeInstances():",
        "            plugin.writeInstanceInfo(\"out.txt\", Test_helper.label(instance.getAttributeData(\"DeviceIdentification:Name\")))",
        "    def end(self): pass",
        "    def shutdown(self): pass");
    Map<String, Object> types = new LinkedHashMap<>();
    types.put("AnalogInput", Boolean.TRUE);

    GenerationProcessor.getInstance().processDeviceTypeInstanceTemplates(types, "Test_",
        folder.getRoot().getAbsolutePath(), specs("AI_1", "10"), plugin);

    assertEquals(Arrays.asList("AI:AI_1"), plugin.createInstanceInfoSection("out.txt", 1));
  }

  @Test
  public void templateErrorsAreReportedWithTheLinesOfTheTemplate() throws Exception {
    File template = write("Broken_Template.py",
        "class Broken_Template:",
        "    def initialize(self): pass",
        "    def check(self): pass",
        "    def begin(self): pass",
        "    def process(self, *params): undefinedName.call()",
        "    def end(self): pass",
        "    def shutdown(self): pass");
    List<String> severe = new ArrayList<>();
    // Collects only the SEVERE messages from the UAB logger so the test can check what was
    // reported.
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        if (Level.SEVERE.equals(record.getLevel())) {
          severe.add(record.getMessage());
        }
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // The handler is removed in finally so that it does not stay attached to the shared logger
    // after this test.
    UABLogger.getLogger().addHandler(handler);
    try {
      // processUnicosTemplate reports failure by returning false rather than by throwing.
      assertFalse(GenerationProcessor.getInstance().processUnicosTemplate(template.getAbsolutePath(), "Broken", "x"));
      // a template that does not exist is reported too
      assertFalse(GenerationProcessor.getInstance().processUnicosTemplate(new File(folder.getRoot(), "None.py").getAbsolutePath(), "None"));
    } finally {
      UABLogger.getLogger().removeHandler(handler);
    }
    // Exactly two SEVERE messages are expected: the first holds the Jython traceback line for
    // process and the undefined name, and the second names the missing file. The message list is
    // shown if the check fails.
    assertEquals(severe.toString(), 2, severe.size());
    assertTrue(severe.get(0), severe.get(0).contains("line 5, in process"));
    assertTrue(severe.get(0), severe.get(0).contains("undefinedName"));
    assertTrue(severe.get(1), severe.get(1).contains("None.py"));
  }
}
