package research.ch.cern.unicos.utilities.specs;

import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.IWorkbook;

public interface IWorksheet
{
  public abstract boolean isDeviceType();

  public abstract String getName();

  /**
   * @return The index of the first row of the family's header
   */
  public abstract int getHeaderStart();

  /**
   * @return The index of the last row of the family's header
   */
  public abstract int getHeaderEnd();

  public abstract int getNumColumns();

  public abstract int getNumRows();

  public abstract IRow getRow(int i);

  /**
   * Get index of last valid (non-empty) row in sheet, counting the non-empty rows only: empty rows
   * between them are not counted, so the data matrix, which skips them, has as many rows.
   * @param fromIndex
   * @return fromIndex plus the number of non-empty rows after it
   */
  default int getLastValidRowIndex(int fromIndex)
  {
    int result = fromIndex;

    for (int i = fromIndex + 1; i < getNumRows(); i++)
    {
      if (!getRow(i).isEmptyDataRow())
      {
        result++;
      }
    }

    return result;
  }

  public abstract void save(int lastFamilyRowIndex, List<List<String>> dataMatrix);

  public abstract void removeRow(int rowIndex);

  public abstract IRow createRow();

  public abstract Map<Integer, List<String>> getValidationData();

  public abstract IWorkbook getParentWorkbook();

  public abstract void clearDefaultValues();

  public abstract void setDefaultValue(int i, int colIndex, String value);

  public abstract String getPackageName();
}
