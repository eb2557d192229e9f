package research.ch.cern.unicos.utilities.specs.xssf.generation;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.specs.SpecConstants;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Writes the ProjectDocumentation sheet of a new specs file: one label per project field in column
 * 0 (its value goes in column 1), then the "Spec Changes:" label with the header row of the change
 * table below it.
 */
public class ProjectDocumentationSheetGenerator extends AWorksheetGenerator {

  private static final String[] PROJECT_FIELDS = { SpecConstants.PROJECT_DOCUMENTATION_PROJECT_NAME,
      SpecConstants.PROJECT_DOCUMENTATION_APPLICATION_NAME, SpecConstants.PROJECT_DOCUMENTATION_PROJECT_DESCRIPTION,
      SpecConstants.PROJECT_DOCUMENTATION_PROJECT_OWNER, SpecConstants.PROJECT_DOCUMENTATION_SPEC_FAQ_LINK,
      SpecConstants.PROJECT_DOCUMENTATION_OBJECT_DESCRIPTIONS_LINK };

  private static final String[] CHANGE_COLUMNS = { SpecConstants.PROJECT_DOCUMENTATION_DATE, SpecConstants.PROJECT_DOCUMENTATION_USER,
      SpecConstants.PROJECT_DOCUMENTATION_COMMENTS, SpecConstants.PROJECT_DOCUMENTATION_VERSION,
      SpecConstants.PROJECT_DOCUMENTATION_HTML_LINK };

  private DeviceTypeMetadata metadata;

  /**
   * Creates the ProjectDocumentation sheet in the workbook.
   */
  public void generate() {
    // Needs the workbook and the style generator set first. createSheet fails if a sheet with this
    // name already exists.
    XSSFSheet sheet = workbook.createSheet(SpecConstants.PROJECT_DOCUMENTATION_ID);

    for (String field : PROJECT_FIELDS) {
      XSSFRow row = WorksheetUtils.createNewRow(sheet);
      WorksheetUtils.createNewCell(row).setCellValue(field);
      // The first cell of a new row is at index 0, so getCell(0) is the label just written.
      row.getCell(0).setCellStyle(styleGenerator.getTitleStyle());
    }

    // An empty row separates the project fields from the change table.
    WorksheetUtils.createNewRow(sheet);

    XSSFRow row = WorksheetUtils.createNewRow(sheet);
    WorksheetUtils.createNewCell(row).setCellValue(SpecConstants.PROJECT_DOCUMENTATION_SPEC_CHANGES);
    row.getCell(0).setCellStyle(styleGenerator.getTitleStyle());

    row = WorksheetUtils.createNewRow(sheet);
    for (String column : CHANGE_COLUMNS) {
      XSSFCell cell = WorksheetUtils.createNewCell(row);
      cell.setCellValue(column);
      cell.setCellStyle(styleGenerator.getTitleStyle());
    }

    // Auto-sizes the five change columns; column 0 also holds the project field labels.
    for (int i = 0; i < CHANGE_COLUMNS.length; i++) {
      sheet.autoSizeColumn(i);
    }

    // The sheet holds no device type.
    metadata = new DeviceTypeMetadata();
    metadata.setDeviceTypeName(SpecConstants.PROJECT_DOCUMENTATION_ID);
    metadata.setDeviceType(false);
  }

  @Override
  public DeviceTypeMetadata getMetadata() {
    // Null until generate has run.
    return metadata;
  }
}
