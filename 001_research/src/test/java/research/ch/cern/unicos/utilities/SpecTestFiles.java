/*
 * Builds the input files shared by the spec tests. The XML spec is copied from a classpath
 * resource. The .xlsx spec is built row by row with POI: a ProjectDocumentation sheet, then an
 * AnalogInput sheet with information rows 0 to 3, a default value row at 4, an empty row at 5,
 * merged family headers at 6, attribute headers at 7 and instances from row 8. A list validation
 * and the sheet metadata are then added through MetadataWriter. resourcesJar writes the
 * descriptor, the definition and both specs into a templates subfolder, packs them under fixed
 * entry names, and returns a registry entry that points at the jar.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataWriter;

/**
 * Makes the input files of the spec tests: an AnalogInput spec with three instances in both
 * formats, and a resources jar holding one device-type definition, the descriptor and the spec
 * templates.
 */
public final class SpecTestFiles {

  /**
   * The prefix ends in '/', so a resource name is appended to it directly.
   */
  static final String RESOURCES = "/research/ch/cern/unicos/utilities/";

  /**
   * The header order sets the column numbers 0 to 3, and INSTANCES and the metadata loop both
   * follow it.
   */
  static final String[] HEADER = {"Name", "Expert Name", "Range Max", "Unit"};

  /**
   * An empty string marks a cell left blank: AI_2 has no Expert Name and AI_3 has no Range Max.
   * Instance i is written to sheet row 8 + i.
   */
  static final String[][] INSTANCES = {{"AI_1", "Tank level", "10", "m"}, {"AI_2", "", "20", "bar"},
      {"AI_3", "Pump pressure", "", "mbar"}};

  private SpecTestFiles() {
  }

  /** Copies the Excel 2003 XML spec into the folder. */
  public static File xmlSpec(File folder) throws IOException {
    // REPLACE_EXISTING lets repeated calls overwrite the file in the same folder.
    return copyResource("Spec_AnalogInput.xml", new File(folder, "Spec_AnalogInput.xml"));
  }

