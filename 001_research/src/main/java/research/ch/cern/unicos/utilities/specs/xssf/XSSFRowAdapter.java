package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellStyle;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellStyles;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTStylesheet;

import research.ch.cern.unicos.utilities.specs.ICell;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.style.StyleDTO;
import research.ch.cern.unicos.utilities.specs.style.StyleFormatConverter;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Adapter class for the {@link XSSFRow}.
 */
public class XSSFRowAdapter implements IRow {
    /**
     * The {@link XSSFRow} instance which is adapted.
     */
    private final XSSFRow row;

    /**
     * The device type metadata containing the metadata about the attributes of the device type.
     */
    private final DeviceTypeMetadata dtMeta;

    /**
     * The worksheet that this row adapter belongs to.
     */
    private final XSSFWorksheetAdapter parentWorksheet;

    /**
     * The logger of this class.
     */
    private static final Logger LOGGER = Logger.getLogger(XSSFRowAdapter.class.getName());

    /**
     * Creates an {@link XSSFRow} adapter.
     *
     * @param row the {@link XSSFRow} instance which is adapted.
     * @param dtMeta The device type metadata containing the metadata about the attributes of the device type.
     * @param xssfWorksheetAdapter The worksheet that this row adapter belongs to.
     */
    public XSSFRowAdapter(final XSSFRow row, final DeviceTypeMetadata dtMeta, final XSSFWorksheetAdapter xssfWorksheetAdapter) {
        this.row = row;
        this.dtMeta = dtMeta;
        this.parentWorksheet = xssfWorksheetAdapter;
    }

    /**
     * Gets the {@link XSSFRow} which is adapted.
     *
     * @return the {@link XSSFRow} which is adapted.
     */
    public XSSFRow getRow() {
        return this.row;
    }

    @Override
    public int getCellCount() {
        // getLastCellNum is one past the last column index, or -1 for a row with no cells, so this
        // is a column count, not a cell count.
        return this.row.getLastCellNum();
    }

    @Override
    public int getNumColumns() {
        return this.row.getLastCellNum();
    }

    @Override
    public ICell getFirstMergedCell(final int mergeIndex) {
        int mergeCounter = 0;
        int cellIndex = 0;
        // Regions are walked in column order while cellIndex tracks the first physical column not
        // yet accounted for and mergeCounter the logical cells passed so far.
        for (final CellRangeAddress range : this.getRowMergedRegions()) {
            // The target is exactly the cell at the current position, which may be the start of
            // this region.
            if (mergeIndex == mergeCounter) {
                return this.createCellAdapter(this.row.getCell(cellIndex));
            }
            // The target lies among the unmerged columns before this region. Example: cellIndex 0,
            // counter 0, region starting at column 3, mergeIndex 2 returns column 2.
            if ((mergeIndex - mergeCounter) <= (range.getFirstColumn() - cellIndex)) {
                return this.createCellAdapter(this.row.getCell((mergeIndex - mergeCounter) + cellIndex));
            }
            // When the region starts right at cellIndex it counts as one logical cell and the walk
            // jumps past its last column.
            if (range.getFirstColumn() == cellIndex) {
                cellIndex = range.getLastColumn() + 1;
                mergeCounter++;
            } else {
                // Otherwise the gap columns before the region plus the region itself are counted.
                // Example: cellIndex 0, region columns 3 to 5, counter grows by 4 and cellIndex
                // becomes 6.
                mergeCounter += range.getFirstColumn() - cellIndex + 1;
                cellIndex = range.getLastColumn() + 1;
            }
        }
        if (mergeIndex == mergeCounter) {
            return this.createCellAdapter(this.row.getCell(cellIndex));
        }
        // After the last region the remaining logical cells map one to one onto columns.
        cellIndex += mergeIndex - mergeCounter;
        // An index past the row's last column has no cell, so null is returned.
        if (cellIndex >= this.getNumColumns()) {
            return null;
        }
        return this.createCellAdapter(this.row.getCell(cellIndex));
    }

    /**
     * Gets the cell range addresses for all the merged regions in the parent sheet that this row belongs to filtered by
     * the row index of the merged region to be the same as the row index of this row and ordered by the first column of
     * the merged region.
     * @return ordered list of cell ranges.
     */
    private List<CellRangeAddress> getRowMergedRegions() {
        try {
            // Only regions whose first row is this row count; a region that starts on an earlier
            // row and spans this one is left out.
            return this.row.getSheet().getMergedRegions().stream().filter(range -> range.getFirstRow() == this.row.getRowNum()).sorted(Comparator.comparing(CellRangeAddressBase::getFirstColumn)).collect(Collectors.toList());
        } catch (final IllegalStateException e) {
            final String msg = "Exception getting the worksheet merged regions" + e.getMessage();
            LOGGER.log(Level.FINE, msg, e);
            return new ArrayList<>();
        }
    }

    /**
     * Creates a cell adapter for the provided {@link XSSFCell}.
     *
     * @param cell
     *            the instance of {@link XSSFCell} to be adapted.
     * @return a cell adapter.
     */
    private ICell createCellAdapter(final XSSFCell cell) {
        return new XSSFCellAdapter(cell, this.dtMeta, this);
    }

    @Override
    public ICell getCell(final int cellIndex) {
        // A missing cell comes back as a new blank cell, so the adapter never wraps null here.
        return this.createCellAdapter(this.row.getCell(cellIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK));
    }

