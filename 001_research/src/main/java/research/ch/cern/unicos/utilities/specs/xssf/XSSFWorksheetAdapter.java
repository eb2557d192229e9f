package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.XSSFInstancesFacade;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.WorkbookMetadata;

/**
 * Adapter class for the {@link XSSFSheet} sheet.
 */
public class XSSFWorksheetAdapter implements IWorksheet {
    /**
     * The {@link XSSFSheet} instance which is adapted.
     */
    private final XSSFSheet sheet;

    /**
     * The {@link WorkbookMetadata} instance associated with the provided sheet. Contains all the metadata for all the
     * sheets.
     */
    private final WorkbookMetadata metadata;

    /**
     * The {@link DeviceTypeMetadata} instance associated with this sheet.
     */
    private final DeviceTypeMetadata dtMetadata;

    /**
     * The underlying  {@link XSSFInstancesFacade} facade.
     */
    private final XSSFInstancesFacade workbook;

    /**
     * Creates an {@link XSSFSheet} sheet adapter.
     * 
     * @param sheet The {@link XSSFSheet} instance which is adapted.
     * @param metadata The workbook metadata used to initialized the device type metadata of this tab.
     * @param workbook The underlying workbook.
     */
    public XSSFWorksheetAdapter(final XSSFSheet sheet, final WorkbookMetadata metadata, XSSFInstancesFacade workbook) {
        this.sheet = sheet;
        this.metadata = metadata;
        // The metadata is looked up by sheet name once and may be null when the sheet has none;
        // the header and column getters then return 0.
        this.dtMetadata = metadata.getDeviceTypeMetadata(this.getName());
        this.workbook = workbook;
    }

    @Override
    public boolean isDeviceType() {
        final DeviceTypeMetadata data = this.metadata.getDeviceTypeMetadata(this.sheet.getSheetName());
        return data != null && data.isDeviceType();
    }

    @Override
    public String getName() {
        return this.sheet.getSheetName();
    }

    @Override
    public int getHeaderStart() {
        if (this.dtMetadata == null) {
            return 0;
        }

        return this.dtMetadata.getHeaderStart();
    }

    @Override
    public int getHeaderEnd() {
        if (this.dtMetadata == null) {
            return 0;
        }

        return this.dtMetadata.getHeaderEnd();
    }

    @Override
    public int getNumColumns() {
        if (this.dtMetadata == null) {
            return 0;
        }

        return this.dtMetadata.getAttributesMetadata().size();
    }

    @Override
    public IRow getRow(final int rowIndex) {
        // A row that does not exist is wrapped as a null row, which isEmptyDataRow reports as
        // empty.
        return new XSSFRowAdapter(this.sheet.getRow(rowIndex), this.dtMetadata, this);
    }

    @Override
    public int getNumRows() {
        // getLastRowNum is a zero-based index, so one is added to get a count; an empty sheet
        // gives 0 here.
        return this.sheet.getLastRowNum() + 1;
    }

    @Override
    public void removeRow(final int rowIndex) {
        if(rowIndex <= this.sheet.getLastRowNum()) {
        	final XSSFRow row = this.sheet.getRow(rowIndex);
        	if (row != null) {
        		this.sheet.removeRow(row);
        	}
        }

    }

    @Override
    public IRow createRow() {
        // The new row goes right after the last existing row.
        return new XSSFRowAdapter(this.sheet.createRow(this.getNumRows()), this.dtMetadata, this);
    }

    @Override
    public void save(final int instancesFirstRow, final List<List<String>> dataMatrix){
        // Default values are rewritten before the instances, even when there is no instance data.
        this.saveDefaultValues();

        if(dataMatrix == null || dataMatrix.isEmpty()) {
            return;
        }

        // The matrix is indexed by column first: each inner list is one column, and its length
        // gives the number of instance rows taken from the first column.
        for (int i = 0; i < dataMatrix.get(0).size(); i++) {
            final int newRowIndex = instancesFirstRow + i;
            final XSSFRow row = this.getOrCreateRow(newRowIndex);

            if (row == null) {
                continue;
            }

            for (int j = 0; j < dataMatrix.size(); j++) {
                final String data =  this.getCellData(dataMatrix, i, j);
                XSSFCell cell = row.getCell(j);
                // A new cell is created only for non-empty data; missing cells with no data stay
                // absent.
                if(cell == null && !StringUtils.isEmpty(data)) {
                    cell = row.createCell(j);
                    CellUtil.setAlignment(cell, HorizontalAlignment.CENTER);
                } else if (cell == null) {
                    continue;
                }
                this.setCellValue(cell, data);
            }
        }
        // Rows after the last written instance row are removed so earlier, longer saves leave no
        // stale rows.
        this.removeExcessiveRows(instancesFirstRow, dataMatrix);
    }

