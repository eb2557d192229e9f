/*
 * Turns a StyleDTO into a new POI cell style created in the given workbook. build copies the
 * alignment, the four borders with their colours, a font and a filling, setting only what the DTO
 * holds, so unset parts keep the defaults of a new cell style. Fill patterns are looked up by name
 * in StyleDTOBuilder.XML_PATTERNS, the same table the reverse mapping uses.
 */
package research.ch.cern.unicos.utilities.specs.style;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Creates, in an xlsx workbook, the cell style a {@link StyleDTO} describes.
 */
class StyleXLSXBuilder
{
  /** The style to create. **/
  private final StyleDTO style;

  StyleXLSXBuilder(final StyleDTO theStyle)
  {
    style = theStyle;
  }

  /**
   * @param workbook the workbook the style is added to.
   * @return the new cell style.
   */
  CellStyle build(final XSSFWorkbook workbook)
  {
    XSSFCellStyle cellStyle = workbook.createCellStyle();

    Alignment alignment = style.getAlignment();
    if (alignment != null)
    {
      if (alignment.getHorizontalAlignment() != null)
      {
        cellStyle.setAlignment(alignment.getHorizontalAlignment().getXlsxAlignment());
      }
      if (alignment.getVerticalAlignment() != null)
      {
        cellStyle.setVerticalAlignment(alignment.getVerticalAlignment().getXlsxAlignment());
      }
    }

    // Border styles are always set, and a null border or line style gives NONE.
    cellStyle.setBorderBottom(borderStyle(style.getBottomBorder()));
    cellStyle.setBorderLeft(borderStyle(style.getLeftBorder()));
    cellStyle.setBorderRight(borderStyle(style.getRightBorder()));
    cellStyle.setBorderTop(borderStyle(style.getTopBorder()));
    // A colour is applied only when present; otherwise the default border colour stays.
    if (borderColor(style.getBottomBorder()) != null)
    {
      cellStyle.setBottomBorderColor(borderColor(style.getBottomBorder()).toXssf());
    }
    if (borderColor(style.getLeftBorder()) != null)
    {
      cellStyle.setLeftBorderColor(borderColor(style.getLeftBorder()).toXssf());
    }
    if (borderColor(style.getRightBorder()) != null)
    {
      cellStyle.setRightBorderColor(borderColor(style.getRightBorder()).toXssf());
    }
    if (borderColor(style.getTopBorder()) != null)
    {
      cellStyle.setTopBorderColor(borderColor(style.getTopBorder()).toXssf());
    }

    // A font is created only when the DTO holds some font property, so a style without one does
    // not add a font to the workbook.
    if ((style.getFontName() != null) || (style.getFontSize() != null) || style.isBold() || style.isItalic()
        || style.isUnderline() || (style.getFontColor() != null))
    {
      XSSFFont font = workbook.createFont();
      if (style.getFontName() != null)
      {
        font.setFontName(style.getFontName());
      }
      if (style.getFontSize() != null)
      {
        // setFontHeight takes points as a double, the same unit fontSize holds.
        font.setFontHeight(style.getFontSize());
      }
      font.setBold(style.isBold());
      font.setItalic(style.isItalic());
      font.setUnderline(style.isUnderline() ? FontUnderline.SINGLE : FontUnderline.NONE);
      if (style.getFontColor() != null)
      {
        font.setColor(style.getFontColor().toXssf());
      }
      cellStyle.setFont(font);
    }

    if (style.getFillPattern() != null)
    {
      // A pattern name means there is a filling, and its colour goes to the foreground colour, the
      // one a solid fill shows.
      cellStyle.setFillPattern(fillPattern(style.getFillPattern()));
      if (style.getFillColor() != null)
      {
        cellStyle.setFillForegroundColor(style.getFillColor().toXssf());
      }
    }
    return cellStyle;
  }

  private static BorderStyle borderStyle(final Border border)
  {
    return ((border == null) || (border.getLineStyle() == null)) ? BorderStyle.NONE
        : border.getLineStyle().getXlsxStyle();
  }

  private static Color borderColor(final Border border)
  {
    return (border == null) ? null : border.getColor();
  }

  /**
   * @return the xlsx pattern of an XML pattern name; solid for an unknown name.
   */
  private static FillPatternType fillPattern(final String pattern)
  {
    // The lookup ignores case, and the array index is the FillPatternType code; for example,
    // "Gray50" at index 2 gives FillPatternType.forInt(2).
    for (int i = 0; i < StyleDTOBuilder.XML_PATTERNS.length; i++)
    {
      if (StyleDTOBuilder.XML_PATTERNS[i].equalsIgnoreCase(pattern))
      {
        return FillPatternType.forInt(i);
      }
    }
    // An unknown name falls back to a solid fill rather than none, so the fill colour is still
    // applied.
    return FillPatternType.SOLID_FOREGROUND;
  }
}
