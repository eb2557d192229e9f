package research.ch.cern.unicos.utilities;

import com.microsoft.schemas.office.spreadsheet.Table;
import com.microsoft.schemas.office.spreadsheet.Workbook;
import com.microsoft.schemas.office.spreadsheet.Worksheet;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.DeviceType;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;
import research.ch.cern.unicos.utilities.specs.xml.XMLWorksheetAdapter;
import research.ch.cern.unicos.utilities.xml.UabPrefixMapper;

/**
 * The facade to the specs file in the Microsoft Excel XML Spreadsheet format.
 */
public class XMLInstancesFacade extends AInstancesFacade {

    protected Workbook                                      theWorkbook;
    private static final String                             XML_TO_JAVA_PATH = "com.microsoft.schemas.office.spreadsheet";

    private static final UABLogger                UABLOGGER        = UABLogger.getLogger();
    private static final Logger                   LOGGER           = Logger.getLogger(XMLInstancesFacade.class.getName());

    /**
     * Initializes the facade.
     * 
     * Reads the specs XML file and offers methods to access the spreadsheet data.
     * 
     * @param theXMLInputFile
     *            the file name.
     * @throws CouldNotOpenSpecsException
     *             if there were problems reading the specs file.
     */
    public XMLInstancesFacade(final String theXMLInputFile) throws CouldNotOpenSpecsException {
        // The base constructor runs first, so this.inputFile is set before initialize() reads it.
        super(theXMLInputFile);
        initialize();
    }

    /**
     * Copies the empty specs in the {@link UabResource} specification and builds the instances facade to work with
     * it.
     * 
     * @param resource
     *            the UAB concept definition.
     * @param filePath
     *            the specs file path.
     * @throws CouldNotOpenSpecsException
     *             if the specification was corrupted or could not be found after copying the empty specs.
     */
    public XMLInstancesFacade(final UabResource resource,
                              String filePath) throws CouldNotOpenSpecsException {
        // The template path is resolved inside the resource; the base class copies it to filePath
        // before initialize() opens that copy.
        super(resource, filePath, "Specs/Spec_Template.xml");
        initialize();
    }

    /**
     * Unmarshall the spec in XML Format using the UTF-8 encoding.
     * 
     * @throws CouldNotOpenSpecsException
     *             on any kind of error reading the specs as XML into the java objects.
     */
    private void initialize() throws CouldNotOpenSpecsException {
        // The whole file is read into memory as a UTF-8 string first, so a missing or unreadable
        // file fails here with its own message before any XML parsing starts.
        String content;

        try (InputStream is = new FileInputStream(this.inputFile);
             StringWriter writer = new StringWriter();) {

            // Decoding is fixed to UTF-8 whatever encoding the XML prolog declares, because the
            // unmarshaller then reads characters, not bytes.
            IOUtils.copy(is, writer, "UTF-8");
            content = writer.toString();

        } catch (FileNotFoundException e1) {
            String message = "The specs file does not exist: " + this.inputFile + ". ";
            LOGGER.log(Level.SEVERE, message, e1);
            throw new CouldNotOpenSpecsException(message + e1.getMessage());
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Exception encoding the specs in UTF-8 format ", e);
            throw new CouldNotOpenSpecsException(e.getMessage());
        }

        // Parsing from the decoded string means the unmarshaller never sees the raw bytes or the
        // prolog's encoding attribute.
        try (StringReader reader = new StringReader(content)) {

            // The JAXBContext class provides the client's entry point to the JAXB API
            JAXBContext context = JAXBContext.newInstance(XML_TO_JAVA_PATH);
            // This class provides the client application the ability to convert XML data into a tree of Java content
            // objects.
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // unmarshal method: There are overloaded version of unmarshal method in this interface that will take the
            // various sources of XML data and return the content as Java objects.
            this.theWorkbook = (Workbook) unmarshaller.unmarshal(reader);
        } catch (JAXBException e) {
            // The file path is put in the message so that the user can tell which specs file
            // failed to parse.
            String message = "Exception unmarshalling the specs file: " + this.inputFile + " : " + e.getMessage();
            LOGGER.log(Level.SEVERE, message, e);
            throw new CouldNotOpenSpecsException(message);
        }
        // Worksheets are processed only after the whole workbook has unmarshalled; a parse failure
        // throws before any sheet is registered with the base class.
        processWorksheets();
        // The string copy of the file and the parser objects are unreachable at this point; the
        // collection request lets their memory be reclaimed after a large specs file is loaded.
        Runtime r = Runtime.getRuntime();
        r.gc();

    }

