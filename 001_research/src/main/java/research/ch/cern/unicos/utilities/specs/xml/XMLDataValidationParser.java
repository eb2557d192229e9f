package research.ch.cern.unicos.utilities.specs.xml;

import com.microsoft.schemas.office.excel.DataValidation;
import com.microsoft.schemas.office.spreadsheet.Cell;
import com.microsoft.schemas.office.spreadsheet.Row;
import com.microsoft.schemas.office.spreadsheet.Table;
import com.microsoft.schemas.office.spreadsheet.Worksheet;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Allows to get the data validation of a XMLSS spreadsheet.
 */
public class XMLDataValidationParser
{

  /** Table with the values. **/
  private static Table                table;

  /** Worksheets of the workbook, where a range naming its sheet finds its values. **/
  private static List<Worksheet>      worksheets;

  /** Logger of the class **/
  private static final Logger         LOGGER = Logger.getLogger(XMLDataValidationParser.class.getName());

  /**
   * Private constructor.
   */
  private XMLDataValidationParser()
  {
  }

  /**
   * Gets a <col (0-based position)><list-of-values> map for the worksheet.
   *
   * @param sheet Sheet page to parse.
   * @param theWorksheets the worksheets of the workbook of the sheet.
   * @return the list of the values that the cells have. The integer is the 0-based column.
   */
  public static Map<Integer, List<String>> getDataValidationMap(final Worksheet sheet, final List<Worksheet> theWorksheets)
  {
    Map<Integer, List<String>> dataValidationMap = new HashMap<>();
    List<DataValidation> dataValidations = sheet.getDataValidation();
    // With no validations, an empty mutable map is returned.
    if ((dataValidations == null) || dataValidations.isEmpty())
    {
      return dataValidationMap;
    }


    // solve the format values getting the formulas
    table = sheet.getTable();
    worksheets = theWorksheets;
    // getValidationValues reads the static fields, so they must be assigned before this loop.
    for (DataValidation dataValidation : dataValidations)
    {
      processDataValidation(dataValidation, dataValidationMap);
    }
    return dataValidationMap;
  }

  /**
   * Processes the {@link DataValidation} entity and adds in the map.
   *
   * @param dataValidation
   * @param dataValidationMap
   */
  private static void processDataValidation(final DataValidation dataValidation, final Map<Integer, List<String>> dataValidationMap)
  {
    if (dataValidation.getValue() == null)
    {
      // no value is ignored.
      return;
    }
    String validationRange = dataValidation.getRange();
    String validationValue = dataValidation.getValue();
    // A range may list several areas separated by commas, and each area gets the same value list.
    String[] validationRangeSplit = validationRange.split(",");
    for (String range : validationRangeSplit)
    {
      int col = getValidationColumn(range);
      // R1C1 columns are 1-based while map keys are 0-based, e.g. "R2C3:R10C3" gives key 2. A
      // later area for the same column overwrites an earlier one.
      if (col > 0)
      {
        List<String> values = getValidationValues(validationValue);
        dataValidationMap.put(col - 1, values);
      }
    }
  }

  /**
   * From R1C1 till R1C24 returns the column of the first cell in the row.
   *
   * @param range R1C1 till R1C1 format.
   * @return the column.
   */
  private static int getValidationColumn(final String range)
  {
    if ((range == null) || "".equals(range))
    {
      return (-1);
    }
    String[] rangeSplit = range.split(":");
    // Only the start of the area is used, so "R2C3:R10C5" yields column 3.
    String origin = rangeSplit[0];
    int pos = origin.indexOf('C');
    if (pos < 0)
    {
      return (-1);
    }
    return Integer.parseInt(origin.substring(pos + 1));
  }

