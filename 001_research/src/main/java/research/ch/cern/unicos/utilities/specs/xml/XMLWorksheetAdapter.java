package research.ch.cern.unicos.utilities.specs.xml;

import com.microsoft.schemas.office.spreadsheet.Cell;
import com.microsoft.schemas.office.spreadsheet.Data;
import com.microsoft.schemas.office.spreadsheet.Row;
import com.microsoft.schemas.office.spreadsheet.Table;
import com.microsoft.schemas.office.spreadsheet.Worksheet;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.XMLInstancesFacade;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;

/**
 * Adapter for Worksheet elements. Allows to work with the worksheet without being worried about the Excel version.
 */
public class XMLWorksheetAdapter implements IWorksheet
{
  /** the sheet to retrieve. **/
  private final Worksheet     sheet;

  /** table object. **/
  private final Table         table;

  /** the parent workbook. **/
  private final XMLInstancesFacade parentWorkbook;

  /**
   * Default constructor.
   *
   * @param theSheet the sheet to retrieve.
   * @param theWorkbook the parent workbook.
   */
  public XMLWorksheetAdapter(final Worksheet theSheet, final XMLInstancesFacade theWorkbook)
  {
    sheet = theSheet;
    // The table is captured once, whereas save and createRow read sheet.getTable() again.
    table = sheet.getTable();
    parentWorkbook = theWorkbook;
  }

  @Override
  public boolean isDeviceType()
  {
    if (sheet.getIsDeviceType() == null)
    {
      return false;
    }
    return sheet.getIsDeviceType();
  }

  @Override
  public String getName()
  {
    return sheet.getName();
  }

  @Override
  public int getHeaderStart()
  {
    // -1 because on strategy xlsx it starts at 0, on xmlss it starts at 1
    return table.getHeaderStart().shortValue() - 1;
  }

  @Override
  public int getHeaderEnd()
  {
    // This value is returned unshifted. getNumColumns uses it minus one as a 0-based row position.
    return table.getHeaderEnd().shortValue();
  }

  @Override
  public int getNumColumns()
  {
    // This counts Cell elements in the last header row, so columns skipped through an Index are
    // not counted.
    return (table.getRow().get(getHeaderEnd() - 1).getCell()).size();
  }

  @Override
  public IRow getRow(final int rowIndex)
  {
    // rowIndex is a position in the Row list.
    return new XMLRowAdapter(table.getRow().get(rowIndex), this);
  }

  @Override
  public int getNumRows()
  {
    return table.getRow().size();
  }

  @Override
  public void save(final int instancesFirstRow, final List<List<String>> dataMatrix)
  {
    Table table = sheet.getTable();
    List<Row> oldRows = table.getRow();
    List<Row> rows = new ArrayList<>();
    // Rows before instancesFirstRow are kept untouched, so at least that many rows must exist.
    for (int i = 0; i < instancesFirstRow; i++)
    {
      rows.add(oldRows.get(i));
    }
    if ((dataMatrix == null) || dataMatrix.isEmpty())
    {
      // empty matrix
      table.setExpandedRowCount(new BigInteger(Integer.toString(instancesFirstRow)));
      table.getRow().clear();
      table.getRow().addAll(rows);
      return;
    }

    // dataMatrix is column-major: get(j).get(i) is column j, row i. The row count comes from the
    // first column. For example, 3 kept rows and 10 data rows give ExpandedRowCount 13.
    table.setExpandedRowCount(new BigInteger(Integer.toString(instancesFirstRow + dataMatrix.get(0).size())));
    for (int i = 0; i < dataMatrix.get(0).size(); i++)
    {
      Row row = new Row();
      Row oldRow = null;
      // Formatting is reused from the old row at the same position. Rows beyond the old ones only
      // get AutoFitHeight 0.
      if ((i + instancesFirstRow) < oldRows.size())
      {
        oldRow = oldRows.get(instancesFirstRow + i);
        row.setAutoFitHeight(oldRow.getAutoFitHeight());
        row.setHeight(oldRow.getHeight());
        // The Index is cleared because rebuilt rows are written consecutively.
        row.setIndex(null);
        row.setStyleID(oldRow.getStyleID());
      }
      else
      {
        row.setAutoFitHeight(BigInteger.ZERO);
      }

      List<Cell> oldCells = null;
      if (oldRow != null)
      {
        oldCells = oldRow.getCell();
      }
      List<Cell> cells = row.getCell();
      int rowCellIndex = 0;
      int excelCellIndex = 1;
      int lastCellWithContent = -1;
      for (int j = 0; j < dataMatrix.size(); j++)
      {
        String data = dataMatrix.get(j).get(i);
        Cell cell = getCell(oldCells, j, rowCellIndex, excelCellIndex);
        rowCellIndex = getNewRowCellIndex(oldCells, cell, rowCellIndex);
        // This tracks the expected 1-based Excel column for the next unindexed cell.
        excelCellIndex = (cell == null || cell.getIndex() == null) ? excelCellIndex + 1 : cell.getIndex().intValue() + 1;

        if (cell != null)
        {
          cells.add(cell);
        }
        else
        {
          // With no existing cell and no data, no cell is written, which leaves a gap that a later
          // Index must bridge.
          if (StringUtils.isEmpty(data))
          {
            // cell not found and empty data, ignore
            continue;
          }
          // create new one for cell with data
          cell = new Cell();
          cells.add(cell);
        }

        if (!StringUtils.isEmpty(data))
        {
          Data cellData = new Data();
          // Every value is written with type String.
          cellData.setType("String");
          List<Object> cellDataList = cellData.getContent();
          cellDataList.add(data);
          cell.setData(cellData);
        }
        else
        {
          cell.setData(null);
        }

        // set the index if there is a gap
        if (lastCellWithContent + 1 != j)
        {
          // For example, cells written for columns 0 and 3 give the second one Index 4.
          // lastCellWithContent only advances for written cells.
          cell.setIndex(BigInteger.valueOf(j + 1));
        }
        lastCellWithContent = j;
      }
      rows.add(row);
    }
    // The rows are replaced inside the same list instance that the table holds.
    table.getRow().clear();
    table.getRow().addAll(rows);
  }

