/*
 * Tests start the program in a separate JVM through MainRunner, with a given plug-in class and
 * flag, and check the exit status and printed output. setUp skips the test on a headless machine,
 * then writes a small application file into a temporary folder. runMain builds the java command
 * line from this JVM's home and class path and passes the registry location, application file and
 * plug-in as system properties. It reads the child's merged output on its own thread and returns
 * the output with the exit status. The DIALOG and FRAME lines the assertions look for are the ones
 * MainRunner prints.
 */
package research.ch.cern.unicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.plugins.stub.StubGenerationPlugin;

/**
 * Starts the program as the launchers do, in a child JVM since Main ends with System.exit on
 * failure: the stub generation plug-in runs with -nogui, opens in the XML editor with -gui, and a
 * missing or unknown plug-in class is reported with exit status 1.
 */
public class MainTest {

    /**
     * Taken from the class itself, so renaming or moving the stub plug-in keeps the -Dplugin value
     * and the expected names in step.
     */
    private static final String STUB_PLUGIN = StubGenerationPlugin.class.getName();

    /**
     * A new folder for each test holds the application file and the registry location, so runs
     * never share files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File config;

    @Before
    public void setUp() throws IOException {
        // Main shows a splash screen and, on failure, an error dialog
        Assume.assumeFalse("Needs a display", GraphicsEnvironment.isHeadless());
        // Written again for each test, so the LastGeneration value checked later can only come
        // from that test's run.
        config = folder.newFile("UnicosApplication.xml");
        // The file uses single quotes with Name before Value, but noGuiRunStartsThePlugin matches
        // double quotes with Value before Name. That check therefore passes only once the program
        // has written the file back. GuiRequired is false and the StubGenerationPlugin list has
        // empty GenerationInfo entries for the run to fill.
        Files.write(config.toPath(), Arrays.asList(
                "<ConfigurationRoot>",
                " <ConfigInfo><Name Value='App'/><Description/><UniqueID/><Version Value='1.0'/><Contact/><Date/><Comment/></ConfigInfo>",
                " <Parameters>",
                "  <ApplicationData><PLCDeclarations/>",
                "   <ParameterList Name='GeneralData'>",
                "    <BooleanParameter Name='GuiRequired' Value='false'/>",
                "    <PathParameter Name='InstancesConfigurationFileName' Value='Specs.xml'/>",
                "   </ParameterList>",
                "  </ApplicationData>",
                "  <ParameterList Name='TechnicalData'><ParameterList Name='PluginsList'><ParameterList Name='StubGenerationPlugin'>",
                "   <ParameterList Name='GenerationInfo'><PathParameter Name='InstancesConfigurationFileName'/>",
                "    <DateTimeParameter Name='InstancesLastModified'/><DateTimeParameter Name='LastGeneration'/></ParameterList>",
                "  </ParameterList></ParameterList></ParameterList>",
                " </Parameters>",
                "</ConfigurationRoot>"), StandardCharsets.UTF_8);
    }

    @Test
    public void noGuiRunStartsThePlugin() throws Exception {
        Result result = runMain(STUB_PLUGIN, "-nogui");
        // The child's whole output is the assertion message, so a failing run shows what the
        // program printed.
        assertEquals(result.output, 0, result.status);
        assertTrue(result.output, result.output.contains(StubGenerationPlugin.GENERATION_MESSAGE));
        // The generation time is written back into the application file
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).matches("(?s).*Value=\"[0-9-]+T[^\"]*\" Name=\"LastGeneration\".*"));
    }

    @Test
    public void guiRunShowsThePluginEditor() throws Exception {
        // This run can only end with status 0 through MainRunner, which exits once a frame whose
        // title contains StubGenerationPlugin is showing. Without that frame the child is stopped
        // after the 120 second wait.
        Result result = runMain(STUB_PLUGIN, "-gui");
        assertEquals(result.output, 0, result.status);
        assertTrue(result.output, result.output.contains("FRAME: StubGenerationPlugin"));
    }

    @Test
    public void missingPluginIsReportedWithStatus1() throws Exception {
        // Null leaves out the -Dplugin property altogether, which gives the "No plug-in is given"
        // dialog.
        Result result = runMain(null, "-nogui");
        // The DIALOG line exists only because MainRunner printed the error pane's message and
        // closed the pane, which lets Main go on to exit with status 1.
        assertEquals(result.output, 1, result.status);
        assertTrue(result.output, result.output.contains("DIALOG: The UAB plug-in initialization failed. No plug-in is given"));
    }

    @Test
    public void unknownPluginClassIsReportedWithStatus1() throws Exception {
        // A class name that is not on the child's class path.
        Result result = runMain("research.ch.cern.unicos.plugins.stub.NoSuchPlugin", "-nogui");
        assertEquals(result.output, 1, result.status);
        assertTrue(result.output, result.output.contains("DIALOG: The UAB plug-in initialization failed. The plug-in class research.ch.cern.unicos.plugins.stub.NoSuchPlugin cannot be found."));
    }

    private Result runMain(String plugin, String flag) throws Exception {
        List<String> command = new ArrayList<>();
        // Uses the java executable of the JVM running the test.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        // The child gets the test class path, so Main, MainRunner and the stub plug-in are all
        // found.
        command.add(System.getProperty("java.class.path"));
        // The registry location points into the temporary folder, so the child never reads or
        // writes a registry outside the test.
        command.add("-DregistryLocation=" + new File(folder.getRoot(), "UABRegistry.xml"));
        command.add("-Dconfig=" + config.getAbsolutePath());
        if (plugin != null) {
            command.add("-Dplugin=" + plugin);
        }
        // Passed on every run, but only the -gui test opens a frame with this title.
        command.add("-Dmainrunner.frame=StubGenerationPlugin");
        // MainRunner is the main class and hands the flag on to Main.main.
        command.add(MainRunner.class.getName());
        command.add(flag);
        // Standard error is merged into standard output, so one reader thread collects everything
        // and the assertions see both streams.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        // The output is drained on a separate thread while waitFor blocks, so a child that fills
        // its output pipe does not stall.
        Thread reader = new Thread(() -> {
            try {
                output.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                output.append(e);
            }
        });
        reader.start();
        // Bounds a run at 120 seconds. A child still running after that is killed forcibly.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        // Gives the reader up to 10 seconds to take in the last output after the child ends.
        reader.join(10000);
        return new Result(process.exitValue(), output.toString());
    }

    /**
     * The exit status and the merged output of one child run.
     */
    private static final class Result {
        private final int status;
        private final String output;

        private Result(int status, String output) {
            this.status = status;
            this.output = output;
        }
    }
}
