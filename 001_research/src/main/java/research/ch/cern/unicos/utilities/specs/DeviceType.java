package research.ch.cern.unicos.utilities.specs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;

/**
 * Models one spec sheet as a device type: top-level attribute families read from the header rows,
 * a column-major data matrix, and one DeviceInstance per data row. Equality, hash and ordering use
 * only the sheet name.
 */
public class DeviceType extends ExcelWorksheet implements IDeviceType, Comparable<IDeviceType>
{
  private static final Logger LOGGER  = Logger.getLogger(DeviceType.class.getName());
  private static final UABLogger UABLOGGER  = UABLogger.getLogger();

  /**
   * A Map of all the first families, with the family name as the key.
   */
  private Map<String, AttributesFamily> theAttributesFamilyMap;

  /**
   * The Vector of the Vectors of Values
   */
  protected List<List<String>>          theDataMatrix;

  /**
   * The Vector of Device Instances
   */
  private List<IDeviceInstance>         theDeviceInstancesVector;

  /**
   * Valid flagged to known bad Device Type
   */
  private boolean isDeviceTypeValid;

  private int thefirstFamilyRowIndex;

  private int thelastFamilyRowIndex;

  private int totalCellNumber;

  /**
   * Creates the SpecificationObject of type 'DeviceType' from the worksheet given as input, i.e. reads its
   * data and puts it into Java objects.
   * 
   * @param aWorksheet the Excel worksheet;
   */
  public DeviceType(IWorksheet aWorksheet) throws SpecMetadataMissingException
  {
    this(aWorksheet, null);
  }

  /**
   * Creates the SpecificationObject of type 'DeviceType' from the worksheet given as input, i.e. reads its
   * data and puts it into Java objects.
   * 
   * @param aWorksheet the Excel worksheet;
   * @param listener the Listener on creation/deletion of the Device Type Instance - Used to synchronize the
   *        software DB with the spreadsheet
   */
  public DeviceType(IWorksheet aWorksheet, IDeviceInstanceListener listener)
  {
    this(aWorksheet, listener, true);
  }

