/*
 * Writes a small application file into a temporary folder before every test and loads it with
 * getFreshXMLConfig, so each test starts from unchanged content even if another test saved into
 * it. The tests check colon-separated parameter lookups and parameter lists as ordered maps. They
 * also cover XPath reads and writes followed by saveXML and a reload, the caching of loaded files
 * per resource, and the exception for a file that can't be bound.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.jxpath.Pointer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.parametershandling.DateTimeParameter;
import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.parametershandling.SiemensPLC;
import research.ch.cern.unicos.parametershandling.TiaPLC;

/**
 * The lookups of the application file: application parameters "Section:Param", technical
 * parameters "PluginId:A:B", nodes by XPath, the ConfigInfo section and the PLC declarations.
 */
public class XMLConfigMapperTest {

    /**
     * The paths name the bound object model in lower camel case (parameters, parameterList,
     * applicationData) rather than the element names of the file, and pick lists and parameters by
     * their name.
     */
    private static final String GENERATION_INFO = "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='Gen']/*[name='GenerationInfo']";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file;
    private XMLConfigMapper config;

    @Before
    public void setUp() throws IOException {
        // The temporary folder is new for each test, so the same file name never clashes.
        file = folder.newFile("UnicosApplication.xml");
        Files.write(file.toPath(), Arrays.asList(
                "<ConfigurationRoot>",
                " <ConfigInfo><Name Value='App'/><Description/><UniqueID Value='42'/><Version Value='1.2'/><Contact/><Date/><Comment/></ConfigInfo>",
                " <Parameters>",
                "  <ApplicationData>",
                "   <PLCDeclarations>",
                "    <SiemensPLC Name='P1'><PLCName Value='PLC_A'/><PLCType Value='S7-400'/><ParameterList Name='L'/></SiemensPLC>",
                "    <TiaPLC Name='P2'><PLCName Value='PLC_B'/><PLCType Value='S7-1500'/><ParameterList Name='L'/></TiaPLC>",
                "   </PLCDeclarations>",
                "   <ParameterList Name='GeneralData'>",
                "    <BooleanParameter Name='GuiRequired' Value='false' Description='Shows the editor'/>",
                "    <PathParameter Name='InstancesConfigurationFileName' Value='Specs.xml'/>",
                "   </ParameterList>",
                "  </ApplicationData>",
                "  <ParameterList Name='TechnicalData'><ParameterList Name='PluginsList'><ParameterList Name='Gen'>",
                "   <ParameterList Name='Templates'>",
                "    <PathParameter Name='TemplatesFolder' Value='Templates'/>",
                "    <PathParameter Name='First' Value='a.py'/>",
                "    <ParameterList Name='Nested'><StringParameter Name='Deep' Value='d'/></ParameterList>",
                "    <PathParameter Name='Empty' Value=''/>",
                "   </ParameterList>",
                "   <ParameterList Name='GenerationInfo'><DateTimeParameter Name='LastGeneration'/></ParameterList>",
                "  </ParameterList></ParameterList></ParameterList>",
                " </Parameters>",
                "</ConfigurationRoot>"), StandardCharsets.UTF_8);
        // The fresh load also replaces the cached mapper of this resource, which
        // loadedFilesAreKeptUntilReadAgain relies on.
        config = XMLConfigMapper.getFreshXMLConfig(new FileSystemResource(file));
    }

    @Test
    public void parameterLookups() {
        // Application keys are "List:Parameter" under ApplicationData, and a boolean comes back as
        // the string "false".
        assertEquals("Specs.xml", config.getApplicationParameter("GeneralData:InstancesConfigurationFileName"));
        assertEquals("false", config.getApplicationParameter("GeneralData:GuiRequired"));
        assertTrue(config.doesApplicationParameterExist("GeneralData:GuiRequired"));
        assertFalse(config.doesApplicationParameterExist("GeneralData:Missing"));
        // An unknown list gives null, just as doesApplicationParameterExist gives false for an
        // unknown parameter.
        assertNull(config.getApplicationParameter("Missing:Param"));

        // Technical keys start with the plugin id under PluginsList and then go down nested lists,
        // so Gen:Templates:Nested:Deep passes two lists to reach "d".
        assertEquals("Templates", config.getTechnicalParameter("Gen:Templates:TemplatesFolder"));
        assertEquals("d", config.getTechnicalParameter("Gen:Templates:Nested:Deep"));
        assertTrue(config.doesTechnicalParameterExist("Gen:Templates:First"));
        // Another plugin id finds nothing even though the rest of the path exists under Gen.
        assertFalse(config.doesTechnicalParameterExist("Other:Templates:First"));
        assertNull(config.getTechnicalParameter("Gen:Templates:Missing"));
    }

