package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.WorksheetNotFoundException;
import research.ch.cern.unicos.utilities.specs.WrongWorksheetNameException;

/**
 * A spec workbook seen as a list of worksheets, whatever the file format.
 */
public interface IWorkbook
{
  /**
   * Creates a new, empty worksheet in the workbook.
   *
   * @param name the name of the new worksheet.
   * @return the new worksheet.
   * @throws WrongWorksheetNameException if the name is not valid or already used.
   */
  IWorksheet newWorksheet(String name) throws WrongWorksheetNameException;

  /**
   * @param name the worksheet name.
   * @return the worksheet with that name.
   * @throws WorksheetNotFoundException if the workbook has no such worksheet.
   */
  IWorksheet getWorksheet(String name) throws WorksheetNotFoundException;

  /**
   * @return all the worksheets of the workbook, in workbook order.
   */
  List<IWorksheet> getWorksheets();

  /**
   * Removes the worksheet with the given name; an unknown name does nothing.
   *
   * @param name the worksheet name.
   */
  void removeSheet(String name);
}