  @Override
  public void removeRow(final int rowIndex)
  {
    List<Row> rows = sheet.getTable().getRow();
    // Indexes at or past the end are ignored.
    if (rowIndex < rows.size())
    {
      rows.remove(rowIndex);
    }
  }

  @Override
  public IRow createRow()
  {
    List<Row> rows = sheet.getTable().getRow();
    Row row = new Row();
    rows.add(row);
    // ExpandedRowCount is incremented only when it is already set.
    Optional.ofNullable(sheet.getTable())
            .map(Table::getExpandedRowCount)
            .map(rowCount -> rowCount.add(new BigInteger("1")))
            .ifPresent(newRowCount -> sheet.getTable().setExpandedRowCount(newRowCount));
    return new XMLRowAdapter(row, this);
  }

  /**
   * In XMLSS Excel uses 'Index' to tell where the cell begins. This index is used when Excel see that the data does not start with column A, eg first column with data is C. So in order to do that Excel has
   * to insert A and B, leaving this two cells empty and doing the index.
   *
   * @param cells row cells.
   * @param searchCellIndex cell to search. 0-Based.
   * @param rowCellIndex current row cell index. 0-Based. this is the index used no matter where the cell is, but the order.
   * @param excelCellIndex current Excel cell index. Current Excel cell. This is by order, unless there is an index where it begins.
   * @return found {@link Cell} for index.
   */
  private Cell getCell(final java.util.List<Cell> cells, final int searchCellIndex, final int rowCellIndex, final int excelCellIndex)
  {
    if (cells == null)
    {
      return null;
    }
    if (rowCellIndex >= cells.size())
    {
      return null;
    }
    Cell cell = cells.get(rowCellIndex);
    // Matching consumes the Index by nulling it. save then sets a fresh one only where a gap
    // remains.
    if ((cell.getIndex() != null) && ((cell.getIndex().intValue() - 1) == searchCellIndex))
    {
      // 0-based index, first cell with under index
      // nullify it once we use it
      cell.setIndex(null);
      return cell;
    }
    else if ((cell.getIndex() == null) && (searchCellIndex == (excelCellIndex - 1)))
    {
      return cell;
    }
    // not found
    return null;
  }

  /**
   * If the cell was found, it moves the row pointer (rowCellIndex) by one position. This is done in order to have the least amount of cells processed, in order not to process all the cells every time one is
   * needed.
   *
   * @param cells all the cells of the row.
   * @param cell previously found cell.
   * @param rowCellIndex current pointer of the row.
   * @return new pointer of the cell or same pointer if was not found.
   */
  private int getNewRowCellIndex(final List<Cell> cells, final Cell cell, final int rowCellIndex)
  {
    if (cells == null)
    {
      return rowCellIndex;
    }
    if ((cell == null) || (rowCellIndex >= cells.size()))
    {
      return rowCellIndex;
    }
    // Identity comparison: the pointer advances only when the current cell was the one returned.
    if (cells.get(rowCellIndex) == cell)
    {
      return rowCellIndex + 1;
    }
    return rowCellIndex;
  }

  @Override
  public Map<Integer, List<String>> getValidationData()
  {
    return XMLDataValidationParser.getDataValidationMap(sheet, parentWorkbook.getUnderlyingWorkbook().getWorksheet());
  }

  @Override
  public XMLInstancesFacade getParentWorkbook()
  {
    return parentWorkbook;
  }

  @Override
  public void clearDefaultValues()
  {
    // empty implementation
  }

  @Override
  public void setDefaultValue(final int rowIndex, final int colIndex, final String value)
  {
    Table table = sheet.getTable();
    // rowIndex is 1-based here, while colIndex is a position in the Cell list, not an Excel
    // column.
    Row row = table.getRow().get(rowIndex - 1);
    Cell cell = row.getCell().get(colIndex);
    cell.setDefaultValue(value);
  }

  /**
   * The package name is not present in XMLSS so return null.
   *
   * @return null.
   */
  @Override
  public String getPackageName()
  {
    return null;
  }

}