    /**
     * Gets the cell data for the provided matrix coordinates.
     *
     * @param dataMatrix The matrix containing the cells data.
     * @param rowIndex The row index of the cell to be fetched from the matrix.
     * @param colIndex The column index of the cell to be fetched from the matrix.
     * @return The cell data for the provided matrix coordinates.
     */
    private String getCellData(final List<List<String>> dataMatrix, final int rowIndex, final int colIndex){
        try {
            // A column shorter than the first one reads as null for the missing rows, which clears
            // that cell.
            return dataMatrix.get(colIndex).get(rowIndex);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Gets an existing instance row or creates a new one, if the row is not existent or it is null.
     *
     * @param newRowIndex The index of the row to be created.
     * @return The existing or new instance row.
     */
    private XSSFRow getOrCreateRow(final int  newRowIndex){
        XSSFRow row;
        // A row index past the end or a gap in the sheet gets a new row; an existing row is reused
        // so its cells and styles stay.
        if (this.sheet.getLastRowNum() < newRowIndex || this.sheet.getRow(newRowIndex) == null) {
            row = this.sheet.createRow(newRowIndex);
        }else{
            row = this.sheet.getRow(newRowIndex);
        }
        return row;
    }

    /**
     * Removes the rows of the sheet that follow the last saved instance row.
     * 
     * @param instancesFirstRow The instances first row index.
     * @param dataMatrix matrix containing the list of instances to be saved.
     */
    private void removeExcessiveRows(final int instancesFirstRow, final List<List<String>> dataMatrix) {
        // Example: first row 5 with 3 instances removes every existing row from 8 up to the last
        // row.
        IntStream.range(instancesFirstRow + dataMatrix.get(0).size(), this.sheet.getLastRowNum() + 1)
                .mapToObj(this.sheet::getRow)
                .filter(Objects::nonNull)
                .forEach(this.sheet::removeRow);
    }

    /**
     * Saves the default values (found on the row at {@link DeviceTypeMetadata#getDefaultValueRow()}) before the list
     * of instances is saved. Each cell of the default values row is written back with its own string value.
     */
    private void saveDefaultValues() {
        // This needs device type metadata and an existing default value row; otherwise it throws.
        // Missing cells are skipped, and numbers are written back as text.
        final XSSFRow row = this.sheet.getRow(this.dtMetadata.getDefaultValueRow());
        // Column 0 is skipped.
        for (int i = 1; i < row.getLastCellNum(); i++) {
            final XSSFCell cell = row.getCell(i);
            final String defaultValue = XSSFCellAdapter.getCellData(cell);
            this.setCellValue(cell, defaultValue);
        }
    }

    /**
     * Sets the value (or null) in the specified cell. It also enforces the format of the cell to text.
     *
     * @param cell the cell to set the style, format and data to.
     * @param value the value to set to the cell. 
     */
    private void setCellValue(final XSSFCell cell, final String value){
        if(cell == null){
            return;
        }

        // The "@" format makes the cell text, so values such as leading zeros are kept as typed.
        CellUtil.setCellStyleProperty(cell, CellUtil.DATA_FORMAT, this.workbook.getUnderlyingWorkbook().createDataFormat().getFormat("@"));

        if (!StringUtils.isEmpty(value)) {
            cell.setCellType(CellType.STRING);
            cell.setCellValue(value);
        } else {
            // Empty or null values clear the cell rather than storing an empty string.
            cell.setCellValue((String) null);
        }
    }

    @Override
    public void clearDefaultValues() {
        final int defaultValueRow = this.dtMetadata.getDefaultValueRow();
        final XSSFRow row = this.sheet.getRow(defaultValueRow);
        final short minColIx = row.getFirstCellNum();
        final short maxColIx = row.getLastCellNum();
        // Counting starts one after the first cell, so the first cell of the row keeps its value.
        for (short colIx = (short) (minColIx + 1); colIx < maxColIx; colIx++) {
            final XSSFCell cell = row.getCell(colIx);
            if(cell != null) {
                this.setCellValue(cell, "");
            }
        }
    }

    @Override
    public void setDefaultValue(final int rowIndex, final int colIndex, final String value){
        // The rowIndex argument is not used; the value always goes to the default value row, in
        // the given column.
        final int defaultValueRow = this.dtMetadata.getDefaultValueRow();
        final XSSFRow row = this.sheet.getRow(defaultValueRow);
        final XSSFCell cell = row.getCell(colIndex);
        this.setCellValue(cell, value);
    }

    @Override
    public Map<Integer, List<String>> getValidationData() {
        return XSSFDataValidationParser.getDataValidationMap(this.sheet);
    }

    @Override
    public XSSFInstancesFacade getParentWorkbook() {
        return this.workbook;
    }

    @Override
    public String getPackageName() {
        if(!isDeviceType()){
            return null;
        }
        return this.dtMetadata.getPackageName();
    }
}
