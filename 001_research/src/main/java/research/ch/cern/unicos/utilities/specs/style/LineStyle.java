package research.ch.cern.unicos.utilities.specs.style;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.BorderStyle;

/**
 * Style of a border line. Each value is one xlsx border style and one XML LineStyle with a
 * weight.
 */
public enum LineStyle
{
  /**
   * Declaration order matters. fromXml keeps the first constant on a weight tie, and NONE's null
   * XML name is never matched.
   */
  NONE(BorderStyle.NONE, null, 0),
  HAIR(BorderStyle.HAIR, "Continuous", 0),
  THIN(BorderStyle.THIN, "Continuous", 1),
  MEDIUM(BorderStyle.MEDIUM, "Continuous", 2),
  THICK(BorderStyle.THICK, "Continuous", 3),
  DASHED(BorderStyle.DASHED, "Dash", 1),
  MEDIUM_DASHED(BorderStyle.MEDIUM_DASHED, "Dash", 2),
  DOTTED(BorderStyle.DOTTED, "Dot", 1),
  DASH_DOT(BorderStyle.DASH_DOT, "DashDot", 1),
  MEDIUM_DASH_DOT(BorderStyle.MEDIUM_DASH_DOT, "DashDot", 2),
  DASH_DOT_DOT(BorderStyle.DASH_DOT_DOT, "DashDotDot", 1),
  MEDIUM_DASH_DOT_DOT(BorderStyle.MEDIUM_DASH_DOT_DOT, "DashDotDot", 2),
  SLANTED_DASH_DOT(BorderStyle.SLANTED_DASH_DOT, "SlantDashDot", 2),
  DOUBLE(BorderStyle.DOUBLE, "Double", 3);

  /** The xlsx border style. **/
  private final BorderStyle xlsxStyle;

  /** The XML LineStyle attribute, null for no line. **/
  private final String xmlStyle;

  /** The XML Weight attribute. **/
  private final int weight;

  LineStyle(final BorderStyle theXlsxStyle, final String theXmlStyle, final int theWeight)
  {
    xlsxStyle = theXlsxStyle;
    xmlStyle = theXmlStyle;
    weight = theWeight;
  }

  public BorderStyle getXlsxStyle()
  {
    return xlsxStyle;
  }

  public String getXmlStyle()
  {
    return xmlStyle;
  }

  public BigDecimal getWeight()
  {
    // The XML weight is written from this value. Weights are unique within each XML line kind, so
    // fromXml maps it back to this same constant.
    return BigDecimal.valueOf(weight);
  }

  /**
   * @param style an xlsx border style, may be null.
   * @return the matching line style; NONE for null.
   */
  public static LineStyle fromXlsx(final BorderStyle style)
  {
    for (LineStyle lineStyle : values())
    {
      if (lineStyle.xlsxStyle == style)
      {
        return lineStyle;
      }
    }
    return NONE;
  }

  /**
   * @param style the XML LineStyle, may be null.
   * @param theWeight the XML Weight, may be null (taken as 0).
   * @return the matching line style; the nearest weight of the same line kind, or NONE when the
   *         kind is unknown.
   */
  public static LineStyle fromXml(final String style, final BigDecimal theWeight)
  {
    if ((style == null) || "None".equalsIgnoreCase(style))
    {
      return NONE;
    }
    // intValue truncates, so a weight of 1.9 counts as 1.
    int w = (theWeight == null) ? 0 : theWeight.intValue();
    LineStyle best = NONE;
    for (LineStyle lineStyle : values())
    {
      // The strict '<' keeps the earlier constant on a tie. For example, "Continuous" with weight
      // 5 gives THICK (distance 2), and "Dash" with weight 0 gives DASHED.
      if (style.equalsIgnoreCase(lineStyle.xmlStyle)
          && ((best == NONE) || (Math.abs(lineStyle.weight - w) < Math.abs(best.weight - w))))
      {
        best = lineStyle;
      }
    }
    return best;
  }
}
