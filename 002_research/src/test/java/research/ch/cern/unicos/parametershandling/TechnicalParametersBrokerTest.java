/*
 * Each test builds a TechnicalParametersBroker directly and reads values back after initialize,
 * passing any command line flags through setArgs first. setUp writes an application file with
 * GuiRequired true, an ApplicationName, a ConfigInfo version and an empty TechnicalData list. It
 * then sets the config and plugin system properties from a saved copy that tearDown puts back. The
 * build information test calls neither setArgs nor initialize.
 */
package research.ch.cern.unicos.parametershandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The technical parameters of a run: the application file of the "config" system property, the
 * command line flags over it, and the build information of version.properties.
 */
public class TechnicalParametersBrokerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Properties savedProperties;
    private File file;

    @Before
    public void setUp() throws IOException {
        savedProperties = (Properties) System.getProperties().clone();
        file = folder.newFile("UnicosApplication.xml");
        Files.write(file.toPath(), Arrays.asList(
                "<ConfigurationRoot>",
                " <ConfigInfo><Name Value='App'/><Description/><UniqueID/><Version Value='3.1'/><Contact/><Date/><Comment/></ConfigInfo>",
                " <Parameters>",
                "  <ApplicationData><PLCDeclarations/>",
                "   <ParameterList Name='GeneralData'>",
                "    <BooleanParameter Name='GuiRequired' Value='true'/>",
                "    <StringParameter Name='ApplicationName' Value='MyApp'/>",
                "   </ParameterList>",
                "  </ApplicationData>",
                "  <ParameterList Name='TechnicalData'/>",
                " </Parameters>",
                "</ConfigurationRoot>"), StandardCharsets.UTF_8);
        System.setProperty("config", file.getAbsolutePath());
        // Set only as a name; no test here loads that class.
        System.setProperty("plugin", "some.package.SomePlugin");
    }

    @After
    public void tearDown() {
        System.setProperties(savedProperties);
    }

    @Test
    public void theApplicationFileIsLoadedAndTheFlagsApplyOverIt() throws Exception {
        TechnicalParametersBroker broker = new TechnicalParametersBroker();
        // -noGui in mixed case is accepted, and -unknown is passed over without ending the scan.
        // -noSemanticRules sets the flag to false, and the later -semanticRules comes after
        // "ignored", so it cannot turn the flag back.
        broker.setArgs(new String[] { "-noGui", "-noSemanticRules", "-unknown", "ignored", "-semanticRules" });
        broker.initialize();

        // Canonical files are compared, so a temporary folder reached through a symbolic link or a
        // relative path still matches.
        assertEquals(file.getCanonicalFile(), broker.getConfigFileName().getFile().getCanonicalFile());
        // Application parameters are addressed as list name, colon, parameter name.
        assertEquals("MyApp", broker.getApplicationDataParameter("GeneralData:ApplicationName"));
        assertEquals("3.1", broker.getXMLCoreConfigInfo().getVersion().getValue());
        // -noGui overrides GuiRequired; flags after the first argument without "-" are not read
        assertEquals("false", broker.getXMLConfigMapper().getApplicationParameter("GeneralData:GuiRequired"));
        assertFalse(broker.semanticRulesFlag());
    }

    @Test
    public void withoutFlagsTheFileDecides() {
        TechnicalParametersBroker broker = new TechnicalParametersBroker();
        // An empty array, not null, is what a run without flags passes.
        broker.setArgs(new String[0]);
        broker.initialize();

        assertEquals("true", broker.getApplicationDataParameter("GeneralData:GuiRequired"));
        // Null, not false: with neither semantic rules flag given the Boolean stays unset.
        assertNull(broker.semanticRulesFlag());
    }

    @Test
    public void theApplicationFolderAWizardStartsOnIsNoApplicationFile() {
        // The config property names a folder instead of a file.
        System.setProperty("config", folder.getRoot().getAbsolutePath());
        TechnicalParametersBroker broker = new TechnicalParametersBroker();
        broker.setArgs(new String[] { "-nogui" });
        broker.initialize();

        // initialize does not throw; the broker is left with no XML config mapper.
        assertNull(broker.getXMLConfigMapper());
    }

    @Test
    public void buildInformationComesFromVersionProperties() {
        TechnicalParametersBroker broker = new TechnicalParametersBroker();
        // The test requires a build number other than the text "invalid".
        assertFalse("invalid".equals(broker.getBuildNumber()));
        // The timestamp must be two digits, two digits and four digits separated by slashes, then
        // a space and a time in hours, minutes and seconds.
        assertTrue(broker.getBuildTimestamp(), broker.getBuildTimestamp().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }
}