  /**
   * Creates the SpecificationObject of type 'DeviceType' from the worksheet given as input, i.e. reads its
   * data and puts it into Java objects.
   * 
   * @param aWorksheet the Excel worksheet;
   * @param listener the Listener on creation/deletion of the Device Type Instance - Used to synchronize the
   *        software DB with the spreadsheet
   * @param expectDeviceType if a warning shall be raised in case the sheet is not a Device Type
   */
  public DeviceType(IWorksheet aWorksheet, IDeviceInstanceListener listener, boolean expectDeviceType)
  {
    // Any exception thrown while parsing is caught below, so construction itself never fails.
    // Callers must check isValid() before using the object, because fields such as
    // theDeviceInstancesVector may still be null.
    try
    {
      if (null != listener)
      {
        super.addDeviceInstanceListener(listener);
      }

      theCurrentDeviceType = aWorksheet.getName();
      this.currentWorksheet = aWorksheet;
      theAttributesFamilyMap = new LinkedHashMap<>();

      // Header indices must be read before readFirstAttributeFamily and processDeviceInstances,
      // because both of them depend on thefirstFamilyRowIndex and thelastFamilyRowIndex.
      getDeviceTypeMetaData(theCurrentDeviceType);

      theValidationDataMap = currentWorksheet.getValidationData();
      readFirstAttributeFamily();

      // processDeviceInstances fills theDataMatrix and the family tree as a side effect. Instances
      // are created only afterwards, so each DeviceInstance can read data that is already in
      // place.
      int totalNumberOfInstancesRows = processDeviceInstances(expectDeviceType);

      theDeviceInstancesVector = new ArrayList<>();
      for (int i = 0; i < totalNumberOfInstancesRows; i++)
      {
        // Instance ids are 0-based here. deleteInstance and clear, however, work with
        // getInstanceNumber() and subtract 1, so they assume a 1-based number.
        createNewInstance(i);
      }

      // This flag is set only if every step succeeded. It can overwrite the false value that
      // processDeviceInstances sets for a sheet with no data rows.
      isDeviceTypeValid = true;
    }
    // Catching all possible exceptions here, print those into log file as WARNING
    // Avoid to reject valid sheet but deliver pre-processed sheets.
    catch (Exception ex)
    {
      // When expectDeviceType is false, the failure is silent. The sheet is simply marked invalid,
      // which lets non-device sheets be probed without noise.
      if (expectDeviceType)
      {
        final String msg = String
            .format("Problems encountered when parsing sheet '%s'. This sheet will be ignored as device type."
                + " If this is a Device Type sheet please use Specification Repair button on the"
                + " first page of the Wizard to fix this issue. ", aWorksheet.getName());

        LOGGER.log(Level.WARNING, msg + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        UABLOGGER.log(Level.WARNING, msg + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
      }
      isDeviceTypeValid = false;
    }
  }

  public IWorksheet getWorksheet()
  {
    return currentWorksheet;
  }

  /**
   * Method used to get the meta-data for the device type (spec sheet).
   * The device type meta-data are stored in the spec sheet but are not device type dependent.
   * As a consequence they are fetched directly from the spec sheet and not from
   * the spec file.
   * 
   * @param deviceName The name of the device type, `deviceName can be used to inspect for exceptions.
   * @throws SpecMetadataMissingException
   */
  private void getDeviceTypeMetaData(String deviceName) throws SpecMetadataMissingException
  {
    try
    {
      // These getters may throw NullPointerException when the worksheet lacks header metadata.
      // That exception is turned into SpecMetadataMissingException, which the constructor then
      // catches.
      this.thefirstFamilyRowIndex = this.currentWorksheet.getHeaderStart();
      this.thelastFamilyRowIndex = this.currentWorksheet.getHeaderEnd();
      this.totalCellNumber = this.currentWorksheet.getNumColumns();

    }
    catch (NullPointerException e)
    {
      String message = String.format(
              "Error getting the spec sheet meta-data for sheet '%s'. Some meta-data are"
              + " not defined in the worksheet.",
              deviceName);
      throw new SpecMetadataMissingException(message);
    }

  }

  /**
   * Creates the AttributesFamilies first and top level families. Iterates through all the cells in the row #
   * and creates a new AttributesFamily for each non-null cell encountered.
   * 
   */
  private void readFirstAttributeFamily()
  {
    // Counter of cells with valid data, will do AttributesFamily
    int currentCellIndex = 0;

    final IRow topFamiliesRow = this.currentWorksheet.getRow(this.thefirstFamilyRowIndex);
    // Loop bounds are in Excel columns, whereas currentCellIndex counts merged-cell groups. For
    // example, families spanning 3 and 2 columns give excelStartCell values of 0 and 3, with group
    // indices 0 and 1.
    final int numberOfCellsInRow = topFamiliesRow.getNumColumns();
    int excelStartCell = 0;
    int excelEndCell = 0;

    try
    {
      // Parse row and find headers in family row.
      while (excelStartCell < numberOfCellsInRow)
      {
        // Get the top level family cell
        final ICell currentCell = topFamiliesRow.getFirstMergedCell(currentCellIndex);

        // if current cell is null or no data cell than finished
        if ((null == currentCell) || (null == currentCell.getData())
                || (currentCell.getData().trim().compareTo("") == 0))
        {
          // The first blank header cell ends the scan. Any families to its right are never read.
          return;
        }

        final String familyName = currentCell.getData();

        // Find the following column with merged cells
        excelEndCell = excelStartCell + currentCell.getMergeAcross();

        if (null != familyName)
        {
          // Create the first level families and add in into a vector of families.
          final AttributesFamily attributes = new AttributesFamily(this, currentCell,
                  theAttributesFamilyMap.size(), familyName, excelStartCell, excelEndCell);
          // Map keys are family names, so a repeated name replaces the earlier family. Its index,
          // taken from size() before the put, can then repeat.
          theAttributesFamilyMap.put(familyName, attributes);
        }

        excelStartCell = excelEndCell + 1;
        currentCellIndex++;
      }
    }
    catch (NullPointerException e)
    {
      String message = "The formatting of the worksheet " + theCurrentDeviceType + " could not be processed!"
              + " Skipped.";

      UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check provided file or exclude Device Type from generation.",
              UserReportGenerator.type.DATA);

      message = "Exception processing the worksheet " + theCurrentDeviceType;
      LOGGER.log(Level.WARNING, message, e);
    }
  }

  /**
   * Iterates through all the families cells and one of the row below to find all the instances (ie row) of
   * devices.
   * 
   * @return The number of instances (rows) of device type
   */
  private int processDeviceInstances(boolean expectDeviceType)
  {
    // Scanning starts on the row right after the top family row. Lower header rows are assigned to
    // their parent families, row by row, until the first data row is reached.
    int currentRowIndex = this.currentWorksheet.getHeaderStart() + 1;
    if (currentRowIndex >= this.currentWorksheet.getNumRows())
    {
      // Nothing to process
      isDeviceTypeValid = false;
      if (expectDeviceType)
      {
        String message = "The requested UNICOS Device Type " + theCurrentDeviceType
                + " contains no data! Skipped.";
        UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.DATA);
        UABLOGGER.log(Level.INFO, "Check provided file or exclude Device Type from generation.",
                UserReportGenerator.type.DATA);
      }
      return 0;
    }

    int totalNumberOfInstancesRows = 0;
    int numberOfCellsInCurrentRow = 0;
    IRow currentRow = this.currentWorksheet.getRow(currentRowIndex);

    boolean notFinished = true;

    while (notFinished)
    {
      numberOfCellsInCurrentRow = currentRow.getNumColumns();

      int currentCellIndex = 0;
      int excelStartCell = 0;
      int excelEndCell = 0;

      // Run through the number of cells of current row
      while (excelStartCell < numberOfCellsInCurrentRow)
      {
        final ICell cell = currentRow.getFirstMergedCell(currentCellIndex);
        final String cellData = cell.getData();

        excelEndCell = excelStartCell + cell.getMergeAcross();

        if (null != cellData)
        {
          // This is recomputed for every non-null cell. The value kept is the one from the last
          // row scanned, which is the final header row when data follows.
          totalNumberOfInstancesRows = getTotalNumberOfInstances(currentRowIndex);

          // &= keeps the flag false once any cell finds data below it. The rest of the row is
          // still processed so that every cell gets assigned to its family.
          notFinished &= processCellData(
                  currentRow, currentRowIndex, currentCellIndex, excelStartCell, excelEndCell,
                  expectDeviceType);
        }

        excelStartCell = excelEndCell + 1;
        currentCellIndex++;
      }

      if (notFinished)
      {
        // We are moving to the next row.
        currentRowIndex++;
        currentRow = this.currentWorksheet.getRow(currentRowIndex);
      }
    }

    return totalNumberOfInstancesRows;
  }

