package research.ch.cern.unicos.utilities.specs.xssf.generation;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Helpers to append rows and cells and to set up the generated sheets.
 */
public final class WorksheetUtils {

  /**
   * Must be set before setupSheet is called.
   */
  private static StyleGenerator styleGenerator;

  private WorksheetUtils() {
  }

  /**
   * @param generator is the style generator of the workbook being generated
   */
  public static void setStyleGenerator(StyleGenerator generator) {
    styleGenerator = generator;
  }

  /**
   * Creates a row after the last row of the sheet.
   * 
   * @param sheet is the sheet where the row is created
   * @return the new row
   */
  public static XSSFRow createNewRow(XSSFSheet sheet) {
    // An empty sheet gets its first row at index 0.
    int rowIndex = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
    return sheet.createRow(rowIndex);
  }

  /**
   * Creates a cell after the last cell of the row.
   * 
   * @param row is the row where the cell is created
   * @return the new cell
   */
  public static XSSFCell createNewCell(XSSFRow row) {
    // getLastCellNum is one past the last cell, or -1 for a row without cells.
    int cellIndex = row.getLastCellNum() < 0 ? 0 : row.getLastCellNum();
    return row.createCell(cellIndex);
  }

  /**
   * Sets up a generated sheet: the cells already written down to the last header row get the title
   * style, the rows down to the last header row stay visible when scrolling (and the name column,
   * for a device type) and the last header row gets filters over the given number of columns.
   * 
   * @param sheet is the sheet to set up
   * @param headerEndRow is the index of the last header row
   * @param numColumns is the number of columns of the sheet
   * @param isDeviceType is true for a device type sheet
   */
  public static void setupSheet(XSSFSheet sheet, int headerEndRow, int numColumns, boolean isDeviceType) {
    // Only existing rows and cells are restyled; missing ones are skipped.
    for (int rowIndex = 0; rowIndex <= headerEndRow; rowIndex++) {
      XSSFRow row = sheet.getRow(rowIndex);
      if (row == null) {
        continue;
      }
      for (Cell cell : row) {
        cell.setCellStyle(styleGenerator.getTitleStyle());
      }
    }

    // Example: headerEndRow 2 freezes rows 0 to 2, plus column 0 for a device type.
    sheet.createFreezePane(isDeviceType ? 1 : 0, headerEndRow + 1);

    // A sheet without columns gets no filter. Example: 5 columns give a filter over columns 0 to 4
    // of the last header row.
    if (numColumns > 0) {
      sheet.setAutoFilter(new CellRangeAddress(headerEndRow, headerEndRow, 0, numColumns - 1));
    }
  }
}
