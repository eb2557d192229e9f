package research.ch.cern.unicos.utilities.specs.style;

import java.util.Objects;

/**
 * A cell style in a form common to the xlsx and the XML spreadsheet formats: alignment, borders,
 * font and filling. Built by {@link StyleDTOBuilder} from either format and turned back into
 * either format by {@link StyleXLSXBuilder} and {@link StyleXMLBuilder}. Equality only looks at
 * the look of the style, not at its id, name or parent.
 */
public class StyleDTO
{
  /** Id of the style in its workbook, may be null for a new style. **/
  private String id;

  /** Name of the style (XML format only). **/
  private String name;

  /** Id of the parent style (XML format only). **/
  private String parent;

  private Alignment alignment;

  private Border bottomBorder;

  private Border leftBorder;

  private Border rightBorder;

  private Border topBorder;

  private String fontName;

  /** Font size in points. **/
  private Double fontSize;

  private boolean bold;

  private boolean italic;

  private boolean underline;

  private Color fontColor;

  private Color fillColor;

  /** Fill pattern, with its XML name ("Solid", "None"...), null for no filling. **/
  private String fillPattern;

  /**
   * Package-private, so instances come only from StyleDTOBuilder or other code in this package.
   */
  StyleDTO()
  {
  }

  public String getId()
  {
    return id;
  }

  /**
   * id takes no part in equals or hashCode, so it can be changed while the style sits in a hash
   * set.
   */
  public void setId(final String theId)
  {
    id = theId;
  }

  public String getName()
  {
    return name;
  }

  void setName(final String theName)
  {
    name = theName;
  }

  public String getParent()
  {
    return parent;
  }

  void setParent(final String theParent)
  {
    parent = theParent;
  }

  Alignment getAlignment()
  {
    return alignment;
  }

  void setAlignment(final Alignment theAlignment)
  {
    alignment = theAlignment;
  }

  Border getBottomBorder()
  {
    return bottomBorder;
  }

  Border getLeftBorder()
  {
    return leftBorder;
  }

  Border getRightBorder()
  {
    return rightBorder;
  }

  Border getTopBorder()
  {
    return topBorder;
  }

  void setBorders(final Border bottom, final Border left, final Border right, final Border top)
  {
    bottomBorder = bottom;
    leftBorder = left;
    rightBorder = right;
    topBorder = top;
  }

  public String getFontName()
  {
    return fontName;
  }

  public Double getFontSize()
  {
    return fontSize;
  }

  public boolean isBold()
  {
    return bold;
  }

  public boolean isItalic()
  {
    return italic;
  }

  public boolean isUnderline()
  {
    return underline;
  }

  public Color getFontColor()
  {
    return fontColor;
  }

  /**
   * All six font fields are replaced together. A null name or size means the value is not set.
   */
  void setFont(final String theName, final Double theSize, final boolean isBold, final boolean isItalic,
               final boolean isUnderline, final Color theColor)
  {
    fontName = theName;
    fontSize = theSize;
    bold = isBold;
    italic = isItalic;
    underline = isUnderline;
    fontColor = theColor;
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public String getFillPattern()
  {
    return fillPattern;
  }

  void setFilling(final Color theColor, final String thePattern)
  {
    fillColor = theColor;
    fillPattern = thePattern;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof StyleDTO))
    {
      return false;
    }
    StyleDTO other = (StyleDTO) o;
    // Alignment and borders are compared by their toString text. Two nulls both become "null" and
    // compare equal.
    return Objects.equals(String.valueOf(alignment), String.valueOf(other.alignment))
        && Objects.equals(String.valueOf(bottomBorder), String.valueOf(other.bottomBorder))
        && Objects.equals(String.valueOf(leftBorder), String.valueOf(other.leftBorder))
        && Objects.equals(String.valueOf(rightBorder), String.valueOf(other.rightBorder))
        && Objects.equals(String.valueOf(topBorder), String.valueOf(other.topBorder))
        && Objects.equals(fontName, other.fontName) && Objects.equals(fontSize, other.fontSize)
        && (bold == other.bold) && (italic == other.italic) && (underline == other.underline)
        && Objects.equals(fontColor, other.fontColor) && Objects.equals(fillColor, other.fillColor)
        && Objects.equals(fillPattern, other.fillPattern);
  }

  @Override
  public int hashCode()
  {
    // This must use the same fields and the same String.valueOf forms as equals, or equal styles
    // could hash differently.
    return Objects.hash(String.valueOf(alignment), String.valueOf(bottomBorder), String.valueOf(leftBorder),
        String.valueOf(rightBorder), String.valueOf(topBorder), fontName, fontSize, bold, italic, underline,
        fontColor, fillColor, fillPattern);
  }

  @Override
  public String toString()
  {
    // name and parent are left out, as they are in equals.
    return "StyleDTO{" + "id=" + id + ", alignment=" + alignment + ", bottom=" + bottomBorder + ", left="
        + leftBorder + ", right=" + rightBorder + ", top=" + topBorder + ", font=" + fontName + " " + fontSize
        + (bold ? " bold" : "") + (italic ? " italic" : "") + (underline ? " underline" : "") + " " + fontColor
        + ", fill=" + fillPattern + " " + fillColor + '}';
  }
}
