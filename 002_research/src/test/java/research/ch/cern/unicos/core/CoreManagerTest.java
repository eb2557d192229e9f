/*
 * Tests build the Spring context from spring/application-context.xml with -nogui and then drive
 * the core manager's singletons in this JVM. setUp points the config and registryLocation system
 * properties at files in a temporary folder. tearDown closes the context, puts back the saved copy
 * of the system properties and sets the logging up again, so changes made by one test do not reach
 * the next. One test plugs the stub generation plug-in twice, then checks exit statuses, the GUI
 * flag and an unknown class. The other checks what the debug log file receives across two
 * initializations.
 */
package research.ch.cern.unicos.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.ApplicationInitializer;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.plugins.stub.StubGenerationPlugin;
import research.ch.cern.unicos.pluginsmanagement.IPluginsManagement;
import research.ch.cern.unicos.pluginsmanagement.PluginInstantiationException;
import research.ch.cern.unicos.userreport.LoggerConfig;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * The generation wizard's way of running a generation plug-in in its own process: setArguments,
 * initialize, plug and start on the core manager, then the exit status of the plug-in.
 */
public class CoreManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Properties savedProperties;
    private ClassPathXmlApplicationContext context;

    @Before
    public void setUp() throws Exception {
        // A copy is kept because both tests set system properties, and tearDown puts the copy
        // back.
        savedProperties = (Properties) System.getProperties().clone();
        // A process starts with no message counted; the SEVERE count decides the exit status
        UABLogger.resetCounters();
        // GuiRequired is true here so that the test can show the -nogui argument wins over the
        // file.
        File config = folder.newFile("UnicosApplication.xml");
        Files.write(config.toPath(), Arrays.asList(
                "<ConfigurationRoot>",
                " <ConfigInfo><Name Value='App'/><Description/><UniqueID/><Version/><Contact/><Date/><Comment/></ConfigInfo>",
                " <Parameters>",
                "  <ApplicationData><PLCDeclarations/>",
                "   <ParameterList Name='GeneralData'><BooleanParameter Name='GuiRequired' Value='true'/>",
                "    <PathParameter Name='InstancesConfigurationFileName' Value='Specs.xml'/></ParameterList>",
                "  </ApplicationData>",
                "  <ParameterList Name='TechnicalData'><ParameterList Name='PluginsList'><ParameterList Name='StubGenerationPlugin'>",
                "   <ParameterList Name='GenerationInfo'><PathParameter Name='InstancesConfigurationFileName'/>",
                "    <DateTimeParameter Name='InstancesLastModified'/><DateTimeParameter Name='LastGeneration'/></ParameterList>",
                "  </ParameterList></ParameterList></ParameterList>",
                " </Parameters>",
                "</ConfigurationRoot>"), StandardCharsets.UTF_8);
        // The registry location points into the temporary folder, so no registry outside the test
        // is touched.
        System.setProperty("registryLocation", new File(folder.getRoot(), "UABRegistry.xml").getAbsolutePath());
        System.setProperty("config", config.getAbsolutePath());
        context = ApplicationInitializer.getContext("spring/application-context.xml", new String[] { "-nogui" });
    }

    @After
    public void tearDown() {
        // Closing the context first, then restoring the properties and running LoggerConfig.setup,
        // undoes the debug-log properties and the LoggerConfig.close of the second test.
        context.close();
        System.setProperties(savedProperties);
        LoggerConfig.setup();
    }

    @Test
    public void generationPluginsRunInTheSameProcess() throws Exception {
        // CoreManager hands out shared static instances, so both references see the state each run
        // leaves behind.
        CoreManager core = CoreManager.getCoreManager();
        IPluginsManagement plugins = CoreManager.getIPluginsManagement();
        // plug reads this property on each call. That is why setting it again below changes what
        // the next plug does.
        System.setProperty("plugin", StubGenerationPlugin.class.getName());
        IPlugin previous = null;
        // Two full rounds of setArguments, initialize, plug and start. The size stays 1 and the
        // instance differs from the previous one, so each round replaces the plug-in instead of
        // adding to it. In the first round previous is null, so assertNotSame trivially holds.
        for (int run = 0; run < 2; run++) {
            core.setArguments(new String[] { "-nogui" });
            core.initialize();
            core.plug();
            core.start();
            assertEquals(1, plugins.getPluginsVector().size());
            assertNotSame(previous, plugins.getPluginsVector().get(0));
            previous = plugins.getPluginsVector().get(0);
            // The exit status is looked up by the plug-in's simple class name, not its full name.
            assertEquals(AGenerationPlugin.ExitStatus.SUCCESS, plugins.getExitStatus("StubGenerationPlugin"));
        }
        // -nogui overrode GuiRequired=true of the file
        assertEquals(false, CoreManager.getGUIManagement().isGUIRequired());
        // A name that was never plugged reports FAILURE, not an error.
        assertEquals(AGenerationPlugin.ExitStatus.FAILURE, plugins.getExitStatus("OtherPlugin"));

        // plug is called alone with a class name that does not exist, and it must throw instead of
        // plugging.
        System.setProperty("plugin", "research.ch.cern.unicos.plugins.stub.NoSuchPlugin");
        try {
            core.plug();
            fail("An unknown plug-in class must not plug");
        } catch (PluginInstantiationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
        }
    }

    @Test
    public void debugLogFileGetsTheProjectsRecordsAtTheFinestLevel() throws Exception {
        // As the Bootstrap launches the wizard on a new application: -Dconfig is its folder
        File log = new File(folder.getRoot(), "log/stub-wizard-1.0.0.txt");
        // The log file sits in a log subfolder that does not exist yet.
        log.getParentFile().mkdirs();
        System.setProperty("developerDebug", "true");
        System.setProperty("debugLogFile", log.getAbsolutePath());
        // Here config is the folder, not the application file, so
        // TechnicalParametersBroker.initialize meets a RuntimeException that it logs at FINE.
        System.setProperty("config", folder.getRoot().getAbsolutePath());
        System.setProperty("plugin", StubGenerationPlugin.class.getName());
        // The context is closed and built again so that it is created while developerDebug,
        // debugLogFile and the new config are set.
        context.close();
        context = ApplicationInitializer.getContext("spring/application-context.xml", new String[] { "-nogui" });
        CoreManager.getCoreManager().initialize();
        // Main closes the logging when it returns, while the wizard's windows go on
        LoggerConfig.close();
        // A second initialize after LoggerConfig.close must still reach the file, so two records
        // are expected below.
        CoreManager.getCoreManager().initialize();

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // split gives one more piece than there are matches, so "a M b M c" gives 3 pieces and 2
        // records. The parentheses are escaped because split takes a regular expression.
        assertEquals(text, 2, text.split("FINE: RuntimeException in TechnicalParametersBroker.initialize\\(\\)").length - 1);
    }
}
