package research.ch.cern.unicos.utilities.xml;

import org.glassfish.jaxb.runtime.marshaller.NamespacePrefixMapper;

/**
 * Gives the namespace prefixes of the Excel 2003 XML spreadsheet format (SpreadsheetML), so a
 * marshalled spec uses the prefixes Excel uses: "ss" for the spreadsheet namespace (its attributes
 * need a prefix), "o", "x" and "html".
 */
public class UabPrefixMapper extends NamespacePrefixMapper
{
  public static final String SPREADSHEET_NAMESPACE = "urn:schemas-microsoft-com:office:spreadsheet";

  public static final String OFFICE_NAMESPACE = "urn:schemas-microsoft-com:office:office";

  public static final String EXCEL_NAMESPACE = "urn:schemas-microsoft-com:office:excel";

  public static final String HTML_NAMESPACE = "http://www.w3.org/TR/REC-html40";

  @Override
  public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix)
  {
    // The JAXB runtime asks this for each namespace it declares. The returned prefix is only a
    // preference.
    switch (namespaceUri)
    {
      case SPREADSHEET_NAMESPACE:
        return "ss";
      case OFFICE_NAMESPACE:
        return "o";
      case EXCEL_NAMESPACE:
        return "x";
      case HTML_NAMESPACE:
        return "html";
      default:
        // Any other namespace keeps the prefix the runtime suggested. requirePrefix is ignored,
        // but all four mapped namespaces return a non-empty prefix.
        return suggestion;
    }
  }
}