    /**
     * Each JAXB worksheet is wrapped in an adapter and given to the base class in document order,
     * so sheet order in the file decides processing order.
     */
    private void processWorksheets() throws CouldNotOpenSpecsException {
        for (Worksheet currentWorksheet : this.theWorkbook.getWorksheet()) {
            IWorksheet worksheetAdapter = new XMLWorksheetAdapter(currentWorksheet, this);
            processWorksheet(worksheetAdapter);
        }
    }

    @Override
    public IWorksheet newWorksheet(String name) throws WrongWorksheetNameException {
        // The name is checked first, then compared case-insensitively with existing sheets, so
        // "Sheet1" and "sheet1" count as duplicates.
        checkWorksheetName(name);
        for (Worksheet worksheet : this.theWorkbook.getWorksheet()) {
            if (worksheet.getName()
                         .equalsIgnoreCase(name)) {
                throw new WrongWorksheetNameException("The worksheet name already exists.");
            }
        }
        // The new sheet has an empty table with header start and end at row 0, so the adapter
        // always has a table to write rows into.
        Worksheet worksheet = new Worksheet();
        worksheet.setName(name);
        Table table = new Table();
        table.setHeaderStart((short) 0);
        table.setHeaderEnd((short) 0);
        worksheet.setTable(table);
        this.theWorkbook.getWorksheet()
                        .add(worksheet);
        // The sheet is already in the workbook list at this point, so it is marshalled on the next
        // saveInstances() even if the adapter is dropped.
        return new XMLWorksheetAdapter(worksheet, this);
    }

    @Override
    public IWorksheet getWorksheet(String name) throws WorksheetNotFoundException {
        // The lookup is case-insensitive, matching the duplicate check in newWorksheet; the first
        // match wins.
        for (Worksheet worksheet : this.theWorkbook.getWorksheet()) {
            if (worksheet.getName()
                         .equalsIgnoreCase(name)) {
                return new XMLWorksheetAdapter(worksheet, this);
            }
        }
        throw new WorksheetNotFoundException("The Worksheet " + name + " was not found");
    }

    @Override
    public List<IWorksheet> getWorksheets() {
        // A new adapter is built for each sheet on every call, so the list returned is a snapshot
        // and adding to it does not add sheets.
        return this.theWorkbook.getWorksheet()
                               .stream()
                               .map(sheet -> new XMLWorksheetAdapter(sheet, this))
                               .collect(Collectors.toList());
    }

    @Override
    public void removeSheet(String nameToRemove) {
        // Unlike the lookups, removal matches the name exactly and case-sensitively; every sheet
        // with that exact name is removed, and an unknown name does nothing.
        this.theWorkbook.getWorksheet()
                        .removeIf(s -> s.getName()
                                        .equals(nameToRemove));
    }

