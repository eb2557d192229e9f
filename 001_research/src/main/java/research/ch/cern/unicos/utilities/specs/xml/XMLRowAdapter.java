package research.ch.cern.unicos.utilities.specs.xml;

import com.microsoft.schemas.office.spreadsheet.Cell;
import com.microsoft.schemas.office.spreadsheet.Data;
import com.microsoft.schemas.office.spreadsheet.Row;
import com.microsoft.schemas.office.spreadsheet.Workbook;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.style.StyleDTO;
import research.ch.cern.unicos.utilities.specs.style.StyleFormatConverter;

/**
 * Adapter for Row elements of the XML spreadsheet format. A row stores only the cells written in
 * the file: a merged cell is one Cell with MergeAcross, and skipped empty cells are only visible
 * through the (1-based) Index of the next cell.
 */
public class XMLRowAdapter implements IRow
{
  /** The adapted row. **/
  private final Row row;

  /** The worksheet the row belongs to. **/
  private final XMLWorksheetAdapter parentWorksheet;

  /**
   * @param theRow the adapted row.
   * @param theWorksheet the worksheet the row belongs to.
   */
  public XMLRowAdapter(final Row theRow, final XMLWorksheetAdapter theWorksheet)
  {
    row = theRow;
    parentWorksheet = theWorksheet;
  }

  @Override
  public int getCellCount()
  {
    // Counts stored cells only, so it can be smaller than getNumColumns when cells are merged or
    // skipped.
    return row.getCell().size();
  }

  /**
   * @return the number of spreadsheet columns up to the end of the last cell, merged cells and
   *         skipped cells included.
   */
  @Override
  public int getNumColumns()
  {
    int column = 0;
    for (Cell cell : row.getCell())
    {
      if (cell.getIndex() != null)
      {
        // An Index sets the column outright and discards the running count.
        column = cell.getIndex().intValue() - 1;
      }
      // Example: a cell without Index, then a cell with Index 4 and MergeAcross 2, gives 0+1=1 and
      // then 3+3=6 columns.
      column += 1 + ((cell.getMergeAcross() == null) ? 0 : cell.getMergeAcross().intValue());
    }
    return column;
  }

  /**
   * Counts a merged cell as one cell and every skipped column as one empty cell.
   */
  @Override
  public ICell getFirstMergedCell(final int mergeIndex)
  {
    List<Cell> groups = new ArrayList<>();
    int column = 0;
    for (Cell cell : row.getCell())
    {
      if (cell.getIndex() != null)
      {
        for (; column < (cell.getIndex().intValue() - 1); column++)
        {
          // The placeholders for skipped columns are new cells that are not stored in the row.
          groups.add(new Cell());
        }
      }
      groups.add(cell);
      column += 1 + ((cell.getMergeAcross() == null) ? 0 : cell.getMergeAcross().intValue());
    }
    // An index out of range, negative included, returns null instead of throwing.
    if ((mergeIndex < 0) || (mergeIndex >= groups.size()))
    {
      return null;
    }
    return new XMLCellAdapter(groups.get(mergeIndex), this);
  }

  @Override
  public ICell getCell(final int cellIndex)
  {
    // cellIndex is a position in the stored list, not a column, and an index out of range throws.
    return new XMLCellAdapter(row.getCell().get(cellIndex), this);
  }

  @Override
  public boolean isEmptyDataRow()
  {
    // Only stored cells are checked, so a row without cells counts as empty.
    for (int i = 0; i < getCellCount(); i++)
    {
      if (!StringUtils.isEmpty(getCell(i).getData()))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the stored cell at that position, or appends a new cell at that column, or at the next
   * free column if that column is already used.
   */
  @Override
  public ICell createCell(final int cellIndex)
  {
    // Below the stored cell count, the cell at that list position is returned, whatever column it
    // sits in.
    if (cellIndex < getCellCount())
    {
      return getCell(cellIndex);
    }
    Cell cell = new Cell();
    // Index is 1-based and only needed after a gap; at exactly getNumColumns the new cell follows
    // on. Without an Index, a column already in use gives the next free one.
    if (cellIndex > getNumColumns())
    {
      cell.setIndex(BigInteger.valueOf(cellIndex + 1L));
    }
    row.getCell().add(cell);
    return new XMLCellAdapter(cell, this);
  }

  @Override
  public ICell createCell()
  {
    Cell cell = new Cell();
    row.getCell().add(cell);
    return new XMLCellAdapter(cell, this);
  }

  @Override
  public ICell createCell(final String styleId, final String dataType, final String content)
  {
    Cell cell = new Cell();
    // An empty style id leaves StyleID unset, and null content leaves the cell without Data.
    if (!StringUtils.isEmpty(styleId))
    {
      cell.setStyleID(styleId);
    }
    if (content != null)
    {
      Data data = new Data();
      data.setType(dataType);
      data.getContent().add(content);
      cell.setData(data);
    }
    row.getCell().add(cell);
    return new XMLCellAdapter(cell, this);
  }

  @Override
  public ICell createCell(final String styleId, final String dataType, final String label, final String link)
  {
    // The cast holds because the three-argument createCell always returns an XMLCellAdapter.
    XMLCellAdapter cell = (XMLCellAdapter) createCell(styleId, dataType, label);
    if (!StringUtils.isEmpty(link))
    {
      cell.getCell().setHRef(link);
    }
    return cell;
  }

  @Override
  public String getStyleID()
  {
    return row.getStyleID();
  }

  @Override
  public void setStyleID(final String styleID)
  {
    row.setStyleID(styleID);
  }

  @Override
  public XMLWorksheetAdapter getParentWorksheet()
  {
    return parentWorksheet;
  }

  @Override
  public Optional<StyleDTO> getStyle()
  {
    return StyleFormatConverter.getExistingStyleById(row.getStyleID(), getUnderlyingWorkbook());
  }

  @Override
  public void setStyle(final StyleDTO style)
  {
    row.setStyleID(StyleFormatConverter.getStyleId(style, getUnderlyingWorkbook()));
  }

  /**
   * @return the XML workbook the row belongs to.
   */
  Workbook getUnderlyingWorkbook()
  {
    return parentWorksheet.getParentWorkbook().getUnderlyingWorkbook();
  }
}
