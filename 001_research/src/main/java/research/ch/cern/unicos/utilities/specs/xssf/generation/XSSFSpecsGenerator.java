/*
 * Builds an Excel specification workbook from device type definition XML files, either as a new
 * workbook saved at a given path or by adding to an existing one. Both entry points first bind a
 * JAXB unmarshaller and hand the workbook and one style generator to the sheet generators through
 * static setters. They then unmarshal every definition file and write the documentation sheets
 * before the device sheets, because the device sheets are given the cell references the
 * documentation sheet records. The generator fields are created once per instance and reused on
 * every call.
 */
package research.ch.cern.unicos.utilities.specs.xssf.generation;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.IUNICOSMetaModel;
import research.ch.cern.unicos.utilities.UNICOSMetaModelObjectFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataWriter;

public class XSSFSpecsGenerator implements ISpecsGenerator {

  /**
   * Set by initialize at the start of each generate or append call; unmarshal depends on it
   * already being set.
   */
  private Unmarshaller unmarshaller;

  private final StyleGenerator styleGenerator = new StyleGenerator();
  private final ProjectDocumentationSheetGenerator projectDocumentationGenerator = new ProjectDocumentationSheetGenerator();
  private final DeviceTypeSheetGenerator deviceGenerator = new DeviceTypeSheetGenerator();
  private final DocumentationSheetGenerator docGenerator = new DocumentationSheetGenerator();
  private final MetadataWriter metadataWriter = new MetadataWriter();

  private static final Logger LOGGER = Logger.getLogger(XSSFSpecsGenerator.class.getName());
  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * Must run before any sheet generator is used, since WorksheetUtils and AWorksheetGenerator keep
   * the workbook and style generator in static fields that all sheet generators read.
   */
  private void initialize(XSSFWorkbook workbook) throws JAXBException {
    // A new JAXB context is built on every call, over the metamodel package that holds the
    // definition classes.
    JAXBContext context = JAXBContext.newInstance("research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel");
    unmarshaller = context.createUnmarshaller();
    // Makes the unmarshaller create its objects through UNICOSMetaModelObjectFactory, so the
    // results can be cast to IUNICOSMetaModel later on.
    unmarshaller.setProperty("org.glassfish.jaxb.core.ObjectFactory", new UNICOSMetaModelObjectFactory());

    styleGenerator.setWorkbook(workbook);

    WorksheetUtils.setStyleGenerator(styleGenerator);

    AWorksheetGenerator.setWorkbook(workbook);
    AWorksheetGenerator.setStyleGenerator(styleGenerator);
  }

  @Override
  public Workbook generate(String workbookPath, String resourcesName, String resourcesVersion, List<File> deviceDefinitionFiles)
      throws CouldNotSaveSpecsException {
    XSSFWorkbook workbook;
    try {
      workbook = new XSSFWorkbook();
      initialize(workbook);
    } catch (JAXBException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      throw new CouldNotSaveSpecsException(e.getMessage());
    }

    // getParentFile returns null for a bare file name, which means the current directory; folders
    // are created only when missing, and a failed mkdirs stops the run.
    File parentFolder = new File(workbookPath).getParentFile();
    if (parentFolder != null && !parentFolder.exists() && !parentFolder.mkdirs()) {
      throw new CouldNotSaveSpecsException("The parent folder could not be created: " + parentFolder.getAbsolutePath());
    }
    // Opening the stream creates or truncates the file at workbookPath before any definition file
    // is read.
    try (FileOutputStream fos = new FileOutputStream(workbookPath)) {

      List<IUNICOSMetaModel> deviceDefinitions = getDeviceDefinitions(deviceDefinitionFiles);

      LOGGER.log(Level.FINE, "Generating spec docs . . .");
      // Must come before generateDeviceSheets, because docGenerator.write fills the help element
      // references that the device sheets receive.
      generateSpecsDoc(workbook, deviceDefinitions);

      LOGGER.log(Level.FINE, "Generating device sheets . . .");
      generateDeviceSheets(workbook, deviceDefinitions);

      LOGGER.log(Level.FINE, "Generating metadata . . .");
      // Only generate records the resources package name and version; append does not write them.
      generateWorkbookMetadata(workbook, resourcesName, resourcesVersion);

      LOGGER.log(Level.FINE, "Saving workbook . . .");
      workbook.write(fos);
      // The workbook is closed after writing, so the returned object is already closed.
      workbook.close();
      fos.flush();
    } catch (IOException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      throw new CouldNotSaveSpecsException(e.getMessage());
    }

    return workbook;
  }

  @Override
  public Workbook append(String workbookPath, List<File> deviceDefinitionFiles) throws CouldNotSaveSpecsException, IOException {
    XSSFWorkbook workbook;
    try {
      // The existing file is only read here; the updated workbook goes to a temporary file and is
      // never written back to workbookPath.
      workbook = new XSSFWorkbook(new File(workbookPath));
      initialize(workbook);
    } catch (JAXBException | InvalidFormatException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      throw new CouldNotSaveSpecsException(e.getMessage());
    }

    // The updated workbook is written to a temporary file
    File tmp = File.createTempFile("spec", ".xlsx");
    // The temporary copy is removed when the JVM exits, so callers must use the returned workbook.
    tmp.deleteOnExit();
    try (FileOutputStream fos = new FileOutputStream(tmp.getAbsolutePath())) {
      List<IUNICOSMetaModel> deviceDefinitions = getDeviceDefinitions(deviceDefinitionFiles);

      generateSpecsDoc(workbook, deviceDefinitions);

      generateDeviceSheets(workbook, deviceDefinitions);

      workbook.write(fos);
      workbook.close();
      fos.flush();
    } catch (IOException e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
      throw new CouldNotSaveSpecsException(e.getMessage());
    }

    return workbook;
  }

