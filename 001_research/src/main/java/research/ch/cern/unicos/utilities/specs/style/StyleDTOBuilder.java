/*
 * Fills a StyleDTO step by step from either an xlsx style (POI types) or an XML spreadsheet style
 * (its Alignment, Borders, Font and Interior), mapping both to the same values so that equal looks
 * compare equal. Each with method sets one part of the single DTO the builder owns and returns the
 * builder for chaining. build returns that same object rather than a copy, so later with calls
 * still change it. Both paths store missing borders and fillings as null.
 */
package research.ch.cern.unicos.utilities.specs.style;

import com.microsoft.schemas.office.spreadsheet.Borders;
import com.microsoft.schemas.office.spreadsheet.Font;
import com.microsoft.schemas.office.spreadsheet.Interior;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Builds a {@link StyleDTO} from the parts of an xlsx or an XML spreadsheet style.
 */
public class StyleDTOBuilder
{
  /**
   * XML fill pattern names, indexed by the code of the matching xlsx {@link FillPatternType}.
   */
  static final String[] XML_PATTERNS = {"None", "Solid", "Gray50", "Gray75", "Gray25", "HorzStripe", "VertStripe",
      "ReverseDiagStripe", "DiagStripe", "DiagCross", "ThickDiagCross", "ThinHorzStripe", "ThinVertStripe",
      "ThinReverseDiagStripe", "ThinDiagStripe", "ThinHorzCross", "ThinDiagCross", "Gray125", "Gray0625"};

  /** The style being built. **/
  private final StyleDTO style = new StyleDTO();

  public StyleDTOBuilder withId(final String id)
  {
    style.setId(id);
    return this;
  }

  public StyleDTOBuilder withName(final String name)
  {
    style.setName(name);
    return this;
  }

  public StyleDTOBuilder withParent(final String parent)
  {
    style.setParent(parent);
    return this;
  }

  public StyleDTOBuilder withAlignment(final HorizontalAlignment horizontal, final VerticalAlignment vertical)
  {
    // A null xlsx alignment becomes GENERAL horizontally and BOTTOM vertically through the
    // fallbacks of fromXlsx.
    style.setAlignment(new Alignment(HAlignment.fromXlsx(horizontal), VAlignment.fromXlsx(vertical)));
    return this;
  }

  /**
   * @param alignment the XML alignment, may be null (then the style has the default alignment, as an
   *        xlsx style has).
   */
  public StyleDTOBuilder withAlignment(final com.microsoft.schemas.office.spreadsheet.Alignment alignment)
  {
    if (alignment != null)
    {
      style.setAlignment(new Alignment(HAlignment.fromXml(alignment.getHorizontal()),
          VAlignment.fromXml(alignment.getVertical())));
    }
    else
    {
      // These are the defaults the xlsx path gives for null alignments, so an XML style without
      // Alignment equals the matching xlsx style.
      style.setAlignment(new Alignment(HAlignment.GENERAL, VAlignment.BOTTOM));
    }
    return this;
  }

  public StyleDTOBuilder withBorders(final BorderStyle bottom, final XSSFColor bottomColor, final BorderStyle left,
                                     final XSSFColor leftColor, final BorderStyle right, final XSSFColor rightColor,
                                     final BorderStyle top, final XSSFColor topColor)
  {
    // Each side is converted on its own, and a side with no line becomes null whatever its colour.
    style.setBorders(xlsxBorder(bottom, bottomColor), xlsxBorder(left, leftColor), xlsxBorder(right, rightColor),
        xlsxBorder(top, topColor));
    return this;
  }

  /**
   * A missing border (or NONE style) is kept as null, so both formats compare equal.
   */
  private static Border xlsxBorder(final BorderStyle borderStyle, final XSSFColor color)
  {
    // fromXlsx maps a null style to NONE, so both a null style and NONE end as a null border.
    LineStyle lineStyle = LineStyle.fromXlsx(borderStyle);
    return (lineStyle == LineStyle.NONE) ? null : new Border(lineStyle, Color.fromXssf(color));
  }

  /**
   * @param borders the XML borders, may be null. Each border goes to the side its Position names.
   */
  public StyleDTOBuilder withBorders(final Borders borders)
  {
    Border bottom = null;
    Border left = null;
    Border right = null;
    Border top = null;
    if (borders != null)
    {
      for (com.microsoft.schemas.office.spreadsheet.Border border : borders.getBorder())
      {
        LineStyle lineStyle = LineStyle.fromXml(border.getLineStyle(), border.getWeight());
        // The XML border colour is not read, so the border colour is null.
        Border dtoBorder = (lineStyle == LineStyle.NONE) ? null : new Border(lineStyle, null);
        // String.valueOf turns a null Position into "null", which falls to the default branch
        // instead of failing in the switch. Positions are matched case-sensitively, and a later
        // border with the same position replaces an earlier one.
        String position = String.valueOf(border.getPosition());
        switch (position)
        {
          case "Bottom":
            bottom = dtoBorder;
            break;
          case "Left":
            left = dtoBorder;
            break;
          case "Right":
            right = dtoBorder;
            break;
          case "Top":
            top = dtoBorder;
            break;
          default:
            break;
        }
      }
    }
    style.setBorders(bottom, left, right, top);
    return this;
  }

  public StyleDTOBuilder withFont(final XSSFFont font)
  {
    if (font != null)
    {
      // The xlsx height in points becomes a double, and any underline kind other than NONE counts
      // as underlined.
      style.setFont(font.getFontName(), (double) font.getFontHeightInPoints(), font.getBold(), font.getItalic(),
          font.getUnderline() != FontUnderline.NONE.getByteValue(), Color.fromXssf(font.getXSSFColor()));
    }
    return this;
  }

  /**
   * @param font the XML font, may be null.
   */
  public StyleDTOBuilder withFont(final Font font)
  {
    if (font != null)
    {
      BigDecimal size = font.getSize();
      // A null size stays null. Bold and Italic count only when present and not 0, and Underline
      // counts unless it is absent or "None".
      style.setFont(font.getFontName(), (size == null) ? null : size.doubleValue(), isSet(font.getBold()),
          isSet(font.getItalic()), (font.getUnderline() != null) && !"None".equalsIgnoreCase(font.getUnderline()),
          Color.fromXml(font.getColor()));
    }
    return this;
  }

  private static boolean isSet(final Short flag)
  {
    return (flag != null) && (flag.shortValue() != 0);
  }

  public StyleDTOBuilder withFilling(final XSSFColor color, final FillPatternType pattern)
  {
    // A null pattern or NO_FILL leaves the filling null, the same as the XML path does for "None".
    if ((pattern != null) && (pattern != FillPatternType.NO_FILL))
    {
      // The pattern code indexes XML_PATTERNS; for example, SOLID_FOREGROUND has code 1 and gives
      // "Solid".
      style.setFilling(Color.fromXssf(color), XML_PATTERNS[pattern.getCode()]);
    }
    return this;
  }

  /**
   * @param interior the XML filling, may be null.
   */
  public StyleDTOBuilder withFilling(final Interior interior)
  {
    if ((interior != null) && (interior.getPattern() != null) && !"None".equalsIgnoreCase(interior.getPattern()))
    {
      // The XML pattern name is kept as written, case included, while the "None" check ignores
      // case.
      style.setFilling(Color.fromXml(interior.getColor()), interior.getPattern());
    }
    return this;
  }

  public StyleDTO build()
  {
    return style;
  }
}