  /**
   * Method which will be invoked on cell data. A lot of side effect happens here. Return true if it
   * determines that the while loop processing rows should go on.
   */
  private boolean processCellData(
          IRow currentRow, int currentRowIndex, int currentCellIndex, int excelStartCell, int excelEndCell,
          boolean expectDeviceType)
  {
    ICell cell = currentRow.getFirstMergedCell(currentCellIndex);
    final String cellData = cell.getData();

    boolean notFinished = true;

    if ((currentRowIndex + 1) < this.currentWorksheet.getNumRows())
    {
      // The next row holds data, so the current row is the last header row. Its cells become leaf
      // attributes and are given their data column.
      if (!isHeaderRow(currentRowIndex + 1))
      {
        // get the next row (attributes values) for this vector
        // a full Row is got to have a data vector properly
        // aligned with the Attribute families vector
        int cellsNumber = currentRow.getNumColumns();
        final List<String> theAttributeDataVector = getAttributeDataVector(
                currentRowIndex + 1, this.currentWorksheet.getNumRows(), currentCellIndex,
                cellsNumber, expectDeviceType);
        assignToParentAttributesFamily(cell, excelStartCell, excelEndCell, theAttributeDataVector);
        notFinished = false;
      }
      else
      {
        // No instances data
        assignToParentAttributesFamily(cell, excelStartCell, excelEndCell, null);
      }
    }
    else
    {
      // Nothing else to process
      notFinished = false;
      // A header row that is also the last row of the sheet is attached with no data, so a sheet
      // with no instances still builds its full attribute tree.
      if (((currentRowIndex + 1) == this.currentWorksheet.getNumRows()) && isHeaderRow(currentRowIndex)
              && (cellData != null))
      {
        // low-level family in last row
        assignToParentAttributesFamily(cell, excelStartCell, excelEndCell, null);
      }
    }

    return notFinished;
  }