  /** Copies a test resource to a file. */
  public static File copyResource(String name, File target) throws IOException {
    // The resource must exist; otherwise the stream is null and Files.copy throws.
    try (InputStream is = SpecTestFiles.class.getResourceAsStream(RESOURCES + name)) {
      Files.copy(is, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return target;
  }

  /**
   * Writes the .xlsx spec: a ProjectDocumentation sheet and an AnalogInput sheet laid out as the
   * spec generator does (information rows, default value row, help row, two header rows), with its
   * metadata.
   */
  public static File xlsxSpec(File folder) throws IOException {
    File file = new File(folder, "Spec_AnalogInput.xlsx");
    try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream os = new FileOutputStream(file)) {
      XSSFSheet doc = workbook.createSheet("ProjectDocumentation");
      row(doc, 0, "Project Name:", "Demo");
      row(doc, 1, "Application Name:", "DemoApp");
      row(doc, 2, "Project Description:", "Demo project");
      row(doc, 3, "Project Owner:", "jdoe");
      row(doc, 4, "Spec FAQ link:");
      row(doc, 5, "Object Descriptions link:");
      row(doc, 6, "Spec Changes:");
      row(doc, 7, "Date", "User", "Comments", "Version", "HTML link");
      row(doc, 8, "2026-01-05", "jdoe", "First version", "1.0");

      XSSFSheet sheet = workbook.createSheet("AnalogInput");
      // Information rows hold a label in column 0 and a value in column 1.
      row(sheet, 0, "Name", "AnalogInput");
      row(sheet, 1, "Object Type Family", "Analog");
      row(sheet, 2, "Description", "Analog input");
      row(sheet, 3, "Version", "1.0");
      // Row 4 is the default value row, with "100" in the Range Max column (2). The metadata below
      // points at this row.
      row(sheet, 4, "Default value", "", "100", "");
      row(sheet, 5, "", "", "", "");
      // Each family name sits above its first attribute and is merged over two columns: 0 to 1 and
      // 2 to 3.
      row(sheet, 6, "DeviceIdentification", "", "FEDeviceParameters", "");
      sheet.addMergedRegion(new CellRangeAddress(6, 6, 0, 1));
      sheet.addMergedRegion(new CellRangeAddress(6, 6, 2, 3));
      row(sheet, 7, HEADER);
      for (int i = 0; i < INSTANCES.length; i++) {
        // AI_1 goes to row 8, AI_2 to row 9 and AI_3 to row 10.
        XSSFRow row = sheet.createRow(8 + i);
        for (int col = 0; col < INSTANCES[i].length; col++) {
          // Empty values get no cell, as in a spec edited by hand.
          if (!INSTANCES[i][col].isEmpty()) {
            row.createCell(col).setCellValue(INSTANCES[i][col]);
          }
        }
      }

      XSSFCellStyle headerStyle = workbook.createCellStyle();
      XSSFFont bold = workbook.createFont();
      bold.setBold(true);
      headerStyle.setFont(bold);
      for (int col = 0; col < HEADER.length; col++) {
        // getCell never returns null here, because row() created one cell for each header value.
        sheet.getRow(7).getCell(col).setCellStyle(headerStyle);
      }

      XSSFDataValidationHelper helper = new XSSFDataValidationHelper(sheet);
      XSSFDataValidation validation = (XSSFDataValidation) helper.createValidation(
          helper.createExplicitListConstraint(new String[] {"m", "bar", "mbar"}), new CellRangeAddressList(8, 1000, 3, 3));
      sheet.addValidationData(validation);

      DeviceTypeMetadata metadata = new DeviceTypeMetadata();
      metadata.setDeviceTypeName("AnalogInput");
      metadata.setDeviceType(true);
      // headerStart 6 is the family row. headerEnd 8 is one past the attribute header row 7, which
      // makes it the first data row.
      metadata.setHeaderStart(6);
      metadata.setHeaderEnd(8);
      metadata.setDefaultValueRow(4);
      for (int col = 0; col < HEADER.length; col++) {
        DeviceAttributeMetadata attribute = new DeviceAttributeMetadata();
        // Every header cell is on row 7, so getAttributeMetadata(7, col) finds the attribute for
        // that column.
        attribute.setRow(7);
        attribute.setCol(col);
        // Columns 0 and 1 belong to DeviceIdentification and columns 2 and 3 to
        // FEDeviceParameters; for example, column 2 gives "FEDeviceParameters:Range Max".
        attribute.setAttributeName((col < 2 ? "DeviceIdentification:" : "FEDeviceParameters:") + HEADER[col]);
        attribute.setValueRequired(col == 0);
        attribute.setCaseSensitive(col == 0);
        attribute.setPrimitiveType(col == 2 ? "FLOAT32" : "STRING");
        // Name gets -1 as its default row, while the other three attributes point at row 4.
        attribute.setDefaultValueRow(col == 0 ? -1 : 4);
        metadata.addAttributeMetadata(attribute);
      }
      MetadataWriter writer = new MetadataWriter();
      // Each write reads the stored metadata back and merges into it, so the two named values
      // below join the sheet metadata instead of replacing it.
      writer.write(workbook, metadata);
      writer.write(workbook, "ResourcesPackageName", "test-resources");
      writer.write(workbook, "ResourcesPackageVersion", "1.2.0");
      // The workbook is saved after the metadata writes, so the custom XML part ends up in the
      // file.
      workbook.write(os);
    }
    return file;
  }

  private static void row(XSSFSheet sheet, int index, String... values) {
    // Unlike the instance rows, every value here gets a cell, including empty strings.
    XSSFRow row = sheet.createRow(index);
    for (int i = 0; i < values.length; i++) {
      row.createCell(i).setCellValue(values[i]);
    }
  }

  /**
   * Writes a resources jar with the descriptor, the AnalogInput definition and both spec templates,
   * and returns the registry entry pointing at it.
   */
  public static UabResource resourcesJar(File folder) throws IOException {
    // The copies go into a templates subfolder and are then packed into the jar. The return value
    // of mkdirs is not checked.
    File templates = new File(folder, "templates");
    templates.mkdirs();
    // The jar name is built from the artifact id and version set on the registry entry below.
    File jar = new File(folder, "test-resources-1.2.0.jar");
    try (JarOutputStream os = new JarOutputStream(new FileOutputStream(jar))) {
      addEntry(os, "ResourcesPackageConfiguration.xml", copyResource("ResourcesPackageConfiguration.xml",
          new File(templates, "ResourcesPackageConfiguration.xml")));
      addEntry(os, "Resources/DeviceTypes/AnalogInputDeviceType.xml", copyResource("AnalogInputDeviceType.xml",
          new File(templates, "AnalogInputDeviceType.xml")));
      // Both specs are stored in the jar under the Spec_Template name, whatever their file names
      // on disk.
      addEntry(os, "Specs/Spec_Template.xml", xmlSpec(templates));
      addEntry(os, "Specs/Spec_Template.xlsx", xlsxSpec(templates));
    }
    UabResource resource = new UabResource();
    resource.setGroupId("research.test");
    resource.setArtifactId("test-resources");
    resource.setVersion("1.2.0");
    // The absolute path keeps the entry valid whatever the working directory.
    resource.setResourceFile(jar.getAbsolutePath());
    return resource;
  }

  private static void addEntry(JarOutputStream os, String name, File file) throws IOException {
    // Each entry is opened, filled and closed before the next one starts, which JarOutputStream
    // requires.
    os.putNextEntry(new JarEntry(name));
    Files.copy(file.toPath(), os);
    os.closeEntry();
  }
}
