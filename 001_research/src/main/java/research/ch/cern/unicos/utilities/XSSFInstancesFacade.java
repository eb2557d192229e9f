package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.DeviceType;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;
import research.ch.cern.unicos.utilities.specs.xssf.XSSFWorksheetAdapter;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataReader;
import research.ch.cern.unicos.utilities.specs.xssf.model.WorkbookMetadata;

/**
 * The facade to the specs file in the XSSF format (.xlsx).
 */
public class XSSFInstancesFacade extends AInstancesFacade {

    protected XSSFWorkbook   workbook;
    private WorkbookMetadata metadata;
    private MetadataReader   reader   = new MetadataReader();

    private static final Logger    LOGGER   = Logger.getLogger(XSSFInstancesFacade.class.getName());
    private static final UABLogger UABLOGGER         = UABLogger.getLogger();

    /**
     * Initializes the facade.
     * 
     * Reads the specs XLSX file and offers methods to access the spreadsheet data.
     * 
     * @param inputFile
     *            is the path to the specs XLSX file.
     * @throws CouldNotOpenSpecsException
     *             if something goes wrong while trying to parse the given XLSX file.
     */
    public XSSFInstancesFacade(final String inputFile) throws CouldNotOpenSpecsException {
        // The base constructor sets inputFile; false means sheets of an existing file are not all
        // expected to be device types.
        super(inputFile);
        initialize(false);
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
    public XSSFInstancesFacade(final UabResource resource,
                               String filePath) throws CouldNotOpenSpecsException {
        super(resource, filePath, "Specs/Spec_Template.xlsx");
        // True because a freshly copied template is expected to hold only device type sheets.
        initialize(true);
    }

    /**
     * Initializes the parsers and the data structures to save the specs.
     * 
     * @param expectDeviceType
     *            indicates whether the worksheets are expected to be device type sheets.
     * 
     * @throws CouldNotOpenSpecsException
     *             if something goes wrong while trying to parse the given XLSX file.
     */
    private void initialize(boolean expectDeviceType) throws CouldNotOpenSpecsException {
        // This must run before the workbook is opened, because POI checks the inflate ratio while
        // reading the zip entries.
        lowerZipFileInflateRatioThreshold();

        try (FileInputStream fileInputStream = new FileInputStream(this.inputFile);) {
            // The metadata is read right after loading and shared by every adapter, so it must
            // exist before processWorksheets().
            this.workbook = new XSSFWorkbook(fileInputStream);
            this.metadata = reader.getWorkbookMetadata(this.workbook);
        } catch (IOException e) {
            // The IOException text goes only to the log; the thrown exception carries this generic
            // message.
            String message = "Exception reading the specs file.";
            LOGGER.log(Level.SEVERE, message, e);
            throw new CouldNotOpenSpecsException(message);
        }

        processWorksheets(expectDeviceType);

    }

    /**
     * Lowers the Zip file inflation rate used by the {@link ZipSecureFile} to protect against zip-bombing.
     */
    private void lowerZipFileInflateRatioThreshold() {
        // The limit is process-wide in POI: highly compressed entries, down to a
        // compressed-to-uncompressed ratio of 0.0001, are accepted for every file opened
        // afterwards, not only this one.
        ZipSecureFile.setMinInflateRatio(0.0001f);
    }

    /**
     * Processes all the worksheets of the workbook.
     * 
     * @param expectedDeviceType
     *            indicates whether the worksheets are device types.
     * @throws CouldNotOpenSpecsException
     *             if something goes wrong while processing the worksheets.
     */
    private void processWorksheets(boolean expectedDeviceType) throws CouldNotOpenSpecsException {
        for (int i = 0; i < this.workbook.getNumberOfSheets(); i++) {
            XSSFSheet worksheet = this.workbook.getSheetAt(i);
            XSSFWorksheetAdapter worksheetAdapter = new XSSFWorksheetAdapter(worksheet, this.metadata, this);
            super.processWorksheet(worksheetAdapter, expectedDeviceType);
        }
    }

    @Override
    public String getResourcesName() {
        // Both resources values come from workbook metadata, not from cells of a sheet.
        return this.metadata.getWorkbookMetadata("ResourcesPackageName");
    }

    @Override
    public String getResourcesVersion() {
        return this.metadata.getWorkbookMetadata("ResourcesPackageVersion");
    }

    @Override
    public IWorksheet newWorksheet(String name) throws WrongWorksheetNameException {
        checkWorksheetName(name);
        // Duplicates are checked case-insensitively before POI creates the sheet.
        for (int i = 0; i < this.workbook.getNumberOfSheets(); i++) {
            if (this.workbook.getSheetName(i)
                             .equalsIgnoreCase(name)) {
                throw new WrongWorksheetNameException("The worksheet name already exists.");
            }
        }
        XSSFSheet worksheet = this.workbook.createSheet(name);
        return new XSSFWorksheetAdapter(worksheet, this.metadata, this);
    }

    @Override
    public IWorksheet getWorksheet(String name) throws WorksheetNotFoundException {
        // POI's getSheet returns null for an unknown name; that null is turned into
        // WorksheetNotFoundException.
        XSSFSheet worksheet = this.workbook.getSheet(name);
        if (worksheet == null) {
            throw new WorksheetNotFoundException("The Worksheet " + name + " was not found");
        }
        return new XSSFWorksheetAdapter(worksheet, this.metadata, this);
    }

    @Override
    public List<IWorksheet> getWorksheets() {
        return IntStream.range(0, this.workbook.getNumberOfSheets())
                        .boxed()
                        .map(index -> new XSSFWorksheetAdapter(this.workbook.getSheetAt(index), this.metadata, this))
                        .collect(Collectors.toList());
    }

    @Override
    public void removeSheet(String name) {
        // getSheetIndex returns -1 for an unknown name; removing an unknown sheet does nothing.
        int sheetIndex = this.workbook.getSheetIndex(name);
        if (sheetIndex != -1) {
            this.workbook.removeSheetAt(sheetIndex);
        }
    }

    @Override
    public void saveInstances() throws CouldNotSaveSpecsException {
        if (this.workbook == null) {
            UABLOGGER.log(Level.SEVERE,
                           "Unable to save the instances data, the Workbook reference is null.",
                           UserReportGenerator.type.DATA);
            return;
        }
        // A class-level lock serializes saves across all instances while device data is written
        // into the sheets.
        synchronized (XSSFInstancesFacade.class) {
            for (int i = 0; i < this.workbook.getNumberOfSheets(); i++) {
                XSSFSheet worksheet = this.workbook.getSheetAt(i);
                String worksheetName = worksheet.getSheetName();
                if ("ProjectDocumentation".equals(worksheetName)) {
                    this.documentation.save();
                } else {
                    // Extra configurations are saved once for each non-documentation sheet, not
                    // once per save.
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
        File f = new File(this.inputFile);
        // Unlike the XML facade, a failed mkdirs is not checked; the FileOutputStream then fails
        // and is reported as CouldNotSaveSpecsException.
        if (f.getParentFile() != null && !f.getParentFile()
              .exists()) {
            f.getParentFile()
             .mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(f);) {
            // The target file is truncated when the stream opens, so an error during write leaves
            // it incomplete.
            this.workbook.write(fos);
            fos.flush();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Exception saving the specs file.", e);
            throw new CouldNotSaveSpecsException(e.getMessage());
        }
    }

    public XSSFWorkbook getUnderlyingWorkbook() {
        return this.workbook;
    }

}
