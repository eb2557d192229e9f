package research.ch.cern.unicos.utilities.specs.style;

import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * Vertical alignment of a cell, with its xlsx and XML names.
 */
public enum VAlignment
{
  TOP(VerticalAlignment.TOP, "Top"),
  CENTER(VerticalAlignment.CENTER, "Center"),
  BOTTOM(VerticalAlignment.BOTTOM, "Bottom"),
  JUSTIFY(VerticalAlignment.JUSTIFY, "Justify"),
  DISTRIBUTED(VerticalAlignment.DISTRIBUTED, "Distributed");

  private final VerticalAlignment xlsxAlignment;

  private final String xmlAlignment;

  VAlignment(final VerticalAlignment theXlsxAlignment, final String theXmlAlignment)
  {
    xlsxAlignment = theXlsxAlignment;
    xmlAlignment = theXmlAlignment;
  }

  public VerticalAlignment getXlsxAlignment()
  {
    return xlsxAlignment;
  }

  public String getXmlAlignment()
  {
    return xmlAlignment;
  }

  /**
   * @return the matching alignment; BOTTOM (the spreadsheet default) for null.
   */
  public static VAlignment fromXlsx(final VerticalAlignment alignment)
  {
    for (VAlignment value : values())
    {
      if (value.xlsxAlignment == alignment)
      {
        return value;
      }
    }
    // No entry holds null, so a null alignment falls through to BOTTOM. This matches the XML
    // default, so both formats compare equal.
    return BOTTOM;
  }

  /**
   * @return the matching alignment; BOTTOM for null, "Automatic" or an unknown name.
   */
  public static VAlignment fromXml(final String alignment)
  {
    for (VAlignment value : values())
    {
      // The match ignores case. "Automatic" and null match no entry and give BOTTOM.
      if (value.xmlAlignment.equalsIgnoreCase(alignment))
      {
        return value;
      }
    }
    return BOTTOM;
  }
}
