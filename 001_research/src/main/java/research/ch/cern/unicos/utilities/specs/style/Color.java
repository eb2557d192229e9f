package research.ch.cern.unicos.utilities.specs.style;

import java.util.Locale;
import java.util.Objects;

import org.apache.poi.xssf.usermodel.XSSFColor;

/**
 * An RGB colour, kept as the "#RRGGBB" text the XML spreadsheet format uses.
 */
public class Color
{
  /** The colour as "#RRGGBB", upper case. **/
  private final String rgb;

  /**
   * @param theRgb the colour as "#RRGGBB" (the leading '#' may be missing).
   */
  public Color(final String theRgb)
  {
    String value = theRgb.startsWith("#") ? theRgb.substring(1) : theRgb;
    // Upper case in the root locale makes "ff0000" and "#FF0000" equal under equals and hashCode.
    rgb = "#" + value.toUpperCase(Locale.ROOT);
  }

  /**
   * @param color an xlsx colour, may be null.
   * @return the colour, or null when the xlsx colour is null or has no RGB value.
   */
  public static Color fromXssf(final XSSFColor color)
  {
    if ((color == null) || (color.getRGB() == null))
    {
      return null;
    }
    byte[] bytes = color.getRGB();
    // Masking gives 0..255. Without it, a byte such as (byte) 0xFF would format as FFFFFFFF
    // instead of FF.
    return new Color(String.format("%02X%02X%02X", bytes[0] & 0xFF, bytes[1] & 0xFF, bytes[2] & 0xFF));
  }

  /**
   * @param color the colour as "#RRGGBB", may be null or empty.
   * @return the colour, or null.
   */
  public static Color fromXml(final String color)
  {
    // "Automatic", in any case, means no explicit colour and is treated like an empty value.
    if ((color == null) || color.isEmpty() || "Automatic".equalsIgnoreCase(color))
    {
      return null;
    }
    return new Color(color);
  }

  /**
   * @return the colour as "#RRGGBB".
   */
  public String getRgb()
  {
    return rgb;
  }

  /**
   * @return the colour as an xlsx colour.
   */
  public XSSFColor toXssf()
  {
    // For example, "#1A2B3C" parses to 0x1A2B3C, and the shifts give the bytes 0x1A, 0x2B and
    // 0x3C.
    int value = Integer.parseInt(rgb.substring(1), 16);
    byte[] bytes = new byte[] {(byte) (value >> 16), (byte) (value >> 8), (byte) value};
    return new XSSFColor(bytes, null);
  }

  @Override
  public boolean equals(final Object o)
  {
    return (o instanceof Color) && rgb.equals(((Color) o).rgb);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(rgb);
  }

  @Override
  public String toString()
  {
    return rgb;
  }
}
