/*
 * Pairs each horizontal cell alignment of the POI xlsx model with its name in the XML spreadsheet
 * format, so a style read from one format can be written in the other. The fromXlsx and fromXml
 * lookups scan the constants in declaration order and fall back to GENERAL when none matches.
 */
package research.ch.cern.unicos.utilities.specs.style;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Horizontal alignment of a cell, with its xlsx and XML names.
 */
public enum HAlignment
{
  /**
   * GENERAL is written to XML as "Automatic" and is also the fallback of both lookups.
   */
  GENERAL(HorizontalAlignment.GENERAL, "Automatic"),
  LEFT(HorizontalAlignment.LEFT, "Left"),
  CENTER(HorizontalAlignment.CENTER, "Center"),
  RIGHT(HorizontalAlignment.RIGHT, "Right"),
  FILL(HorizontalAlignment.FILL, "Fill"),
  JUSTIFY(HorizontalAlignment.JUSTIFY, "Justify"),
  CENTER_SELECTION(HorizontalAlignment.CENTER_SELECTION, "CenterAcrossSelection"),
  DISTRIBUTED(HorizontalAlignment.DISTRIBUTED, "Distributed");

  private final HorizontalAlignment xlsxAlignment;

  private final String xmlAlignment;

  HAlignment(final HorizontalAlignment theXlsxAlignment, final String theXmlAlignment)
  {
    xlsxAlignment = theXlsxAlignment;
    xmlAlignment = theXmlAlignment;
  }

  public HorizontalAlignment getXlsxAlignment()
  {
    return xlsxAlignment;
  }

  public String getXmlAlignment()
  {
    return xmlAlignment;
  }

  /**
   * @return the matching alignment; GENERAL for null.
   */
  public static HAlignment fromXlsx(final HorizontalAlignment alignment)
  {
    for (HAlignment value : values())
    {
      if (value.xlsxAlignment == alignment)
      {
        return value;
      }
    }
    return GENERAL;
  }

  /**
   * @return the matching alignment; GENERAL for null or an unknown name.
   */
  public static HAlignment fromXml(final String alignment)
  {
    for (HAlignment value : values())
    {
      // equalsIgnoreCase returns false for null, so a null name reaches the GENERAL fallback,
      // while "center" still matches CENTER.
      if (value.xmlAlignment.equalsIgnoreCase(alignment))
      {
        return value;
      }
    }
    return GENERAL;
  }
}
