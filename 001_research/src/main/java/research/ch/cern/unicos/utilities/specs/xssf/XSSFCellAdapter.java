package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.style.StyleDTO;
import research.ch.cern.unicos.utilities.specs.style.StyleFormatConverter;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Adapter class for the {@link XSSFCell} cell.
 */
public class XSSFCellAdapter implements ICell {
    /**
     * The {@link XSSFCell} instance which is adapted.
     */
    private final XSSFCell cell;

    /**
     * The device type metadata containing the metadata about the attributes of the device type.
     */
    private final DeviceTypeMetadata dtMeta;

    /**
     *  The row that this cell adapter belongs to.
     */
    private final XSSFRowAdapter parentRow;

    /**
     * Function to determine if the device type attribute found at the row and column index of this cell is required.
     */
    private static final Function<DeviceAttributeMetadata, Boolean> IS_REQUIRED_ATTRIBUTE_FUNCTION =
            attrMeta -> (attrMeta != null && attrMeta.isValueRequired());

    /**
     * Function to determine if the device type attribute found at the row and column index of this cell is case
     * sensitive or not.
     */
    private static final Function<DeviceAttributeMetadata, Boolean> IS_CASE_SENSITIVE_ATTRIBUTE_FUNCITON =
            attrMeta -> (attrMeta != null && attrMeta.isCaseSensitive());

    /**
     * Function to return the primitive type of the device type attribute found at the row and column index of this
     * cell.
     */
    private static final Function<DeviceAttributeMetadata, String> GET_ATTRIBUTE_PRIMITIVE_TYPE_FUNCTION =
            attrMeta -> attrMeta == null ? null : attrMeta.getPrimitiveType();

    /**
     * Function to return the row containing the default value of the device type attribute found at the row and
     * column index of this cell.
     */
    private static final Function<DeviceAttributeMetadata, String> GET_ATTRIBUTE_DEFAULT_VALUE_ROW_FUNCTION =
            attrMeta -> attrMeta == null ? null : String.valueOf(attrMeta.getDefaultValueRow());

    /**
     * The logger of this class.
     */
    private static final Logger LOGGER = Logger.getLogger(XSSFCellAdapter.class.getName());

    /**
     * Creates an {@link XSSFCell} adapter.
     *
     * @param cell the {@link XSSFCell} instance which is adapted.
     * @param dtMeta The device type metadata containing the metadata about the attributes of the device type.
     * @param xssfRowAdapter The row that this cell adapter belongs to.
     */
    public XSSFCellAdapter(final XSSFCell cell, final DeviceTypeMetadata dtMeta, final XSSFRowAdapter xssfRowAdapter) {
        this.cell = cell;
        this.dtMeta = dtMeta;
        this.parentRow = xssfRowAdapter;
    }

    @Override
    public String getData() {
        return getCellData(this.cell);
    }

    /**
     * Get the data from a {@link XSSFCell}. It returns null if the cell is null.
     *
     * @param xssfCell the cell to get the data from.
     * @return the cell data, null if the cell is null.
     */
    static public String getCellData(final XSSFCell xssfCell) {
        // A null cell yields null rather than an empty string, so callers can tell a missing cell
        // from a blank one.
        if (xssfCell == null) {
            return null;
        }
        // With no raw value the cell may still render text, for example an inline string, so the
        // formatted display text is used; an empty rendering becomes null.
        if (xssfCell.getRawValue() == null) {
            final String formatted = new DataFormatter().formatCellValue(xssfCell);
            if (!("".equals(formatted))) {
                return formatted;
            }
            return null;
        }

        // Numeric and formula cells return the stored raw text, not a formatted display value, so
        // 0.5 comes back as the stored digits regardless of the cell's number format.
        switch (xssfCell.getCellType()) {
        case BLANK:
            return "";

        case NUMERIC:
            return xssfCell.getRawValue();

        case STRING:
            return xssfCell.getStringCellValue();

        // For a formula cell the raw value is the cached result, not the formula itself.
        case FORMULA:
            return xssfCell.getRawValue();

        case BOOLEAN:
            return String.valueOf(xssfCell.getBooleanCellValue());

        default:
            return "";
        }
    }

    @Override
    public int getMergeAcross() {
        // Only a merged region whose top-left corner is this cell counts; a cell inside a region
        // but not at its corner reports 0.
        final int rowIndex = this.cell.getRowIndex();
        final int columnIndex = this.cell.getColumnIndex();

        try {
            for (final CellRangeAddress range : this.cell.getRow().getSheet().getMergedRegions()) {
                if ((range.getFirstRow() == rowIndex) && (range.getFirstColumn() == columnIndex)) {
                    // The result is the number of extra columns covered, so a region over columns
                    // 2 to 4 gives 2, and an unmerged cell gives 0.
                    return range.getLastColumn() - range.getFirstColumn();
                }
            }
        } catch (final IllegalStateException e) {
            final String msg = "Exception getting the worksheet merged regions" + e.getMessage();
            LOGGER.log(Level.FINE, msg, e);
        }

        return 0;
    }

