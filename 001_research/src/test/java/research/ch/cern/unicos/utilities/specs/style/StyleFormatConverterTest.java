/*
 * Checks StyleFormatConverter between the two spec formats. It reads style s21 from the XML spec
 * of SpecTestFiles, turns it into an xlsx cell style, and turns that back into an equal StyleDTO.
 * It then builds an xlsx style, adds it to the same XML workbook and finds it again by the id
 * getStyleId gives. StyleDTO equality measures whether a round trip loses nothing.
 */
package research.ch.cern.unicos.utilities.specs.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.microsoft.schemas.office.spreadsheet.Workbook;

import java.io.File;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.SpecTestFiles;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

/**
 * A cell style keeps its look when it goes from one spec format to the other.
 */
public class StyleFormatConverterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Clearing after each test keeps later tests from getting the spec opened from this temporary
   * folder.
   */
  @After
  public void clearCache() {
    SpecFactory.clearCache();
  }

  @Test
  public void stylesCrossFormats() throws Exception {
    File file = SpecTestFiles.xmlSpec(folder.getRoot());
    // The converter works on the underlying XML Workbook, so xmlSpec must give a file that
    // SpecFactory opens as the XML facade.
    Workbook xmlWorkbook = ((XMLInstancesFacade) SpecFactory.getSpec(file.getPath())).getUnderlyingWorkbook();

    // XML to xlsx and back.
    StyleDTO header = StyleFormatConverter.getExistingStyleById("s21", xmlWorkbook).get();
    assertTrue(header.isBold());
    assertEquals("Arial", header.getFontName());
    assertEquals("Solid", header.getFillPattern());
    assertEquals(new Color("#ffff99"), header.getFillColor());
    try (XSSFWorkbook xlsx = new XSSFWorkbook()) {
      CellStyle xlsxStyle = StyleFormatConverter.convertToXssf(header, xlsx);
      assertEquals(header, StyleFormatConverter.convert((XSSFCellStyle) xlsxStyle));
      // Converting an equal DTO again returns the same CellStyle object, so the existing xlsx
      // style is reused.
      assertSame(xlsxStyle, StyleFormatConverter.convertToXssf(StyleFormatConverter.convert((XSSFCellStyle) xlsxStyle), xlsx));

      // xlsx to XML and back: alignment, borders and filling.
      XSSFCellStyle bordered = xlsx.createCellStyle();
      bordered.setAlignment(HorizontalAlignment.CENTER);
      bordered.setBorderBottom(BorderStyle.MEDIUM_DASHED);
      bordered.setBorderTop(BorderStyle.THIN);
      bordered.setFillPattern(FillPatternType.FINE_DOTS);
      bordered.setFillForegroundColor(new XSSFColor(new byte[] {(byte) 0x12, (byte) 0x34, (byte) 0x56}, null));
      StyleDTO dto = StyleFormatConverter.convert(bordered);
      // The id is cleared so that getStyleId must place the style in the XML workbook; it is
      // expected to write the id it chose back into the DTO.
      dto.setId(null);
      String id = StyleFormatConverter.getStyleId(dto, xmlWorkbook);
      assertEquals(id, dto.getId());
      assertEquals(dto, StyleFormatConverter.getExistingStyleById(id, xmlWorkbook).get());
      // A second call with the same DTO gives the same id, so the style is found rather than given
      // a new id.
      assertEquals(id, StyleFormatConverter.getStyleId(dto, xmlWorkbook));
    }
    // The DTO read from s21 still maps to s21 after another style has joined the same workbook.
    assertEquals("s21", StyleFormatConverter.getStyleId(header, xmlWorkbook));
  }
}
