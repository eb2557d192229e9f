package research.ch.cern.unicos.utilities.specs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the objects built from a spec worksheet: keeps the worksheet, its name, its list data
 * validations and the listeners told about instance changes.
 */
public abstract class ExcelWorksheet
{
  /**
   * The name of the worksheet.
   */
  protected String theCurrentDeviceType;

  /**
   * The worksheet the object was read from and is saved to.
   */
  protected IWorksheet currentWorksheet;

  /**
   * The allowed values per 0-based column, from the list data validations of the worksheet.
   */
  protected Map<Integer, List<String>> theValidationDataMap = new HashMap<>();

  /**
   * The listeners told when instances are created, deleted or renamed.
   */
  protected final List<IDeviceInstanceListener> deviceInstanceListeners = new ArrayList<>();

  /**
   * @param listener the listener to add.
   */
  public void addDeviceInstanceListener(IDeviceInstanceListener listener)
  {
    // Listeners are kept in adding order; a listener added twice is told twice.
    deviceInstanceListeners.add(listener);
  }

  /**
   * @param column 0-based column.
   * @return true when the column has a list data validation.
   */
  boolean containsValidationCell(int column)
  {
    // The map is protected and not final, so it may be null; a null map counts as no validation at
    // all.
    return theValidationDataMap != null && theValidationDataMap.containsKey(column);
  }

  /**
   * @param column 0-based column.
   * @return the allowed values of the column, or null when it has no list data validation.
   */
  List<String> getValidationValues(int column)
  {
    // A column without a list validation and a null map both give null.
    return theValidationDataMap == null ? null : theValidationDataMap.get(column);
  }
}
