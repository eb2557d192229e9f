package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellStyle;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellStyles;

/**
 * Finds the cell styles of an xlsx workbook by the ids the spec adapters use.
 */
public final class XSSFStyleHelper {

    private XSSFStyleHelper() {
    }

    /**
     * Gets a cell style of the workbook. The id is either the index of a cell style (as
     * {@link research.ch.cern.unicos.utilities.specs.style.StyleFormatConverter#convert} gives it) or
     * the name of a named cell style (with or without the "Excel Built-in " prefix); a named style
     * gives the first cell style based on it.
     *
     * @param workbook the workbook.
     * @param styleId the style id, may be null.
     * @return the cell style, or null when no style has that id.
     */
    public static CellStyle getStyle(final XSSFWorkbook workbook, final String styleId) {
        if (styleId == null || styleId.isEmpty()) {
            return null;
        }

        // An id made only of digits is a cell style index, and an index past the last style gives
        // null.
        if (styleId.chars().allMatch(Character::isDigit)) {
            int index = Integer.parseInt(styleId);
            return index < workbook.getNumCellStyles() ? workbook.getCellStyleAt(index) : null;
        }

        CTCellStyles cellStyles = workbook.getStylesSource().getCTStylesheet().getCellStyles();
        // A workbook without named cell styles has no cellStyles element.
        if (cellStyles == null) {
            return null;
        }
        List<CTCellStyle> cellStyleList = cellStyles.getCellStyleList();
        for (CTCellStyle ctCellStyle : cellStyleList) {
            // The prefix is removed from the stored name, so the id is compared against the bare
            // style name.
            String name = ctCellStyle.getName() == null ? null : ctCellStyle.getName().replaceAll("Excel Built-in ", "");
            if (styleId.equals(name)) {
                return findCellStyleForXfId(workbook, ctCellStyle.getXfId());
            }
        }
        return null;
    }

    /**
     * @return the first cell style whose parent style record is xfId, or null.
     */
    private static CellStyle findCellStyleForXfId(final XSSFWorkbook workbook, final long xfId) {
        for (int i = 0; i < workbook.getNumCellStyles(); i++) {
            XSSFCellStyle style = workbook.getCellStyleAt(i);
            // Only cell formats that set xfId are compared, and the first match in index order
            // wins.
            if (style.getCoreXf().isSetXfId() && style.getCoreXf().getXfId() == xfId) {
                return style;
            }
        }
        return null;
    }
}
