package research.ch.cern.unicos.utilities.specs;

import java.util.Optional;

import research.ch.cern.unicos.utilities.specs.style.StyleDTO;

/**
 * A row of a spec worksheet, whatever the file format.
 */
public interface IRow
{
  /**
   * @return the number of cells stored in the row.
   */
  int getCellCount();

  /**
   * @return the number of columns the row spans.
   */
  int getNumColumns();

  /**
   * @param mergeIndex the index of the cell counting a merged group as one cell.
   * @return the first cell of that group, or null past the end of the row.
   */
  ICell getFirstMergedCell(int mergeIndex);

  /**
   * Indexes cells as stored, unlike getFirstMergedCell, which counts each merged group as one
   * cell.
   */
  ICell getCell(int cellIndex);

  /**
   * @return true when no cell of the row holds data.
   */
  boolean isEmptyDataRow();

  /**
   * The overloads taking a style and data type build the cell with its content already set.
   */
  ICell createCell(int cellIndex);

  ICell createCell();

  ICell createCell(String styleId, String dataType, String content);

  ICell createCell(String styleId, String dataType, String label, String link);

  String getStyleID();

  void setStyleID(String styleID);

  IWorksheet getParentWorksheet();

  Optional<StyleDTO> getStyle();

  void setStyle(StyleDTO style);
}