    @Test
    public void parameterListsAreMapsInFileOrder() {
        Map<String, Object> templates = config.getTechnicalParametersMap("Gen:Templates");
        // The keys keep file order, and a parameter with an empty value still gets a key.
        assertEquals(Arrays.asList("TemplatesFolder", "First", "Nested", "Empty"), new ArrayList<>(templates.keySet()));
        assertEquals("a.py", templates.get("First"));
        // Nested lists come back as ParameterList objects and values keep their type, so
        // GuiRequired is Boolean.FALSE here but "false" through getApplicationParameter.
        assertEquals("Nested", ((ParameterList) templates.get("Nested")).getName());
        assertEquals(Boolean.FALSE, config.getApplicationParametersMap("GeneralData").get("GuiRequired"));
        // A missing list gives an empty map, not null.
        assertTrue(config.getTechnicalParametersMap("Gen:Missing").isEmpty());
    }

    @Test
    public void configInfoAndPlcDeclarations() {
        // ConfigInfo keys are the element names in lower camel case, with Version as "version" and
        // UniqueID as "uniqueID".
        assertEquals("1.2", config.getConfigInfoParameter("version"));
        assertEquals("42", config.getConfigInfoParameter("uniqueID"));
        assertEquals("App", config.getConfigInfo().getName().getValue());
        // The declarations keep file order and their own classes, so each one is cast to the type
        // declared in the file.
        List<Object> plcs = config.getPLCDeclarations();
        assertEquals(2, plcs.size());
        assertEquals("PLC_A", ((SiemensPLC) plcs.get(0)).getPLCName().getValue());
        assertEquals("S7-1500", ((TiaPLC) plcs.get(1)).getPLCType().getValue());
    }

    @Test
    public void nodesAreReadWrittenAndSaved() throws Exception {
        String guiRequired = "/parameters/applicationData/parameterList[name='GeneralData']/*[name='GuiRequired']";
        assertEquals("false", config.getNodeValue(guiRequired));
        // The description is read from the Description attribute of the same parameter.
        assertEquals("Shows the editor", config.getNodeDescription(guiRequired));
        assertNull(config.getNode("/parameters/applicationData/parameterList[name='Missing']"));

        // The change is visible to the colon lookups at once, before anything is saved.
        config.setNodeValue(guiRequired, true);
        assertEquals("true", config.getApplicationParameter("GeneralData:GuiRequired"));
        XMLGregorianCalendar date = DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-08-01T10:00:00.000Z");
        config.setNodeValue(GENERATION_INFO + "/*[name='LastGeneration']", date);
        // The wildcard stands for any plugin, and only Gen has a GenerationInfo list, so exactly
        // one pointer is expected.
        Iterator<Pointer> pointers = config.iteratePointers(
                "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*/*[name='GenerationInfo']/*[name='LastGeneration']");
        assertEquals(date, ((DateTimeParameter) pointers.next().getNode()).getValue());
        assertFalse(pointers.hasNext());

        // saveXML writes back to the file the mapper was loaded from, and the reload below reads
        // it fresh.
        config.saveXML();
        XMLConfigMapper saved = XMLConfigMapper.getFreshXMLConfig(new FileSystemResource(file));
        assertEquals("true", saved.getApplicationParameter("GeneralData:GuiRequired"));
        // A date value is read back as its XML text form.
        assertEquals(date.toXMLFormat(), saved.getNodeValue(GENERATION_INFO + "/*[name='LastGeneration']"));
    }

    @Test
    public void loadedFilesAreKeptUntilReadAgain() throws Exception {
        FileSystemResource resource = new FileSystemResource(file);
        // getXMLConfig hands back the mapper left by the last load of this file, until
        // getFreshXMLConfig reads the file again and takes its place.
        XMLConfigMapper kept = XMLConfigMapper.getXMLConfig(resource);
        assertSame(config, kept);
        XMLConfigMapper fresh = XMLConfigMapper.getFreshXMLConfig(resource);
        assertNotSame(config, fresh);
        assertSame(fresh, XMLConfigMapper.getXMLConfig(resource));
    }

    @Test(expected = IOException.class)
    public void aFileThatDoesNotMatchTheBindingIsAnIOException() throws Exception {
        File broken = folder.newFile("broken.xml");
        // An unterminated document is reported as IOException.
        Files.write(broken.toPath(), Arrays.asList("<ConfigurationRoot><Parameters>"), StandardCharsets.UTF_8);
        XMLConfigMapper.getFreshXMLConfig(new FileSystemResource(broken));
    }
}