    @Override
    public boolean isEmptyDataRow() {
        if (this.row == null) {
            return true;
        }

        // A row is empty only when every cell up to the last column has empty data; blank cells
        // count as empty.
        for (int i = 0; i < this.getNumColumns(); i++) {
        	final ICell cell = this.getCell(i);

            final boolean cellIsEmpty = cell == null ? true : StringUtils.isEmpty(cell.getData());
            if (!cellIsEmpty) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ICell createCell(final int cellIndex) {
    	// An index inside the existing columns returns the existing cell and keeps its contents.
    	if(cellIndex < this.getCellCount()) {
    		return this.getCell(cellIndex);
    	}
    	
        return this.createCellAdapter(this.row.createCell(cellIndex));
    }

	@Override
	public ICell createCell() {
		return this.createCellAdapter(this.row.createCell(this.getNextCellIndex()));
	}

    private int getNextCellIndex() {
        // A row with no cells reports -1, so the new cell goes to column 0; otherwise it is
        // appended after the last column.
        return this.getCellCount()==-1? 0 : this.getCellCount();
    }

    @Override
    public ICell createCell(final String styleId, final String dataType, final String content) {
        final XSSFCell cell = this.row.createCell(this.getNextCellIndex());

        setCellStyle(cell, styleId);

        // Every data type maps to a string cell type.
        cell.setCellType(getCellType(dataType));
        cell.setCellValue(content);
        return this.createCellAdapter(cell);
    }

    /**
     * Sets the CellStyle for the provided cell with the provided styleId.  If the style is not found than no style is set.
     * @param cell the cell to set the style to.
     * @param styleId the style to set to the cell.
     */
    private void setCellStyle(final XSSFCell cell, final String styleId) {
        final CellStyle style = XSSFStyleHelper.getStyle(cell.getRow().getSheet().getWorkbook(), styleId);
        if (style != null) {
        	cell.setCellStyle(style);
        }
    }

    /**
     *
     * @param type the excel cell type.
     * @return the corresponding CellType for the provided string.
     */
    private CellType getCellType(final String type) {
        switch (type) {
            case "String":
                return CellType.STRING;
            default:
                return CellType.STRING;
        }
    }

    @Override
    public ICell createCell(final String styleId, final String dataType, final String label, final String link) {
        final ICell cell = this.createCell(styleId, dataType, label);
        // The cast holds because createCell always wraps its cell in an XSSFCellAdapter.
        final XSSFCell xssfCell = ((XSSFCellAdapter) cell).getCell();

        final XSSFWorkbook workbook = xssfCell.getRow().getSheet().getWorkbook();

        final XSSFHyperlink hyperlink = workbook.getCreationHelper().createHyperlink(HyperlinkType.URL);
        hyperlink.setLabel(label);
        hyperlink.setAddress(link);

        xssfCell.setHyperlink(hyperlink);
        // The label is written again after the hyperlink is attached, and the style reapplied, so
        // the cell shows the label with the requested style.
        xssfCell.setCellValue(label);

        setCellStyle(xssfCell, styleId);

        return cell;
    }

    @Override
    public String getStyleID() {
        final XSSFCellStyle style = this.row.getRowStyle();

        if (style == null) {
            return null;
        }

        // The row style's named style is found through its xfId in the stylesheet's cell style
        // list.
        final long xfId = style.getCoreXf().getXfId();
        final CTCellStyle ctCellStyle = this.getCTCellStyleForXFID(this.row.getSheet().getWorkbook(), xfId);
        // Only custom built-in named styles give an id, with the "Excel Built-in " prefix
        // stripped; any other style yields null.
        if ((ctCellStyle != null) && ctCellStyle.getCustomBuiltin()) {
            if (ctCellStyle.getName() != null) {
                return ctCellStyle.getName().replaceAll("Excel Built-in ", "");
            }
        }

        return null;
    }

    @Override
    public void setStyleID(final String styleID) {
        final Optional<CellStyle> style = StyleFormatConverter.getExistingStyleById(styleID, this.getParentWorksheet().getParentWorkbook().getUnderlyingWorkbook());
        style.ifPresent(this.row::setRowStyle);
    }

    @Override
    public XSSFWorksheetAdapter getParentWorksheet() {
        return this.parentWorksheet;
    }

    /**
     * Gets the {@link CTCellStyle} instance for the provided workbook and xfId.
     * @param workbook the workbook that contains the styles.
     * @param xfId the id of the style to search for.
     * @return the {@link CTCellStyle} instance for the provided workbook and xfId.
     */
    private CTCellStyle getCTCellStyleForXFID(final XSSFWorkbook workbook, final long xfId) {
        final CTStylesheet ctStylesheet = workbook.getStylesSource().getCTStylesheet();
        CTCellStyle result = null;

        final CTCellStyles cellStyles = ctStylesheet.getCellStyles();
        final List<CTCellStyle> cellStyleList = cellStyles.getCellStyleList();

        for (final CTCellStyle ctCellStyle : cellStyleList) {
            // The first named style with a matching xfId wins; none found gives null.
            if (ctCellStyle.getXfId() == xfId) {
                result = ctCellStyle;
                break;
            }
        }
        return result;
    }

    @Override
    public Optional<StyleDTO> getStyle() {
        // A row that does not exist in the sheet gives an empty result rather than an error.
        return Optional.ofNullable(this.row).map(XSSFRow::getRowStyle).map(StyleFormatConverter::convert);
    }

    @Override
    public void setStyle(final StyleDTO style) {
        final XSSFWorkbook workbook = this.getParentWorksheet().getParentWorkbook().getUnderlyingWorkbook();
        // Setting a style on a row that does not exist does nothing.
        Optional.ofNullable(this.row).ifPresent(r -> r.setRowStyle(StyleFormatConverter.convertToXssf(style, workbook)));

    }
}
