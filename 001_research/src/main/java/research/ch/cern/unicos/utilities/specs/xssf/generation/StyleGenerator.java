package research.ch.cern.unicos.utilities.specs.xssf.generation;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.ISpecificationAttribute;

/**
 * Creates the cell styles of a generated specs workbook. Each style is created once per workbook
 * and shared by all the cells using it.
 */
public class StyleGenerator {

  /**
   * Background colours of the attribute families in the documentation sheet, used in turn; the same
   * colours as the specification attributes of the device type sheets.
   */
  private static final Color[] FAMILY_COLORS = { new Color(204, 255, 204), new Color(255, 255, 153), new Color(204, 236, 255),
      new Color(255, 204, 153), new Color(230, 204, 255), new Color(204, 255, 255) };

  /** Background colours of the documentation rows, alternating from one element to the next. */
  private static final Color[] DOCUMENTATION_COLORS = { Color.WHITE, new Color(242, 242, 242) };

  private static final Color DEFAULT_VALUE_COLOR = new Color(255, 255, 204);
  private static final Color TITLE_COLOR = new Color(217, 217, 217);

  private XSSFWorkbook workbook;
  /**
   * Cached styles keyed by name. A style belongs to the workbook it was created in.
   */
  private final Map<String, XSSFCellStyle> styles = new HashMap<>();

  /**
   * Sets the workbook where the styles are created. The styles of a previous workbook are
   * forgotten.
   * 
   * @param workbook is the workbook being generated
   */
  public void setWorkbook(XSSFWorkbook workbook) {
    this.workbook = workbook;
    // Styles created for another workbook cannot be applied here, so they are dropped.
    styles.clear();
  }

  /**
   * @return the style of titles and labels: bold on grey
   */
  public XSSFCellStyle getTitleStyle() {
    // The workbook must be set before any style is requested.
    return styles.computeIfAbsent("title", key -> {
      XSSFCellStyle style = createBorderedStyle(TITLE_COLOR);
      style.setFont(createFont(Color.BLACK, true));
      return style;
    });
  }

  /**
   * @return the style of the hyperlinks to the documentation sheet
   */
  public XSSFCellStyle getLinkStyle() {
    return styles.computeIfAbsent("link", key -> {
      XSSFCellStyle style = workbook.createCellStyle();
      XSSFFont font = createFont(Color.BLUE, false);
      font.setUnderline(FontUnderline.SINGLE);
      style.setFont(font);
      style.setAlignment(HorizontalAlignment.CENTER);
      return style;
    });
  }

  /**
   * @return the style of the default value cells, kept as text
   */
  public XSSFCellStyle getDefaultValueStyle() {
    return styles.computeIfAbsent("defaultValue", key -> {
      XSSFCellStyle style = createBorderedStyle(DEFAULT_VALUE_COLOR);
      style.setAlignment(HorizontalAlignment.CENTER);
      // The text format "@" keeps values as typed, for example the leading zeros of 007.
      style.setDataFormat(workbook.createDataFormat().getFormat("@"));
      return style;
    });
  }

  /**
   * Gets the style of a header cell of a device type sheet, in the colours of the attribute.
   * 
   * @param attribute is the specification attribute of the column
   * @param isLast is true for the last header row, which holds the attribute names
   * @return the header style
   */
  public XSSFCellStyle getHeaderStyle(ISpecificationAttribute attribute, boolean isLast) {
    return getHeaderStyle(attribute.getBackgroundColor(), attribute.getForegroundColor(), isLast);
  }

  /**
   * Gets the style of a header cell of the documentation sheet.
   * 
   * @param familyIndex is the index of the attribute family, which selects the background colour
   * @param valueRequired is true when the attribute requires a value, written in red
   * @param isLast is true for the last header row
   * @return the header style
   */
  public XSSFCellStyle getHeaderStyle(int familyIndex, boolean valueRequired, boolean isLast) {
    // floorMod keeps negative indexes in range: -1 gives the last colour and 7 gives the second.
    Color background = FAMILY_COLORS[Math.floorMod(familyIndex, FAMILY_COLORS.length)];
    return getHeaderStyle(background, valueRequired ? Color.RED : Color.BLACK, isLast);
  }

  /**
   * Gets the style of a documentation element; consecutive elements alternate their background.
   * 
   * @param elementIndex is the index of the documentation element
   * @return the documentation style
   */
  public XSSFCellStyle getDocumentationStyle(int elementIndex) {
    // Even indexes give white and odd ones light grey.
    final int colorIndex = elementIndex % DOCUMENTATION_COLORS.length;
    return styles.computeIfAbsent("documentation" + colorIndex, key -> {
      XSSFCellStyle style = createBorderedStyle(DOCUMENTATION_COLORS[colorIndex]);
      style.setVerticalAlignment(VerticalAlignment.TOP);
      return style;
    });
  }

  private XSSFCellStyle getHeaderStyle(Color background, Color foreground, boolean isLast) {
    // Attributes with the same colours and the same isLast share one style. Example: white on
    // black, not last, gives header-1_-16777216_false.
    String key = "header" + background.getRGB() + "_" + foreground.getRGB() + "_" + isLast;
    return styles.computeIfAbsent(key, k -> {
      XSSFCellStyle style = createBorderedStyle(background);
      // Each style gets its own font; because styles are cached, this creates one font per style.
      style.setFont(createFont(foreground, true));
      style.setAlignment(HorizontalAlignment.CENTER);
      style.setVerticalAlignment(VerticalAlignment.CENTER);
      // The row of the attribute names is closed by a thicker line above the instances.
      if (isLast) {
        style.setBorderBottom(BorderStyle.MEDIUM);
      }
      return style;
    });
  }

  private XSSFCellStyle createBorderedStyle(Color background) {
    XSSFCellStyle style = workbook.createCellStyle();
    // The visible fill is the foreground colour of a solid pattern.
    style.setFillForegroundColor(toXSSFColor(background));
    style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    style.setBorderTop(BorderStyle.THIN);
    style.setBorderBottom(BorderStyle.THIN);
    style.setBorderLeft(BorderStyle.THIN);
    style.setBorderRight(BorderStyle.THIN);
    return style;
  }

  private XSSFFont createFont(Color color, boolean bold) {
    XSSFFont font = workbook.createFont();
    font.setColor(toXSSFColor(color));
    font.setBold(bold);
    return font;
  }

  private XSSFColor toXSSFColor(Color color) {
    // Colours are resolved against the indexed palette of the workbook.
    return new XSSFColor(color, workbook.getStylesSource().getIndexedColors());
  }
}
