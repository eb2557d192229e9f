/*
 * Maps each 0-based column of an xlsx sheet to the allowed values of its list data validations.
 * getDataValidationMap skips validations of other types, resolves the values of each list
 * validation once with getValues, and gives that list to every column of every region the
 * validation covers. getValues uses the explicit values when they exist. Otherwise it reads the
 * first formula as a defined name or an area reference and collects the non-empty cells it covers.
 * Those cells come from the sheet named in the reference, or from the validated sheet if no sheet
 * is named.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataValidationConstraint.ValidationType;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Allows to get the list data validations of an xlsx worksheet.
 */
public final class XSSFDataValidationParser {

    private static final Logger LOGGER = Logger.getLogger(XSSFDataValidationParser.class.getName());

    private XSSFDataValidationParser() {
    }

    /**
     * Gets a &lt;col (0-based position)&gt;&lt;list-of-values&gt; map for the worksheet. Only list validations
     * are taken; their values are either written in the validation or read from the cells of the
     * range (or named range) the validation refers to.
     *
     * @param sheet Sheet to parse.
     * @return the allowed values per 0-based column.
     */
    public static Map<Integer, List<String>> getDataValidationMap(final XSSFSheet sheet) {
        Map<Integer, List<String>> dataValidationMap = new HashMap<>();
        // When several validations cover the same column, the later one wins because put replaces
        // the earlier entry.
        for (XSSFDataValidation validation : sheet.getDataValidations()) {
            if (validation.getValidationConstraint().getValidationType() != ValidationType.LIST) {
                continue;
            }
            List<String> values = getValues(sheet.getWorkbook(), validation, sheet);
            // All columns of one validation share the same list instance. A region B2:D10 gives
            // keys 1, 2 and 3.
            for (CellRangeAddress range : validation.getRegions().getCellRangeAddresses()) {
                for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
                    dataValidationMap.put(col, values);
                }
            }
        }
        return dataValidationMap;
    }

    private static List<String> getValues(final XSSFWorkbook workbook, final XSSFDataValidation validation,
            final XSSFSheet sheet) {
        String[] explicitValues = validation.getValidationConstraint().getExplicitListValues();
        if (explicitValues != null) {
            // The values are copied into an ArrayList, so the caller gets a list it can change.
            return new ArrayList<>(Arrays.asList(explicitValues));
        }

        List<String> values = new ArrayList<>();
        String formula = validation.getValidationConstraint().getFormula1();
        // A validation with no formula gives an empty list.
        if (StringUtils.isEmpty(formula)) {
            return values;
        }
        // The leading "=" is removed so that "=Colours" can be found as the defined name
        // "Colours".
        if (formula.startsWith("=")) {
            formula = formula.substring(1);
        }

        try {
            XSSFName name = workbook.getName(formula);
            // A known name is replaced by the formula it refers to. Any other text is parsed as an
            // area, such as "Lists!$A$1:$A$5".
            String reference = name != null ? name.getRefersToFormula() : formula;
            AreaReference area = new AreaReference(reference, workbook.getSpreadsheetVersion());
            String sheetName = area.getFirstCell().getSheetName();
            // If the sheet named in the reference is not in the workbook, the result is an empty
            // list.
            XSSFSheet valuesSheet = sheetName == null ? sheet : workbook.getSheet(sheetName);
            if (valuesSheet == null) {
                return values;
            }
            for (CellReference cellReference : area.getAllReferencedCells()) {
                // Missing rows and empty values are skipped, so blank cells in the range add
                // nothing.
                XSSFRow row = valuesSheet.getRow(cellReference.getRow());
                String value = row == null ? null : XSSFCellAdapter.getCellData(row.getCell(cellReference.getCol()));
                if (!StringUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // A reference that cannot be parsed is logged at FINE, and the values collected before
            // the failure are returned.
            LOGGER.log(Level.FINE, "Exception reading the values of the data validation " + formula, e);
        }
        return values;
    }
}