  /**
   * Generate the project documentation sheet and the specs documentation sheet
   * 
   * @param workbook is the {@link XSSFWorkbook} where the sheets will be stored
   * @param deviceDefinitions is the list of {@link IUNICOSMetaModel} found
   */
  private void generateSpecsDoc(XSSFWorkbook workbook, List<IUNICOSMetaModel> deviceDefinitions) {
    // The project documentation sheet and its metadata are written only when the sheet is absent,
    // so appending to a workbook that already has it does not add them again.
    boolean firstTime = workbook.getSheet("ProjectDocumentation") == null;
    if (firstTime) {
      projectDocumentationGenerator.generate();
      metadataWriter.write(workbook, projectDocumentationGenerator.getMetadata());
    }

    for (IUNICOSMetaModel deviceDefinition : deviceDefinitions) {
      // The documentation generator only gathers attributes here and skips any specs path already
      // in its references.
      docGenerator.generate(deviceDefinition);
    }
    // Called once, after all definitions are gathered, so the elements are sorted by family and
    // then name across all device types before they are written.
    docGenerator.write();
  }

  /**
   * Generate the Device sheets for a workbook
   * 
   * @param workbook is the {@link XSSFWorkbook} where the sheets will be stored
   * @param deviceDefinitions is the list of {@link IUNICOSMetaModel} found
   */
  private void generateDeviceSheets(XSSFWorkbook workbook, List<IUNICOSMetaModel> deviceDefinitions) {
    for (IUNICOSMetaModel deviceDefinition : deviceDefinitions) {

      try {
        // An IllegalArgumentException for one device type is logged, and the loop moves on to the
        // next type.
        deviceGenerator.generate(deviceDefinition, docGenerator.getHelpElements());
      } catch (IllegalArgumentException e) {
        String msg = "Exception creating the worksheet for the device type " + deviceDefinition.getInformation().getName() + " : "
            + e.getMessage();

        UABLOGGER.log(Level.WARNING, msg);
        LOGGER.log(Level.WARNING, msg, e);
      }

      // Runs whether or not the device sheet generation above succeeded.
      metadataWriter.write(workbook, deviceGenerator.getMetadata());
    }
  }

  private void generateWorkbookMetadata(XSSFWorkbook workbook, String resourcesName, String resourcesVersion) {
    metadataWriter.write(workbook, "ResourcesPackageName", resourcesName);
    metadataWriter.write(workbook, "ResourcesPackageVersion", resourcesVersion);
  }

  private List<IUNICOSMetaModel> getDeviceDefinitions(List<File> deviceDefinitionFiles) throws CouldNotSaveSpecsException {
    List<IUNICOSMetaModel> deviceDefinitions = new ArrayList<>();
    // A file that cannot be read or parsed throws CouldNotSaveSpecsException out of the whole run;
    // only a null result is skipped with a warning.
    for (File file : deviceDefinitionFiles) {
      IUNICOSMetaModel deviceDefinition = getDeviceTypeDefinition(file);

      if (deviceDefinition == null) {
        String msg = "Exception getting the device type " + file.getName();
        LOGGER.log(Level.WARNING, msg);
        continue;
      }

      deviceDefinitions.add(deviceDefinition);
    }

    return deviceDefinitions;
  }

  /**
   * Unmarshals a device type definition file.
   * 
   * @param deviceTypeName is the name of the device type
   * @param stream is the content of the device type definition file
   * 
   * @return the metamodel definition of the device type
   * @throws JAXBException if something happens unmarshalling the device definition
   */
  protected IUNICOSMetaModel unmarshal(String deviceTypeName, InputStream stream) throws JAXBException, IOException {
    // A null stream becomes an IOException, which getDeviceTypeDefinition wraps in a
    // CouldNotSaveSpecsException.
    if (stream == null) {
      throw new IOException("The device type definition file of the type " + deviceTypeName + " doesn't exist");
    }

    return (IUNICOSMetaModel) unmarshaller.unmarshal(stream);
  }

  /**
   * Unmarshalls a device type definition.
   * 
   * @param deviceDefinitionFile is the device definition file
   * 
   * @return the metamodel definition of the device type
   * @throws CouldNotSaveSpecsException if the device definition cannot be loaded
   */
  private IUNICOSMetaModel getDeviceTypeDefinition(File deviceDefinitionFile) throws CouldNotSaveSpecsException {
    // The stream is closed by try-with-resources whether unmarshalling succeeds or fails.
    try (FileInputStream is = new FileInputStream(deviceDefinitionFile)) {
      return unmarshal(deviceDefinitionFile.getName(), is);
    } catch (IOException | JAXBException e) {
      String msg = "Exception reading the device type definition file: " + deviceDefinitionFile.getAbsolutePath();
      LOGGER.log(Level.SEVERE, msg, e);
      throw new CouldNotSaveSpecsException(msg);
    }
  }
}