  /**
   * Returns the values of the data validation. From GeneratedTable!R2C2:R2C24 till GeneratedTable!R2C2:R2C2 format.
   *
   * @param value the range where the values are.
   * @return the values in the range specified.
   */
  private static List<String> getValidationValues(final String value)
  {
    List<String> values = new ArrayList<>();
    if (StringUtils.isEmpty(value))
    {
      return values;
    }
    String[] valueSplit = value.split(":");
    if (valueSplit.length != 2)
    {
      return values;
    }
    // initValues
    int row = getValueRow(valueSplit[0]) - 1;
    // Positions become 0-based and only the start row is read. For example,
    // "GeneratedTable!R2C2:R2C24" reads row 1, columns 1 to 23.
    int colStart = getValueCol(valueSplit[0]) - 1;
    int colEnd = getValueCol(valueSplit[1]) - 1;

    // Parsed row or column numbers of zero or less are rejected here.
    if ((row < 0) || (colStart < 0) || (colEnd < 0))
    {
      return values;
    }

    Table valuesTable = getValuesTable(valueSplit[0]);
    if (valuesTable == null)
    {
      return values;
    }
    // The row is taken by list position, not by any Index attribute on the Row.
    List<Cell> cells = valuesTable.getRow().get(row).getCell();
    // now get the values from the cells
    processCellValidationValues(cells, values, row, colStart, colEnd);
    return values;
  }

  /**
   * Iterates through all the cells to know which cell has specification.
   *
   * @param cells
   * @param values
   * @param row
   * @param colStart
   * @param colEnd
   */
  private static void processCellValidationValues(final List<Cell> cells, final List<String> values, final int row,
                                                  final int colStart, final int colEnd)
  {
    try
    {
      if ((cells == null) || cells.isEmpty())
      {
        return;
      }
      int realIndex = 0;

      // A cell with an Index jumps realIndex to that 1-based column minus one. Cells without an
      // Index follow the previous cell. For example, Index 3 followed by an unindexed cell gives
      // positions 2 and 3.
      for (int i = 0; (i <= cells.size()) && (realIndex <= colEnd); i++, realIndex++)
      {
        Cell cell = cells.get(i);
        BigInteger index = cell.getIndex();
        if (index != null)
        {
          realIndex = index.intValue() - 1;
        }
        if ((realIndex >= colStart) && (realIndex <= colEnd))
        {
          values.add(CellValueHelper.invokeGetValue(cell.getData().getContent()));
        }
      }
    }
    catch (NullPointerException | IndexOutOfBoundsException e)
    {
      String message = "Exception getting the data of the row index '" + row + ". ";
      LOGGER.log(Level.FINE, message, e);
    }
  }

  /**
   * From Sheet!R1C2 returns the table of that sheet, or the table of the validated sheet when no
   * sheet is named.
   *
   * @param value
   * @return the table with the values, null if the named sheet does not exist.
   */
  private static Table getValuesTable(final String value)
  {
    int pos = value.indexOf('!');
    if (pos < 0)
    {
      return table;
    }
    String sheetName = StringUtils.strip(value.substring(0, pos), "='");
    for (Worksheet worksheet : worksheets)
    {
      if (sheetName.equals(worksheet.getName()))
      {
        return worksheet.getTable();
      }
    }
    return null;
  }

  /**
   * From (!)R1C2:R3C2 returns row start.
   *
   * @param value
   * @return the start row.
   */
  private static int getValueRow(final String value)
  {
    // Any sheet prefix up to '!' is skipped, so letters in the sheet name are not taken as R or C.
    int fromIndex = (value.indexOf('!') >= 0) ? (value.indexOf('!') + 1) : 0;
    int initPos = value.indexOf('R', fromIndex) + 1;
    int endPos = value.indexOf('C', fromIndex);

    if ((initPos < 0) || (endPos < 0))
    {
      return -1;
    }
    // For example, "R12C3" gives 12.
    return Integer.parseInt(value.substring(initPos, endPos));
  }

  /**
   * From (!)R1C2:R3C2 returns col start.
   *
   * @param value
   * @return the start col.
   */
  private static int getValueCol(final String value)
  {
    int fromIndex = (value.indexOf('!') >= 0) ? (value.indexOf('!') + 1) : 0;
    int initPos = value.indexOf('C', fromIndex) + 1;
    if (initPos < 0)
    {
      return -1;
    }
    // For example, "R12C3" gives 3. Everything after the first C must be digits.
    return Integer.parseInt(value.substring(initPos));
  }
}
