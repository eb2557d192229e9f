/*
 * Tests run a full generation with the stub generic plug-in in a child JVM, then check the output
 * file, the log lines and the updated application file. setUp copies the stub application into a
 * temporary folder and skips the test when that folder is missing. runMain starts Main with -nogui
 * plus any extra flags and returns only the merged output. The second test edits the copied specs
 * before the run so that one instance breaks the semantic rule.
 */
package research.ch.cern.unicos.plugins.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.Main;
import research.ch.cern.unicos.plugins.stub.StubGenericPlugin;

/**
 * Runs Main -nogui in a child JVM, as the launchers do, with the stub generic plug-in on a copy of
 * the stub application (stubs/src/main/resources): its specs have three AnalogInput instances, its
 * template writes one line per instance, its semantic rule wants the Range Max of an instance above
 * its Range Min, and its ProcessSemanticRules is true.
 */
public class GenericPluginGenerationTest {

  /**
   * A relative path, resolved against the working directory of the test run.
   */
  private static final File STUB_APPLICATION = new File("stubs/src/main/resources");

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File application;

  @Before
  public void setUp() throws IOException {
    Assume.assumeTrue("Needs the stub application", STUB_APPLICATION.isDirectory());
    application = folder.newFolder("application");
    // Working on a copy keeps the edited specs and the generated Output folder out of the stub
    // application itself.
    FileUtils.copyDirectory(STUB_APPLICATION, application);
  }

  @Test
  public void generatesTheOutputFileFromTheInstancesOfTheSpecs() throws Exception {
    // -semanticRules is given explicitly here, while the second test leaves the choice to the
    // application file.
    String output = runMain("-semanticRules");

    File outputFile = new File(application, "Output/" + StubGenericPlugin.OUTPUT_FILE);
    assertTrue(output, outputFile.isFile());
    // Each line holds name, description, Range Min, Range Max and span = Max - Min. For AI_2 that
    // is 16 - (-1) = 17, and for AI_3 it is 95 - 5 = 90. The file is read as ISO-8859-1.
    assertEquals(Arrays.asList("AI_1;Tank level;0;10;span=10", "AI_2;Pump pressure;-1;16;span=17",
        "AI_3;Water temperature;5;95;span=90"), Files.readAllLines(outputFile.toPath(), StandardCharsets.ISO_8859_1));
    assertTrue(output, output.contains("Total errors found: 0"));
    // the text export of the specs and the generation information
    assertTrue(new File(application, "Specs/StubSpecs.txt").isFile());
    // The LastGeneration value must now be filled in after the StubGenericPlugin parameter list.
    assertTrue(new String(Files.readAllBytes(new File(application, "UnicosApplication.xml").toPath()), StandardCharsets.UTF_8)
        .matches("(?s).*Name=\"StubGenericPlugin\">.*Value=\"[0-9-]+T[^\"]*\" Name=\"LastGeneration\".*"));
  }

  @Test
  public void withoutAFlagProcessSemanticRulesStopsTheFirstGenerationOnASpecThatBreaksTheRule() throws Exception {
    Path specs = new File(application, "Specs/StubSpecs.xml").toPath();
    String text = new String(Files.readAllBytes(specs), StandardCharsets.UTF_8);
    // Every number cell holding 95 becomes 1. In the stub specs that cell is the Range Max of
    // AI_3, as the SEVERE message expected below shows, so 1 falls below its Range Min of 5.
    Files.write(specs, text.replace("<Data ss:Type=\"Number\">95</Data>", "<Data ss:Type=\"Number\">1</Data>")
        .getBytes(StandardCharsets.UTF_8));

    // No flag is given, so ProcessSemanticRules=true in the application file decides that the
    // rules run.
    String output = runMain();

    assertTrue(output, output.contains("SEVERE: AnalogInput AI_3: the Range Max (1) is below the Range Min (5)."));
    assertFalse(output, output.contains("Total errors found: 0"));
    assertTrue(output, output.contains("The exit status of the StubGenericPlugin plug-in is FAILURE."));
    // The generation stopped before writing, so not even the Output folder exists.
    assertFalse(new File(application, "Output").exists());
  }

  private String runMain(String... flags) throws Exception {
    // Unlike MainTest, the child runs headless and starts Main directly, because -nogui here needs
    // no display and no dialog to close.
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"),
        "-Djava.awt.headless=true",
        "-DregistryLocation=" + new File(folder.getRoot(), "UABRegistry.xml"),
        "-Dconfig=" + new File(application, "UnicosApplication.xml").getAbsolutePath(),
        "-Dplugin=" + StubGenericPlugin.class.getName(),
        Main.class.getName(), "-nogui"));
    // Extra flags follow -nogui on the command line.
    command.addAll(Arrays.asList(flags));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    StringBuilder output = new StringBuilder();
    Thread reader = new Thread(() -> {
      try {
        output.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
      } catch (IOException e) {
        output.append(e);
      }
    });
    reader.start();
    // A full generation gets 180 seconds before the child is killed.
    if (!process.waitFor(180, TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
    reader.join(10000);
    return output.toString();
  }
}
