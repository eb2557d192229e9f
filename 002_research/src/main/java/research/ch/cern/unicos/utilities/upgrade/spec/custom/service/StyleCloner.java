/*
 * Copies row and cell styles from an original spec file onto the same-named worksheets of an
 * updated spec file. cloneStyles walks every source worksheet, cloneWorksheetStyles pairs the data
 * rows below each header, and cloneRowStyles pairs cells by index and copies a style only when the
 * two cells hold matching text. Errors are logged as warnings per worksheet or per row and
 * skipped, so one failure does not stop the others.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;

@Named
public class StyleCloner {

  private final UABLogger uabLogger;

  @Inject
  public StyleCloner(UABLogger uabLogger) {
    this.uabLogger = uabLogger;
  }

  public void cloneStyles(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    for (IWorksheet sourceWorksheet : originalSpecs.getWorksheets()) {
      String worksheetName = sourceWorksheet.getName();
      try {
        // A worksheet missing from the updated specs throws WorksheetNotFoundException and is
        // skipped without a warning; any other exception is logged before moving on to the next
        // worksheet.
        IWorksheet targetWorksheet = updatedSpecs.getWorksheet(worksheetName);
        cloneWorksheetStyles(sourceWorksheet, targetWorksheet);
      } catch (WorksheetNotFoundException e) {
        // skip worksheet silently
      } catch (Exception e) {
        uabLogger.warning(
            "Error '" + e.getMessage() + "' when cloning styles for worksheet "
                + sourceWorksheet.getName() + ", skipping");
      }
    }
  }

  private void cloneWorksheetStyles(IWorksheet sourceWorksheet, IWorksheet targetWorksheet) {

    // The target counter starts at the target header end and advances only when a non-empty source
    // row is handled, so empty source rows use up no target row. For example, if source rows 5
    // (empty) and 6 follow a header ending at 5, source row 6 lands on target row 5. The loop
    // stops when either sheet runs out of rows.
    int targetRowId = targetWorksheet.getHeaderEnd();
    for (int sourceRowId = sourceWorksheet.getHeaderEnd(); sourceRowId < sourceWorksheet.getNumRows()
        && targetRowId < targetWorksheet
        .getNumRows(); sourceRowId++) {
      IRow sourceRow = sourceWorksheet.getRow(sourceRowId);

      if (sourceRow.isEmptyDataRow())
        continue;

      try {
        // The post-increment happens before the call runs, so a row that throws still uses up its
        // target row.
        cloneRowStyles(targetWorksheet, targetRowId++, sourceRow);
      } catch (Exception e) {
        uabLogger.warning(
            "Error '" + e.getMessage() + "' when cloning styles for worksheet "
                + sourceWorksheet.getName() + " for row " + sourceRowId + ", skipping");
      }
    }
  }

  private void cloneRowStyles(IWorksheet targetWorksheet, int targetRowId, IRow sourceRow) {
    IRow targetRow = targetWorksheet.getRow(targetRowId);

    sourceRow.getStyle().ifPresent(targetRow::setStyle);

    // The emptiness checks sit in the loop condition, so an empty source or target row copies only
    // the row style set above.
    for (int colId = 0;
        !sourceRow.isEmptyDataRow() && !targetRow.isEmptyDataRow()
            && colId < sourceRow.getCellCount(); colId++) {

      ICell sourceCell = sourceRow.getCell(colId);

      if (sourceCell.getData() == null)
        continue;

      // A cell's own index wins over its position when it is set, which keeps sparse rows aligned.
      int sourceCellId = getCellId(colId, sourceCell);

      // The scan starts at the same position and takes the first target cell with the same id and
      // matching text. The row style is applied first, then the cell style, so the cell style
      // wins.
      for (int targetColId = colId; targetColId < targetRow.getCellCount(); targetColId++) {
        ICell targetCell = targetRow.getCell(targetColId);
        int targetCellId = getCellId(targetColId, targetCell);

        if (targetCellId != sourceCellId)
          continue;

        if (cellContentsMatch(sourceCell, targetCell)) {
          sourceRow.getStyle().ifPresent(targetCell::setStyle);
          sourceCell.getStyle().ifPresent(targetCell::setStyle);
          break;
        }
      }
    }
  }

  private int getCellId(int colId, ICell cell) {
    return cell.getIndex() != -1 ? cell.getIndex() : colId;
  }

  /**
   * For example, " Valve " matches "valve", and two blank or null cells also count as a match.
   */
  private boolean cellContentsMatch(ICell sourceCell, ICell targetCell) {
    return getCellData(sourceCell).equals(getCellData(targetCell))
        || StringUtils.isBlank(sourceCell.getData()) && StringUtils.isBlank(targetCell.getData());
  }

  private String getCellData(ICell sourceCell) {
    return String.valueOf(sourceCell.getData()).trim().toLowerCase();
  }
}
