package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataReader;
import research.ch.cern.unicos.utilities.specs.xssf.model.MetadataWriter;
import research.ch.cern.unicos.utilities.specs.xssf.model.WorkbookMetadata;

/**
 * Merges the spec templates (Specs/Spec_Template.xlsx) of sub-packages into the spec template of
 * an application: every worksheet of a sub-package that the application's spec doesn't have (by
 * name) is copied into it, with its values, styles, column widths, merged cells and validations,
 * and its device-type metadata (the workbook's custom XML part the specs library reads).
 * Worksheets the application already has are kept as they are.
 */
@Service
@Lazy
public class SpecsMerger {

  /** Where a package keeps its spec template. */
  private static final String SPEC_TEMPLATE_PATH = "Specs" + File.separator + "Spec_Template.xlsx";

  private static final Logger LOGGER = Logger.getLogger(SpecsMerger.class.getName());

  @Inject
  private PackageExtractor packageExtractor;

  /**
   * Merge the spec templates of the packages into the spec file.
   *
   * @param specsPath the spec file of the application (.xlsx); nothing is done if it doesn't exist
   * @param subPackages the packages; a package without path is extracted first
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  public void merge(String specsPath, Package... subPackages) throws ResourcesPackageMergeException {
    File specsFile = new File(specsPath);
    // A null or empty package list, or a missing spec file, is a silent no-op: nothing is read and
    // nothing is written.
    if (subPackages == null || subPackages.length == 0 || !specsFile.exists()) {
      return;
    }

    try (XSSFWorkbook specs = open(specsFile)) {
      boolean changed = false;
      for (Package subPackage : subPackages) {
        // getPath() is read again just below. A path still null after extraction gives new
        // File(null, child), which resolves the template path against the working directory.
        if (subPackage.getPath() == null) {
          packageExtractor.extract(subPackage);
        }

        File subPackageSpecs = new File(subPackage.getPath(), SPEC_TEMPLATE_PATH);
        if (subPackageSpecs.exists()) {
          // Uses |= rather than ||, so every later package is still merged after one has changed
          // the workbook.
          changed |= addMissingSheets(specs, subPackageSpecs);
        }
      }

      // The spec file is rewritten only when at least one sheet was added; otherwise it stays byte
      // for byte as it was.
      if (changed) {
        try (OutputStream out = new FileOutputStream(specsFile)) {
          specs.write(out);
        }
      }
    } catch (IOException | CouldNotExtractResourcesException e) {
      String msg = "Exception merging the specs of the sub-packages into " + specsPath + ": " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      // The original exception is not attached here; only its message and the log entry above keep
      // it.
      throw new ResourcesPackageMergeException(msg);
    }
  }

  private static XSSFWorkbook open(File file) throws IOException {
    // Read from a stream so the file can be written again afterwards.
    try (InputStream in = new FileInputStream(file)) {
      return new XSSFWorkbook(in);
    }
  }

  private boolean addMissingSheets(XSSFWorkbook specs, File subPackageSpecs) throws IOException {
    boolean changed = false;
    try (XSSFWorkbook source = open(subPackageSpecs)) {
      // Maps source style index to cloned target style. It is created per source workbook, because
      // indexes from different workbooks would collide in one map.
      Map<Short, XSSFCellStyle> styles = new HashMap<>();
      WorkbookMetadata metadata = new MetadataReader().getWorkbookMetadata(source);
      for (Sheet sheet : source) {
        // Only the sheet name decides, so an existing sheet with the same name is kept unchanged
        // and its metadata is not touched.
        if (specs.getSheet(sheet.getSheetName()) == null) {
          copySheet((XSSFSheet) sheet, specs.createSheet(sheet.getSheetName()), styles);
          // Metadata is written only for sheets that were actually copied.
          DeviceTypeMetadata sheetMetadata = metadata.getDeviceTypeMetadata(sheet.getSheetName());
          if (sheetMetadata != null) {
            new MetadataWriter().write(specs, sheetMetadata);
          }
          changed = true;
        }
      }
    }
    return changed;
  }

  private void copySheet(XSSFSheet from, XSSFSheet to, Map<Short, XSSFCellStyle> styles) {
    // Widths and hidden flags are copied only up to the highest column holding a cell. If cells
    // reach column 5, columns 0 to 5 are copied; wider columns beyond keep the default.
    int maxColumn = 0;
    for (Row row : from) {
      // The same row numbers are used, so empty rows in the source stay as gaps.
      Row newRow = to.createRow(row.getRowNum());
      newRow.setHeight(row.getHeight());
      for (Cell cell : row) {
        Cell newCell = newRow.createCell(cell.getColumnIndex());
        copyCell(cell, newCell, to.getWorkbook(), styles);
        maxColumn = Math.max(maxColumn, cell.getColumnIndex());
      }
    }

    for (int column = 0; column <= maxColumn; column++) {
      to.setColumnWidth(column, from.getColumnWidth(column));
      to.setColumnHidden(column, from.isColumnHidden(column));
    }

    for (CellRangeAddress region : from.getMergedRegions()) {
      // Each region is copied so the target sheet doesn't share the source's address objects.
      to.addMergedRegion(region.copy());
    }

    XSSFDataValidationHelper helper = new XSSFDataValidationHelper(to);
    for (XSSFDataValidation validation : from.getDataValidations()) {
      // The constraint and regions are reused; besides them, only these two flags are carried
      // over.
      DataValidation newValidation = helper.createValidation(validation.getValidationConstraint(), validation.getRegions());
      newValidation.setShowErrorBox(validation.getShowErrorBox());
      newValidation.setSuppressDropDownArrow(validation.getSuppressDropDownArrow());
      to.addValidationData(newValidation);
    }

    // Only freeze panes are recreated. The vertical split is the column count and the horizontal
    // split the row count, matching the order createFreezePane expects.
    if (from.getPaneInformation() != null && from.getPaneInformation().isFreezePane()) {
      to.createFreezePane(from.getPaneInformation().getVerticalSplitPosition(),
          from.getPaneInformation().getHorizontalSplitPosition());
    }
  }

  private void copyCell(Cell from, Cell to, XSSFWorkbook workbook, Map<Short, XSSFCellStyle> styles) {
    // Each source style is cloned once, and cells that share a style in the source share one style
    // in the target. This keeps the target's style count from growing per cell.
    XSSFCellStyle style = styles.computeIfAbsent(from.getCellStyle().getIndex(), index -> {
      XSSFCellStyle newStyle = workbook.createCellStyle();
      newStyle.cloneStyleFrom(from.getCellStyle());
      return newStyle;
    });
    to.setCellStyle(style);

    switch (from.getCellType()) {
      case STRING:
        // Rich text is flattened to its plain string, so formatting runs within the cell are lost.
        to.setCellValue(from.getRichStringCellValue().getString());
        break;
      case NUMERIC:
        to.setCellValue(from.getNumericCellValue());
        break;
      case BOOLEAN:
        to.setCellValue(from.getBooleanCellValue());
        break;
      case FORMULA:
        // Only the formula text is copied.
        to.setCellFormula(from.getCellFormula());
        break;
      case ERROR:
        to.setCellErrorValue(from.getErrorCellValue());
        break;
      // Blank and other cell types keep just the copied style.
      default:
        break;
    }
  }
}
