/*
 * Turns a StyleDTO into a new XML spreadsheet Style, copying its id, name and parent along with
 * its alignment, borders, font and interior. Sides without a line are left out of Borders. Font is
 * always set even when empty, while Alignment and Interior are set only when the DTO holds them.
 */
package research.ch.cern.unicos.utilities.specs.style;

import com.microsoft.schemas.office.spreadsheet.Borders;
import com.microsoft.schemas.office.spreadsheet.Font;
import com.microsoft.schemas.office.spreadsheet.Interior;
import com.microsoft.schemas.office.spreadsheet.Style;

import java.math.BigDecimal;

/**
 * Creates the XML spreadsheet style a {@link StyleDTO} describes.
 */
class StyleXMLBuilder
{
  /** The style to create. **/
  private final StyleDTO style;

  StyleXMLBuilder(final StyleDTO theStyle)
  {
    style = theStyle;
  }

  /**
   * @return the new XML style, with the id, name and parent of the DTO.
   */
  Style build()
  {
    Style xmlStyle = new Style();
    xmlStyle.setID(style.getId());
    xmlStyle.setName(style.getName());
    xmlStyle.setParent(style.getParent());

    Alignment alignment = style.getAlignment();
    if (alignment != null)
    {
      com.microsoft.schemas.office.spreadsheet.Alignment xmlAlignment =
          new com.microsoft.schemas.office.spreadsheet.Alignment();
      if (alignment.getHorizontalAlignment() != null)
      {
        xmlAlignment.setHorizontal(alignment.getHorizontalAlignment().getXmlAlignment());
      }
      if (alignment.getVerticalAlignment() != null)
      {
        xmlAlignment.setVertical(alignment.getVerticalAlignment().getXmlAlignment());
      }
      xmlStyle.setAlignment(xmlAlignment);
    }

    // Borders is set even when no side has a line, which gives an empty Borders element.
    Borders borders = new Borders();
    addBorder(borders, "Bottom", style.getBottomBorder());
    addBorder(borders, "Left", style.getLeftBorder());
    addBorder(borders, "Right", style.getRightBorder());
    addBorder(borders, "Top", style.getTopBorder());
    xmlStyle.setBorders(borders);

    Font font = new Font();
    font.setFontName(style.getFontName());
    if (style.getFontSize() != null)
    {
      font.setSize(BigDecimal.valueOf(style.getFontSize()));
    }
    if (style.isBold())
    {
      // Bold and Italic are written as 1 only when true; otherwise they stay unset, and
      // StyleDTOBuilder reads that back as false.
      font.setBold((short) 1);
    }
    if (style.isItalic())
    {
      font.setItalic((short) 1);
    }
    if (style.isUnderline())
    {
      // Every underline is written as "Single", because the DTO keeps only whether there is one.
      font.setUnderline("Single");
    }
    if (style.getFontColor() != null)
    {
      // getRgb gives the "#RRGGBB" form, which Color.fromXml reads back.
      font.setColor(style.getFontColor().getRgb());
    }
    xmlStyle.setFont(font);

    if (style.getFillPattern() != null)
    {
      Interior interior = new Interior();
      interior.setPattern(style.getFillPattern());
      if (style.getFillColor() != null)
      {
        interior.setColor(style.getFillColor().getRgb());
      }
      xmlStyle.setInterior(interior);
    }
    return xmlStyle;
  }

  private static void addBorder(final Borders borders, final String position, final Border border)
  {
    // Null or NONE line styles are skipped, so reading the output back gives null for that side,
    // as the DTO had.
    if ((border == null) || (border.getLineStyle() == null) || (border.getLineStyle() == LineStyle.NONE))
    {
      return;
    }
    com.microsoft.schemas.office.spreadsheet.Border xmlBorder = new com.microsoft.schemas.office.spreadsheet.Border();
    xmlBorder.setPosition(position);
    xmlBorder.setLineStyle(border.getLineStyle().getXmlStyle());
    // The weight comes from the line style; for example, MEDIUM_DASHED writes "Dash" with weight
    // 2, which LineStyle.fromXml maps back to MEDIUM_DASHED rather than DASHED.
    xmlBorder.setWeight(border.getLineStyle().getWeight());
    borders.getBorder().add(xmlBorder);
  }
}
