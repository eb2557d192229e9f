package research.ch.cern.unicos.utilities.specs.style;

import com.microsoft.schemas.office.spreadsheet.Style;
import com.microsoft.schemas.office.spreadsheet.Styles;
import com.microsoft.schemas.office.spreadsheet.Workbook;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.specs.xssf.XSSFStyleHelper;

/**
 * Converts the style format between excel and xml (xmlss standard).
 */
public class StyleFormatConverter
{
  /** ID to use for new styles. **/
  private static int                                         newId        = 10000;

  /** Cache for already converted styles. **/
  private static final Map<XSSFWorkbook, Map<StyleDTO, CellStyle>> cachedStyles = new HashMap<>();

  /**
   * Converts the style to an intermediate format which can be converted to XML.
   *
   * @param style Style to convert.
   * @return DTO of the cell style.
   */
  public static StyleDTO convert(final XSSFCellStyle style)
  {
    // The id is the POI style index as a string, so two identical-looking styles with different
    // indexes get different ids.
    return new StyleDTOBuilder()
                                .withAlignment(style.getAlignment(), style.getVerticalAlignment())
                                .withBorders(style.getBorderBottom(), style.getBottomBorderXSSFColor(),
                                    style.getBorderLeft(), style.getLeftBorderXSSFColor(),
                                    style.getBorderRight(), style.getRightBorderXSSFColor(), style.getBorderTop(),
                                    style.getTopBorderXSSFColor())
                                .withFont(style.getFont())
                                .withFilling(style.getFillForegroundXSSFColor(), style.getFillPattern())
                                .withId(String.valueOf(style.getIndex())).build();
  }

  /**
   * Converts the XML style to an intermediate format which can be easily converted to PX.
   *
   * @param style Style to convert.
   * @return DTO of the cell style.
   */
  private static StyleDTO convert(final Style style)
  {
    // Unlike the xlsx variant, this also carries the style name and parent.
    return new StyleDTOBuilder().withAlignment(style.getAlignment()).withBorders(style.getBorders())
                                .withFont(style.getFont()).withFilling(style.getInterior()).withName(style.getName())
                                .withId(style.getID()).withParent(style.getParent()).build();
  }

  /**
   * Converts the intermediate style format to an xlsx style. It will cache the styles so they can be reused.
   *
   * @param styleDTO Intermediate format of the style to convert.
   * @param workbook Workbook the style belongs to.
   * @return the Excel CellStyle corresponding to input.
   */
  public static CellStyle convertToXssf(final StyleDTO styleDTO, final XSSFWorkbook workbook)
  {
    // The cache is per workbook, so a CellStyle is only reused inside the workbook that built it.
    // Entries are never removed here, so each workbook stays reachable from this static map.
    if (!cachedStyles.containsKey(workbook))
    {
      cachedStyles.put(workbook, new HashMap<StyleDTO,CellStyle>());
    }
    Map<StyleDTO,CellStyle> workbookStyleCache = cachedStyles.get(workbook);

    // Lookup relies on StyleDTO equality, so equal DTOs share one built CellStyle.
    if (!workbookStyleCache.containsKey(styleDTO))
    {
      workbookStyleCache.put(styleDTO, new StyleXLSXBuilder(styleDTO).build(workbook));
    }

    return workbookStyleCache.get(styleDTO);
  }

  /**
   * Gets the already existing style with the parameter id. Will return empty optional if the style does not exist.
   *
   * @param styleId Id of the style to find.
   * @param parentWorkbook Excel workbook.
   * @return If exists, the style with given id.
   */
  public static Optional<CellStyle> getExistingStyleById(final String styleId, final XSSFWorkbook parentWorkbook)
  {
    return Optional.ofNullable(XSSFStyleHelper.getStyle(parentWorkbook, styleId));
  }

  /**
   * Gets the already existing style with the parameter id. Will return empty optional if the style does not exist.
   *
   * @param styleId Id of the style to find.
   * @param parentWorkbook Excel XML workbook.
   * @return If exists, the style with given id.
   */
  public static Optional<StyleDTO> getExistingStyleById(final String styleId, final Workbook parentWorkbook)
  {
    // A null id gives an empty result. Otherwise the first match across all Styles blocks wins.
    if (styleId != null)
    {
      for (Styles styles : parentWorkbook.getStyles())
      {
        for (Style style : styles.getStyle())
        {
          if (style.getID().equals(styleId))
          {
            return Optional.of(convert(style));
          }
        }
      }
      return Optional.empty();
    }
    return Optional.empty();
  }

  /**
   * Gets the id of an existing style which is similar to the one provided. In case it does not exist, it will create
   * a new one.
   *
   * @param style Desired style
   * @param parentWorkbook Excel/XMLSS workbook
   * @return Style id
   */
  public static String getStyleId(final StyleDTO style, final Workbook parentWorkbook)
  {

    // Only the id is compared. An existing style with that id is reused even if its content
    // differs.
    if (!getExistingStyleById(style.getId(), parentWorkbook).isPresent())
    {
      return createNewStyle(style, parentWorkbook);
    }
    else
    {
      return style.getId();
    }
  }

  /**
   * Creates new style in the workbook.
   *
   * @param style Style to add.
   * @param parentWorkbook Excel/XMLSS workbook
   * @return Id of the new style.
   */
  private static String createNewStyle(final StyleDTO style, final Workbook parentWorkbook)
  {
    String styleId = style.getId();
    if (styleId == null)
    {
      // Generated ids run "s10000", "s10001", and so on. The counter is static and shared across
      // all workbooks.
      do
      {
        styleId = "s" + newId++;
      }
      while (getExistingStyleById(styleId, parentWorkbook).isPresent());
    }
    // The DTO is updated so the caller sees the assigned id.
    style.setId(styleId);
    // The style is added to the first Styles block, which must exist.
    parentWorkbook.getStyles().get(0).getStyle().add(new StyleXMLBuilder(style).build());
    return styleId;
  }
}