    @Override
    public void saveInstances() throws CouldNotSaveSpecsException {
        // With no workbook the method logs to the user report and returns without throwing, so
        // callers see no exception and nothing is written.
        if (null == this.theWorkbook) {
            UABLOGGER.log(Level.SEVERE,
                           "Unable to save the instances data, the Workbook reference is null.",
                           UserReportGenerator.type.DATA);
            return;
        }

        int worksheetIndex = 0;

        // The lock is on the class, so saves from all instances are serialized while device data
        // is written back into the JAXB tree.
        synchronized (XMLInstancesFacade.class) {
            for (; worksheetIndex < this.theWorkbook.getWorksheet()
                                                    .size(); worksheetIndex++) {
                Worksheet currentWorksheet = this.theWorkbook.getWorksheet()
                                                             .get(worksheetIndex);
                String worksheetName = currentWorksheet.getName();
                // Every sheet is saved unprotected, whatever its protection was when loaded.
                currentWorksheet.setProtected((short) 0); // Unprotected
                if ("ProjectDocumentation".equals(worksheetName)) {
                    // The documentation sheet goes through its own object; every other sheet is
                    // matched by exact name against the device type map.
                    this.documentation.save();
                } else {
                    // All extra configurations are saved again for every non-documentation sheet,
                    // so with N such sheets each one is saved N times.
                    for (DeviceType extraConfiguration : this.extraConfigurationsMap.values()) {
                        extraConfiguration.save();
                    }
                    if (this.theDeviceTypesMap.containsKey(worksheetName)) {
                        DeviceType currentDeviceType = this.theDeviceTypesMap.get(worksheetName);
                        currentDeviceType.save();
                    }
                }
            }
        }

        // Marshalling happens outside the lock, after every device type has written its data into
        // the workbook.
        this.marshallWorkbook(this.theWorkbook);

    }

    /**
     * Marshalls the specs in the {@link Workbook} object into the xml file.
     * 
     * @param workbook
     *            the specs to save into the file.
     * @throws CouldNotSaveSpecsException
     *             on any exception writing the specs to the file.
     */
    private void marshallWorkbook(Workbook workbook) throws CouldNotSaveSpecsException {
        try {
            JAXBContext jc = JAXBContext.newInstance(XML_TO_JAVA_PATH);

            // This class provides the client application the ability to convert a tree of JAXB objects into XML data.
            Marshaller marshaller = jc.createMarshaller();
            // This property key is specific to the GlassFish JAXB runtime; it controls which
            // namespace prefixes appear in the output.
            marshaller.setProperty("org.glassfish.jaxb.namespacePrefixMapper", new UabPrefixMapper());
            File specFile = new File(this.inputFile);
            File specFolder = specFile.getParentFile();
            // Missing parent folders are created first; failing to create them is raised as an
            // IOException and reported as CouldNotSaveSpecsException.
            if (specFolder != null && !specFolder.exists()) {
                boolean success = specFolder.mkdirs();
                if (!success) {
                    throw new IOException("Could not create the directory to save the specs file: "
                            + specFile.getAbsolutePath());
                }
            }
            // The existing file is truncated here, so a later marshalling error leaves a partly
            // written specs file.
            FileOutputStream fo = new FileOutputStream(new File(this.inputFile));
            // The prolog and the mso-application instruction are written by hand so that Excel
            // recognizes the file as an XML spreadsheet.
            byte[] byteStr = "<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>".getBytes(Charset.forName("UTF-8"));
            fo.write(byteStr);
            // fragment=true, does not generate the encoding and version
            // attributes,
            // which we add in the lines above, before setting this property to
            // true and marshalling the workbook content.
            marshaller.setProperty("jaxb.fragment", Boolean.TRUE);
            // Format the XML output.
            marshaller.setProperty("jaxb.formatted.output", Boolean.TRUE);
            marshaller.marshal(workbook, fo);
            // closing the stream
            fo.close();
        } catch (IOException | JAXBException e) {
            LOGGER.log(Level.SEVERE, "Exception saving the specs file.", e);
            throw new CouldNotSaveSpecsException(e.getMessage());
        }
    }

    @Override
    public String getResourcesName() {
        // The resources package name and version are read from attributes of the workbook root
        // element.
        return this.theWorkbook.getResourcesPackageName();
    }

    @Override
    public String getResourcesVersion() {
        return this.theWorkbook.getResourcesPackageVersion();
    }

    public Workbook getUnderlyingWorkbook() {
        return this.theWorkbook;
    }

}