    @Override
    public boolean isEmpty() {
        // This reads the cell data for any cell type; a cell with no data counts as empty.
        return StringUtils.isEmpty(getCellData(this.cell));
    }

    @Override
    public int getIndex() {
        // A null cell has no column, so -1 marks it.
        if (this.cell == null) {
            return -1;
        }
        return this.cell.getColumnIndex();
    }

    @Override
    public String getComment() {
        if (this.cell.getCellComment() == null) {
            return "";
        }
        return this.cell.getCellComment().getString().getString();
    }

    /**
     * Gets the specific attribute metadata found at this cell using the provided function.
     *
     * @param <T> The output of the provided function.
     * @param func Function that will be applied to the {@link DeviceAttributeMetadata} object in order to retrieve
     *         the requested metadata.
     * @return the specific attribute metadata found at this cell.
     */
    private <T> T getAttributeMetadata(final Function<DeviceAttributeMetadata, T> func) {
        // Metadata is looked up by this cell's row and column; without device type metadata each
        // function receives null and falls back to false or null.
        return func.apply(this.dtMeta == null ? null : this.dtMeta.getAttributeMetadata(this.cell.getRow().getRowNum(),
                this.cell.getColumnIndex()));
    }

    @Override
    public boolean isRequiredAttribute() {
        return this.getAttributeMetadata(IS_REQUIRED_ATTRIBUTE_FUNCTION);
    }

    @Override
    public boolean isCaseSensitive() {
        return this.getAttributeMetadata(IS_CASE_SENSITIVE_ATTRIBUTE_FUNCITON);
    }

    @Override
    public String getPrimitiveType() {
        return this.getAttributeMetadata(GET_ATTRIBUTE_PRIMITIVE_TYPE_FUNCTION);
    }

    @Override
    public String getDefaultValue() {
        // The default value row is passed on as a string and parsed back; -1 means the attribute
        // has no default value row.
        final String defaultValueRowStr = this.getAttributeMetadata(GET_ATTRIBUTE_DEFAULT_VALUE_ROW_FUNCTION);
        if (defaultValueRowStr == null || Integer.parseInt(defaultValueRowStr) == -1) {
            return null;
        }
        final int defaultValueRowIndex = Integer.parseInt(defaultValueRowStr);
        // The default value sits in the same column as this cell, on the row named by the
        // metadata.
        final int defaultValueCellIndex = this.cell.getColumnIndex();
        final XSSFRow row = this.cell.getRow().getSheet().getRow(defaultValueRowIndex);
        final XSSFCell defaultValueCell = row.getCell(defaultValueCellIndex);
        return XSSFCellAdapter.getCellData(defaultValueCell);
    }

    @Override
    public String getHRef() {
        return this.cell.getHyperlink() != null ? this.cell.getHyperlink().getAddress() : null;
    }

    @Override
    public void setData(final String data) {
        this.cell.setCellValue(data);

    }

    @Override
    public String getStyleID() {
        if (this.cell == null) {
            return null;
        }

        final XSSFCellStyle style = this.cell.getCellStyle();

        if (style == null) {
            return null;
        }

        // The style identifier here is the style's string form, which may differ from the ids
        // accepted by setStyleID.
        return style.toString();
    }

    @Override
    public void setStyleID(final String styleID) {
        if (this.cell != null) {
            final XSSFWorkbook workbook = this.cell.getRow().getSheet().getWorkbook();

            // An id with no matching style in the workbook leaves the cell's style unchanged.
            StyleFormatConverter.getExistingStyleById(styleID, workbook).ifPresent(this.cell::setCellStyle);
        }
    }

    @Override
    public String getDataType() {
        // Every cell type is reported as "String".
        switch (this.cell.getCellType()) {
        case STRING:
            return "String";
        default:
            return "String";
        }
    }

    @Override
    public Optional<StyleDTO> getStyle() {
        return Optional.of(StyleFormatConverter.convert(this.cell.getCellStyle()));
    }

    @Override
    public void setStyle(final StyleDTO style) {
        // The style is built in the workbook reached through the adapter chain, so the parent row
        // must have a parent worksheet and workbook.
        final XSSFWorkbook workbook = this.parentRow.getParentWorksheet().getParentWorkbook().getUnderlyingWorkbook();
        this.cell.setCellStyle(StyleFormatConverter.convertToXssf(style, workbook));
    }

    /**
     * Gets the {@link XSSFCell} which is adapted.
     *
     * @return the {@link XSSFCell} which is adapted.
     */
    public XSSFCell getCell() {
        return this.cell;
    }
}
