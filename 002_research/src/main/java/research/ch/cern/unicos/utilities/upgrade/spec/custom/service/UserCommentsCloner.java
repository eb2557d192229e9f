/*
 * Copies user text from the rows above the header of device-type worksheets into the same-named
 * worksheets of the updated spec. Only target cells that are blank are filled, so existing text is
 * never overwritten. Worksheets absent from the updated spec are skipped.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.custom.service;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;

@Named
public class UserCommentsCloner {

  public void cloneUserComments(ISpecFile originalSpecs, ISpecFile updatedSpecs) {
    originalSpecs.getWorksheets().stream().filter(IWorksheet::isDeviceType)
        .forEach(originalWorksheet -> copyWorksheet(originalWorksheet, updatedSpecs));
  }

  private void copyWorksheet(IWorksheet originalWorksheet, ISpecFile updatedSpecs) {
    try {
      IWorksheet worksheetToClone = updatedSpecs.getWorksheet(originalWorksheet.getName());
      copyWorksheetComments(worksheetToClone, originalWorksheet);
    } catch (WorksheetNotFoundException e) {

    }
  }

  private void copyWorksheetComments(IWorksheet targetWorksheet, IWorksheet originalWorksheet) {
    // Rows run from 1 up to headerStart minus 2, exclusive. For example, a headerStart of 6 copies
    // rows 1 to 3. Row 0 is never copied.
    for (int rowId = 1; rowId < originalWorksheet.getHeaderStart() - 2; rowId++) {
      IRow originalRow = originalWorksheet.getRow(rowId);
      if (originalRow.isEmptyDataRow())
        continue;

      IRow targetRow = targetWorksheet.getRow(rowId);
      for (int colId = 0; colId < originalRow.getCellCount(); colId++) {
        ICell sourceCell = originalRow.getCell(colId);
        // An index of -1 means the cell has no explicit index, so its position in the row is used
        // instead.
        int realCellId = sourceCell.getIndex();
        if (realCellId == -1) {
          realCellId = colId;
        }

        ICell targetCell = targetRow.createCell(realCellId);
        if (StringUtils.isNotBlank(sourceCell.getData()) && StringUtils
            .isBlank(targetCell.getData())) {
          targetCell.setData(sourceCell.getData());
        }
      }
    }
  }

}
