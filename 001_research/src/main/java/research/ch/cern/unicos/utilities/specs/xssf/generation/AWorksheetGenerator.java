package research.ch.cern.unicos.utilities.specs.xssf.generation;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Base of the generators writing one kind of sheet. The workbook being generated and its style
 * generator are shared by all the sheet generators.
 */
public abstract class AWorksheetGenerator {

  /** The workbook where the sheets are written. */
  protected static XSSFWorkbook workbook;

  /** The generator of the cell styles of the workbook. */
  protected static StyleGenerator styleGenerator;

  /**
   * @param xssfWorkbook is the workbook where the sheets will be written
   */
  public static void setWorkbook(XSSFWorkbook xssfWorkbook) {
    // Static, so every generator writes to the workbook set last. It must be set before any sheet
    // is generated.
    workbook = xssfWorkbook;
  }

  /**
   * @param generator is the style generator of the workbook
   */
  public static void setStyleGenerator(StyleGenerator generator) {
    // Shared by all generators like the workbook, so it should create styles in that same
    // workbook.
    styleGenerator = generator;
  }

  /**
   * @return the metadata of the last generated sheet, or null when the sheet has none
   */
  public abstract DeviceTypeMetadata getMetadata();
}