  /**
   * Iterates through the Excel cells and return the total number of device instances.
   * 
   * @param currentRowIndex The index of the current row.
   * @return The total number of device instances.
   */
  private int getTotalNumberOfInstances(int currentRowIndex)
  {
    if (((currentRowIndex + 1) < this.currentWorksheet.getNumRows()) && !isHeaderRow(currentRowIndex + 1))
    {
      // The result counts non-empty rows after the header, not the span up to the last row. For
      // example, if the header is at row 4 and rows 5, 7 and 8 are non-empty, the result is 7 − 4
      // = 3.
      return this.currentWorksheet.getLastValidRowIndex(currentRowIndex) - currentRowIndex;
    }
    return 0;
  }

  /**
   * Returns the Object Type Family of this Device Type.
   */
  @Override
  public String getObjectType()
  {
    return getDeviceTypeInformation("Object Type Family");
  }

  /**
   * Get information from the sheet header
   * 
   * @param info - name of information to get in the header
   * @return header data as string or null
   */
  private String getDeviceTypeInformation(String info)
  {
    try
    {
      // Here we use the first family row index
      // Those informations are before, which is technical specification
      // empty rows inhibit the removal of headers
      for (int i = 0; i < this.currentWorksheet.getHeaderStart(); i++)
      {
        IRow row = this.currentWorksheet.getRow(i);

        // if the name is found in the first cell of this line then return the data of the second cell
        if (row.getNumColumns() > 1 && info.equalsIgnoreCase(row.getCell(0).getData()))
        {
          return row.getCell(1).getData();
        }
      }
    }
    catch (NullPointerException | IndexOutOfBoundsException e)
    {
      // default value will be taking care of this issue
      String message = "Exception getting the " + info + " of the device type '" + theCurrentDeviceType;
      LOGGER.log(Level.FINE, message, e);
    }

    // the specs are wrong
    String message = "The header information in the specs file for the device type " + getDeviceTypeName()
            + " is wrong: " + info + " is empty.";
    UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.DATA);
    UABLOGGER.log(Level.INFO, "Please repair the specs file to fix the issue.",
            UserReportGenerator.type.DATA);
    return null;
  }

  @Override
  public String getDescription()
  {
    String description = getDeviceTypeInformation("Description");
    return (description == null ? "" : description);
  }

  /**
   * Check if the entered specification attributes exists within the specification object.
   * 
   * @param attribute The entered specification attributes as a string with : delimeter
   * @return if the specification attribute does exists within the spec object.
   */
  @Override
  public boolean doesSpecificationAttributeExist(String attribute)
  {
    // check entered attributes
    if (attribute == null || "".equals(attribute.trim()))
    {
      return false;
    }

    try
    {
      // The path is colon-separated from a top-level family down, for example
      // "DeviceIdentification:Name". An unknown segment leads to a NullPointerException, which is
      // caught below as "does not exist".
      String[] attributes = attribute.split(":");

      // find the first level attribute family
      AttributesFamily family = theAttributesFamilyMap.get(attributes[0]);
      for (int i = 1; i < attributes.length; i++)
      {
        family = family.getAttributesFamily(attributes[i]);
      }

      // in case of leaf node that is an actual attribute
      return !family.hasChildrenAttributes();
    }
    catch (NullPointerException e)
    {
      // the entered attributes does not exist
      String message = "Exception checking if the specification attribute '" + attribute
              + "' of the device type " + theCurrentDeviceType + "' exists. ";
      LOGGER.log(Level.FINE, message, e);
      return false;
    }
  }

  /**
   * Returns a List of all the leaf AttributesFamily, this way gives the last level attribute names.
   * 
   * @return a List of all leaf AttributesFamily
   */
  // TODO: should be a Set ?
  @Override
  public List<ISpecificationAttribute> getSpecificationAttributes()
  {
    List<ISpecificationAttribute> attributes = new ArrayList<>();
    Iterator<AttributesFamily> iterator = theAttributesFamilyMap.values().iterator();

    while (iterator.hasNext())
    {
      AttributesFamily family = iterator.next();
      attributes.addAll(family.getLeafNodes());
    }

    return attributes;
  }

  /**
   * @param instanceID the ID number of the Device Instance, it has to start with 0;
   * @return the Device Instance ({@link IDeviceInstance}) with the ID number specified as input, null if it
   *         does not exist;
   */
  @Override
  public IDeviceInstance getDeviceTypeInstance(int instanceID)
  {
    IDeviceInstance result = null;

    if (instanceID < theDeviceInstancesVector.size() && instanceID >= 0)
    {
      // instanceID starts a 0, ends at size-1
      result = theDeviceInstancesVector.get(instanceID);
    }
    else
    {
      String message = "The requested Instance ID : " + instanceID + " is not in range "
              + " for Device Type : " + theCurrentDeviceType;
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Please search and fix typo/bug in user-script.",
              UserReportGenerator.type.DATA);
    }

    return result;
  }

  /**
   * @return the name of this Device Type.
   */
  @Override
  public String getDeviceTypeName()
  {
    return this.theCurrentDeviceType;
  }

  /**
   * @return all the Device ({@link IDeviceInstance}) contained in this Device Type - to be removed ?.
   */
  @Override
  public List<IDeviceInstance> getAllDeviceTypeInstances()
  {
    // The internal list is returned directly, so changes made by the caller affect this device
    // type.
    return (this.theDeviceInstancesVector);
  }

  /**
   * Clear data except from headers.
   * Trigger notification.
   */
  @Override
  public void clear()
  {
    if (theDeviceInstancesVector != null)
    {
      // Instances are removed from last to first, so deleting rows does not shift the indices of
      // rows that have not been removed yet.
      for (int i = (theDeviceInstancesVector.size() - 1); i >= 0; i--)
      {
        final IDeviceInstance instance = theDeviceInstancesVector.get(i);
        notifyDeletedInstance(instance);
        // The sheet row is computed as instanceNumber + thelastFamilyRowIndex − 1.
        this.currentWorksheet.removeRow(instance.getInstanceNumber() + this.thelastFamilyRowIndex - 1);
      }

      theDeviceInstancesVector.clear();

      // Kill all the remaining
      for (int i = this.currentWorksheet.getNumRows() - 1; i > this.currentWorksheet.getHeaderEnd(); i--)
      {
        this.currentWorksheet.removeRow(i);
      }
    }

    if (theDataMatrix != null)
    {
      for (int i = 0; i < theDataMatrix.size(); i++)
      {
        // Only the column contents are emptied. The column lists themselves are kept, so families
        // that hold them stay aligned.
        theDataMatrix.get(i).clear();
      }
    }

    clearDefaultValues();
  }

  /**
   * Removes the specified Device Instance from the Device Type.
   * 
   * @param instance The Device Instance to be removed from this Device Type.
   */
  @Override
  public void deleteInstance(IDeviceInstance instance)
  {
    int instanceNumber = instance.getInstanceNumber();

    // Bounds are checked on the first column only; every column is assumed to have the same
    // length. An empty theDataMatrix would throw IndexOutOfBoundsException at get(0).
    if (theDeviceInstancesVector != null && theDataMatrix != null
            && theDeviceInstancesVector.size() > instanceNumber - 1
            && theDataMatrix.get(0).size() > instanceNumber - 1)
    {
      // The position in the list is derived from the instance number, so the list order must match
      // the instance numbers.
      theDeviceInstancesVector.remove(instance.getInstanceNumber() - 1);
      notifyDeletedInstance(instance);
      this.currentWorksheet.removeRow(instance.getInstanceNumber() + this.thelastFamilyRowIndex - 1);

      for (int i = 0; i < theDataMatrix.size(); i++)
      {
        theDataMatrix.get(i).remove(instance.getInstanceNumber() - 1);
      }
    }
  }

  /**
   * Notify listeners about instance deletion.
   * 
   * @param instance - deleted instance
   */
  private void notifyDeletedInstance(IDeviceInstance instance)
  {
    for (IDeviceInstanceListener listener : deviceInstanceListeners)
    {
      listener.deviceInstanceDeleted(instance);
    }
  }

  /**
   * Notify listeners about instance creation.
   * 
   * @param instance - created instance
   */
  private void notifyCreatedInstance(IDeviceInstance instance)
  {
    for (IDeviceInstanceListener listener : deviceInstanceListeners)
    {
      listener.deviceInstanceCreated(instance);
    }
  }

  /**
   * Notify listeners about instance renaming.
   * 
   * @param instance - renamed instance
   * @param newName - new name of the instance
   */
  void notifyRenamedInstance(IDeviceInstance instance, String newName)
  {
    for (IDeviceInstanceListener listener : deviceInstanceListeners)
    {
      listener.deviceInstanceRenamed(instance, newName);
    }
  }

  /**
   * @param currentCellIndex the index of the column whose data is requested;
   * @return the Vector of the attributes' values;
   */
  private List<String> getAttributeDataVector(
          int firstDataRowIndex, int maxNumberOfRows, int currentCellIndex, int maxNumberOfCells,
          boolean expectDeviceType)
  {
    List<String> result = null;
    final List<List<String>> theTemporaryDataMatrix = new ArrayList<List<String>>();

    // about the caching, it is only possible to calculate the dataMatrix
    // once, from the level zero column - so when
    // there are null the algorithm does not work

    if (null == theDataMatrix)
    {
      theDataMatrix = new ArrayList<List<String>>();
      processRowsData(firstDataRowIndex, maxNumberOfRows, maxNumberOfCells, theTemporaryDataMatrix,
              expectDeviceType);

      // transposing the datamatrix
      final int totalNumberOfRows = theTemporaryDataMatrix.size();
      if (totalNumberOfRows == 0)
      {
        // theDataMatrix is left as an empty list, not null, so later calls return null through the
        // size check rather than rebuilding.
        return result;
      }

      int totalNumberOfCells = 0;
      int rowIndex;
      int cellIndex;
      try
      {
        totalNumberOfCells = theTemporaryDataMatrix.get(0).size();
        rowIndex = 0;
        cellIndex = 0;
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        UABLOGGER.log(
                Level.SEVERE, "UAB could not detect the exact number of cells in your input file.",
                UserReportGenerator.type.DATA);
        UABLOGGER.log(
                Level.INFO,
                "It is likely that UAB was confused by fake empty cells (containing empty characters). "
                        + "Please clean-up input file.", UserReportGenerator.type.DATA);

        String message = "Exception getting the total number of cells from a device of type '"
                + theCurrentDeviceType;
        LOGGER.log(Level.SEVERE, message, e);
        return null;
      }

      for (; cellIndex < totalNumberOfCells; cellIndex++)
      {
        // get a single column of data with all the row related to a
        // specific level 0
        // attributes family
        final List<String> theColumnBuffer = new ArrayList<String>();

        // rowIndex is declared outside the loop and reset after each column. The reset is
        // required, otherwise every column after the first would be left empty.
        for (; rowIndex < totalNumberOfRows; rowIndex++)
        {
          theColumnBuffer.add(theTemporaryDataMatrix.get(rowIndex).get(cellIndex));
        }

        theDataMatrix.add(theColumnBuffer);
        rowIndex = 0;
      }
    }

    if (currentCellIndex >= theDataMatrix.size())
    {
      return null;
    }

    result = theDataMatrix.get(currentCellIndex);
    return result;
  }

  private void processRowsData(
          int firstDataRowIndex, int maxNumberOfRows, int maxNumberOfCells,
          List<List<String>> theTemporaryDataMatrix, final boolean expectDeviceType)
  {
    for (int rowIndex = firstDataRowIndex; rowIndex < maxNumberOfRows; rowIndex++)
    {
      // getting the row
      final IRow currentRow = this.currentWorksheet.getRow(rowIndex);

      // Rows that are fully empty are skipped. The matrix row count then matches the number of
      // non-empty rows counted by getLastValidRowIndex.
      if (currentRow.isEmptyDataRow())
      {
        // all empty no need to add it
        continue;
      }

      final List<String> theRowData = new ArrayList<String>(maxNumberOfCells);

      // Storing data in a intermediate vector
      // initialize in order to put the values in the right
      // position

      for (int i = 0; i < maxNumberOfCells; i++)
      {
        // The list is padded with nulls to the full width, so set() by column index works and
        // missing cells stay null.
        theRowData.add(null);
      }

      setRowData(currentRow, theRowData, rowIndex, maxNumberOfCells, expectDeviceType);

      theTemporaryDataMatrix.add(theRowData);
    }
  }

  private void setRowData(
          IRow currentRow, List<String> theRowData, int rowIndex, int maxNumberOfCells,
          boolean expectDeviceType)
  {
    int excelCellIndex = -1;

    for (int cellIndex = 0; cellIndex < currentRow.getCellCount(); cellIndex++)
    {
      ICell cell = currentRow.getCell(cellIndex);

      // In the case Excel truncates one or many empty cells, getIndex will return > -1
      if (cell.getIndex() != -1)
      {
        // An explicit index resynchronises the column position after Excel skipped empty cells.
        // Cells without an index follow on from the previous column.
        excelCellIndex = cell.getIndex();
      }
      else
      {
        excelCellIndex++;
      }

      String cellData = Optional.ofNullable(cell.getData()).map(String::trim).orElse(null);

      // Cells beyond the header width are dropped; a warning is logged only when they hold text.
      if (excelCellIndex < maxNumberOfCells)
      {
        theRowData.set(excelCellIndex, cellData);
      }
      // Cell data beyond maximum columns watermark
      // warn user about it
      else if (cellData != null && !"".equals(cellData) && expectDeviceType)
      {
        String message = "UAB detected cells with data beyond the limits of Attributes data,"
                + " Device Type = " + theCurrentDeviceType + " Row (counting from 1) = " + (rowIndex + 1)
                + " Column = " + (excelCellIndex + 1) + ", ignored.";

        UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.DATA);
      }

    }
  }

  /**
   * @param aFamilyCell the PVSS-present object corresponding to a particular spreadsheet cell
   * @param theAttributeDataVector the vector containing all the data for the attribute used in this technological
   *          database (DeviceType)
   */
  private void assignToParentAttributesFamily(
          ICell aFamilyCell, int excelStartCell, int excelEndCell, List<String> theAttributeDataVector)
  {
    final Set<String> theKeyset = theAttributesFamilyMap.keySet();
    final String[] thefamilyKeys = theKeyset.toArray(new String[theKeyset.size()]);

    AttributesFamily attributesFamily;

    boolean foundParent = false;

    // Families are tried in insertion order. The cell goes to the first family whose setChild
    // accepts it; if none accepts it, it is silently dropped.
    for (int i = 0; i < thefamilyKeys.length; i++)
    {
      attributesFamily = theAttributesFamilyMap.get(thefamilyKeys[i]);

      // Pass down the cell through the hierarchy of AttributesFamily
      // if the cell has no parent than the family cell is set as top level
      foundParent = attributesFamily.setChild(aFamilyCell, excelStartCell, excelEndCell,
              theAttributeDataVector);

      if (true == foundParent)
      {
        break;
      }
    }
  }

  /**
   * Creates a new instance of the Device Type.
   * 
   * @return the new created instance;
   */
  @Override
  public IDeviceInstance newDeviceInstance()
  {
    if (theDataMatrix == null)
    {
      theDataMatrix = new ArrayList<List<String>>();
    }

    // add a di to each topAttributes vector
    for (String key : theAttributesFamilyMap.keySet())
    {
      AttributesFamily attributes = theAttributesFamilyMap.get(key);
      attributes.addNewInstance();
    }

    return createNewInstance(theDeviceInstancesVector.size());
  }

  private IDeviceInstance createNewInstance(int id)
  {
    IDeviceInstance instance = new DeviceInstance(id, this);
    theDeviceInstancesVector.add(instance);
    notifyCreatedInstance(instance);
    return instance;
  }

  /**
   * Checks if a Device Instance having the specified name exists in the Device Type.
   * 
   * @param theDeviceName the name of the Device Instance to be checked
   * @return boolean value indicating whether a Device Instance with the provided name exists or not
   */
  @Override
  public boolean doesInstanceExist(String theDeviceName)
  {
    boolean isFound = false;

    if ((StringUtils.isEmpty(theDeviceName)))
    {
      UABLOGGER.log(Level.SEVERE, "The provided DeviceName is NULL or empty, skipped.",
              UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
      return isFound;
    }

    IDeviceInstance theCurrentInstance = null;

    for (int j = 0; j < theDeviceInstancesVector.size(); j++)
    {
      theCurrentInstance = theDeviceInstancesVector.get(j);

      // Matching on the name is exact and case-sensitive.
      if (theDeviceName.equals(theCurrentInstance.getAttributeData("DeviceIdentification:Name")))
      {
        isFound = true;
        return isFound;
      }
    }

    return isFound;
  }

  /**
   * @param row an index of the row being processed, it has to be smaller then the number of rows (this is
   *          not checked before invoking the method);
   * @return true if the row has one or more headers, false if the row has only data and no heading.
   */
  private boolean isHeaderRow(int row)
  {
    // The last header row is excluded from this test. Data columns are attached to the row just
    // before the first non-header row.
    return row >= this.thefirstFamilyRowIndex && row < this.thelastFamilyRowIndex;
  }

  /**
   * @param theAttributesFamilyName the name of the Attributes Family containing the needed attribute data.
   * @return the Vector of the data, the size is equal to the number of device instance defined.
   */

  @Override
  public List<String> getAttributeDataVector(String theAttributesFamilyName)
  {
    List<String> result = null;

    if ((StringUtils.isEmpty(theAttributesFamilyName)))
    {
      UABLOGGER.log(Level.SEVERE, "The provided AttributesFamilyName is NULL or empty, skipped.",
              UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
      return result;
    }

    List<String> tempResult = new ArrayList<String>();

    for (int i = 0; i < theDeviceInstancesVector.size(); i++)
    {
      tempResult.add(theDeviceInstancesVector.get(i).getAttributeData(theAttributesFamilyName));
    }

    boolean isEmpty = true;

    if (!tempResult.isEmpty())
    {
      for (int i = 0; i < tempResult.size(); i++)
      {
        if (tempResult.get(i) != null)
        {
          isEmpty = false;
          break;
        }
      }
    }

    // The result is null when there are no instances or when every value is null. Callers cannot
    // tell this apart from an empty family name.
    if (!isEmpty)
    {
      if (!tempResult.isEmpty())
      {
        result = tempResult;
      }
    }

    return result;
  }

  @Override
  public void save()
  {
    // The data matrix is column-major; the worksheet writes it starting at the last family row
    // index.
    this.currentWorksheet.save(this.thelastFamilyRowIndex, theDataMatrix);
  }

  void addColumnData(List<String> data)
  {
    theDataMatrix.add(data);
  }

  List<String> getColumnData(int i)
  {
    return theDataMatrix.get(i);
  }

  boolean hasAttributesFamily(String name)
  {
    return theAttributesFamilyMap.containsKey(name);
  }

  AttributesFamily getAttributesFamily(String name)
  {
    return theAttributesFamilyMap.get(name);
  }

  // Number of cells including empty ones at the end
  int getTotalCellNumber()
  {
    return totalCellNumber;
  }

  /**
   * @return Device Type validity information
   */
  public boolean isValid()
  {
    return isDeviceTypeValid;
  }

  public void setDefaultValue(int colIndex, String value)
  {
    this.currentWorksheet.setDefaultValue(this.thelastFamilyRowIndex, colIndex, value);
  }

  public void clearDefaultValues()
  {
    this.currentWorksheet.clearDefaultValues();

    for (ISpecificationAttribute attribute : getSpecificationAttributes())
    {
      attribute.setDefaultValue("");
    }
  }

  @Override
  public int compareTo(IDeviceType o)
  {
    return (this.theCurrentDeviceType.compareTo(o.getDeviceTypeName()));
  }
  
  @Override
  public boolean equals(Object o)
  {
    // Any IDeviceType with the same name counts as equal, including other implementations.
    if(!(o instanceof IDeviceType))
    {
      return false;
    }
    
    IDeviceType other = (IDeviceType) o;
    
    try
    {
      return this.getDeviceTypeName().equals(other.getDeviceTypeName()); 
    }    
    catch (NullPointerException e)
    {
      String message = "Exception executing the equals() method of the device type '"
              + theCurrentDeviceType;
      LOGGER.log(Level.FINE, message, e);
      return false;
    }
  }
  
  @Override
  public int hashCode()
  {
    // The hash uses only the name, which matches equals.
    return new HashCodeBuilder(17, 31).
        append(theCurrentDeviceType).
        toHashCode();
  }

  @Override
  public String getPackageName()
  {
    return this.currentWorksheet.getPackageName();
  }
}
