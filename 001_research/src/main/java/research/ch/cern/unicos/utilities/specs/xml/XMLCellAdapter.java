/*
 * Wraps one XML spreadsheet Cell behind ICell and reads and writes its data, merge span, index,
 * comment and flag attributes directly on that cell. Style reads and writes go through
 * StyleFormatConverter with the workbook reached through the parent row, so the row passed in must
 * belong to the workbook that holds the style definitions. Content values are turned into strings
 * by CellValueHelper.
 */
package research.ch.cern.unicos.utilities.specs.xml;

import com.microsoft.schemas.office.spreadsheet.Cell;
import com.microsoft.schemas.office.spreadsheet.Data;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.SpecConstants;
import research.ch.cern.unicos.utilities.specs.style.StyleDTO;
import research.ch.cern.unicos.utilities.specs.style.StyleFormatConverter;

/**
 * Adapter for Cell elements of the XML spreadsheet format.
 */
public class XMLCellAdapter implements ICell
{
  /** The adapted cell. **/
  private final Cell cell;

  /** The row the cell belongs to. **/
  private final XMLRowAdapter parentRow;

  /**
   * @param theCell the adapted cell.
   * @param theRow the row the cell belongs to.
   */
  public XMLCellAdapter(final Cell theCell, final XMLRowAdapter theRow)
  {
    cell = theCell;
    parentRow = theRow;
  }

  /**
   * @return the adapted cell.
   */
  public Cell getCell()
  {
    return cell;
  }

  @Override
  public String getData()
  {
    // A cell with no Data element gives null, not "". isEmpty counts both as empty.
    if (cell.getData() == null)
    {
      return null;
    }
    return CellValueHelper.invokeGetValue(cell.getData().getContent());
  }

  @Override
  public void setData(final String data)
  {
    // Null removes the Data element, so getData and getDataType then return null.
    if (data == null)
    {
      cell.setData(null);
      return;
    }
    // A new Data replaces the old one, so any earlier type is dropped and the value is stored with
    // the STRING_ID type.
    Data cellData = new Data();
    cellData.setType(SpecConstants.STRING_ID);
    cellData.getContent().add(data);
    cell.setData(cellData);
  }

  @Override
  public int getMergeAcross()
  {
    // With no MergeAcross the cell covers only its own column. With MergeAcross 2 it covers three
    // columns.
    return (cell.getMergeAcross() == null) ? 0 : cell.getMergeAcross().intValue();
  }

  @Override
  public boolean isEmpty()
  {
    return StringUtils.isEmpty(getData());
  }

  /**
   * The Index attribute is 1-based; it is only present when empty cells were skipped before this
   * cell.
   */
  @Override
  public int getIndex()
  {
    // Converts to 0-based, so Index 4 gives 3. A result of -1 means no explicit position, and the
    // caller must work out the column from the cells before it.
    return (cell.getIndex() == null) ? -1 : (cell.getIndex().intValue() - 1);
  }

  @Override
  public String getComment()
  {
    // A missing comment, or one with no data, gives "" instead of null, unlike getData.
    if ((cell.getComment() == null) || (cell.getComment().getData() == null))
    {
      return "";
    }
    return CellValueHelper.invokeGetValue(cell.getComment().getData().getContent());
  }

  @Override
  public boolean isRequiredAttribute()
  {
    // A missing attribute is null, and Boolean.TRUE.equals turns that into false.
    return Boolean.TRUE.equals(cell.getIsRequired());
  }

  @Override
  public boolean isCaseSensitive()
  {
    return Boolean.TRUE.equals(cell.getIsCaseSensitive());
  }

  @Override
  public String getPrimitiveType()
  {
    return cell.getPrimitiveType();
  }

  @Override
  public String getDefaultValue()
  {
    return cell.getDefaultValue();
  }

  @Override
  public String getHRef()
  {
    return cell.getHRef();
  }

  @Override
  public String getStyleID()
  {
    return cell.getStyleID();
  }

  @Override
  public void setStyleID(final String styleID)
  {
    cell.setStyleID(styleID);
  }

  @Override
  public String getDataType()
  {
    return (cell.getData() == null) ? null : cell.getData().getType();
  }

  @Override
  public Optional<StyleDTO> getStyle()
  {
    // The style id is looked up in the workbook of the parent row.
    return StyleFormatConverter.getExistingStyleById(cell.getStyleID(), parentRow.getUnderlyingWorkbook());
  }

  @Override
  public void setStyle(final StyleDTO style)
  {
    cell.setStyleID(StyleFormatConverter.getStyleId(style, parentRow.getUnderlyingWorkbook()));
  }
}
