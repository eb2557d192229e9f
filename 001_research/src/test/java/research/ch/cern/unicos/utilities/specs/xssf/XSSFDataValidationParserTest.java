/*
 * Builds a Valve sheet with three validations: an explicit list, a list taken from a range on a
 * second sheet, and an integer range. It checks that getDataValidationMap keys the allowed values
 * by column index.
 */
package research.ch.cern.unicos.utilities.specs.xssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * List validations give the allowed values per column, written in the validation or in a range.
 */
public class XSSFDataValidationParserTest {

  @Test
  public void listValidationsPerColumn() throws Exception {
    try (XSSFWorkbook workbook = new XSSFWorkbook()) {
      XSSFSheet sheet = workbook.createSheet("Valve");
      XSSFSheet values = workbook.createSheet("DataValidation");
      // Row index 3 is the fourth row, the row that $A$4:$B$4 points to.
      XSSFRow row = values.createRow(3);
      row.createCell(0).setCellValue("Auto");
      row.createCell(1).setCellValue("Manual");

      XSSFDataValidationHelper helper = new XSSFDataValidationHelper(sheet);
      sheet.addValidationData(helper.createValidation(helper.createExplicitListConstraint(new String[] {"m", "bar"}),
          new CellRangeAddressList(8, 100, 1, 2)));
      sheet.addValidationData(helper.createValidation(helper.createFormulaListConstraint("'DataValidation'!$A$4:$B$4"),
          new CellRangeAddressList(8, 100, 4, 4)));
      // An integer constraint is not a list, so column 5 gets no entry.
      sheet.addValidationData(helper.createValidation(helper.createIntegerConstraint(0, "0", "10"),
          new CellRangeAddressList(8, 100, 5, 5)));

      Map<Integer, List<String>> map = XSSFDataValidationParser.getDataValidationMap(sheet);

      assertEquals(Arrays.asList("m", "bar"), map.get(1));
      assertEquals(Arrays.asList("m", "bar"), map.get(2));
      // The formula is resolved to the values in cells A4 and B4 of the DataValidation sheet.
      assertEquals(Arrays.asList("Auto", "Manual"), map.get(4));
      assertFalse(map.containsKey(5));
    }
  }
}
