/*
 * Builds one worksheet per device type from its metamodel definition and records where each
 * attribute's column sits. `generate` first writes a block of information rows and then, per
 * specification attribute, adds a default-value cell, a help-link cell and a stack of header
 * cells, one per level of the attribute's colon-separated path. It then merges repeated labels in
 * the upper header rows and fills a `DeviceTypeMetadata`. Enum and boolean attributes get
 * dropdowns whose lists live on a hidden `DataValidation` sheet, which is shared by every device
 * sheet built by this generator. Row positions all derive from `deviceInformationRows`, so the
 * information block must be written before any attribute.
 */
package research.ch.cern.unicos.utilities.specs.xssf.generation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.helpers.ColumnHelper;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeFamilyType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.UNICOSMetaModel;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.IUNICOSMetaModel;
import research.ch.cern.unicos.utilities.UNICOSMetaModelExt;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceAttributeMetadata;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

public class DeviceTypeSheetGenerator extends AWorksheetGenerator {

  private static final Logger LOGGER = Logger.getLogger(DeviceTypeSheetGenerator.class.getName());
  private static final String DATA_VALIDATION = "DataValidation";

  /**
   * Maps an attribute's specs path to the help-sheet cell its "Help" hyperlink points at; replaced
   * on each `generate` call.
   */
  private Map<String, CellReference> helpElements;
  /**
   * Per-sheet cache, so an enum attribute whose default cell and data column both need a dropdown
   * adds only one list row to the validation sheet.
   */
  private Map<ISpecificationAttribute, XSSFDataValidationConstraint> validationConstraints;

  private XSSFSheet validationSheet;
  /**
   * Count of information rows written at the top of the current sheet; the default-value, help and
   * header row indexes are all offsets from it.
   */
  private int deviceInformationRows;
  private DeviceTypeMetadata metadata;

  /**
   * Creates the hidden list sheet on first use, with TRUE and FALSE in its first row for boolean
   * dropdowns; a sheet left by an earlier generator is reused instead.
   */
  private void initialize() {
    if (workbook.getSheet(DATA_VALIDATION) == null) {
      validationSheet = workbook.createSheet(DATA_VALIDATION);
      workbook.setSheetHidden(workbook.getSheetIndex(validationSheet), true);
      XSSFRow row = WorksheetUtils.createNewRow(validationSheet);

      WorksheetUtils.createNewCell(row).setCellValue("TRUE");
      WorksheetUtils.createNewCell(row).setCellValue("FALSE");
    } else {
      validationSheet = workbook.getSheet(DATA_VALIDATION);
    }
  }

  /**
   * The reset fields are per-sheet state, while `validationSheet` persists, so enum rows from
   * earlier device types stay on the same hidden sheet.
   */
  public void generate(IUNICOSMetaModel deviceDefinition, Map<String, CellReference> helpElements) {
    if (validationSheet == null) {
      initialize();
    }
    this.helpElements = helpElements;
    this.validationConstraints = new HashMap<>();
    deviceInformationRows = 0;
    metadata = new DeviceTypeMetadata();

    UNICOSMetaModel.Information deviceInformation = deviceDefinition.getInformation();
    String deviceTypeName = deviceInformation.getName();
    LOGGER.log(Level.FINE, "Creating '" + deviceTypeName + "' device sheet . . .");
    XSSFSheet sheet = workbook.createSheet(deviceTypeName);

    // Must run first: it sets `deviceInformationRows`, which every later row index depends on.
    writeInformation(sheet, deviceInformation);
    List<ISpecificationAttribute> specificationAttributes = deviceDefinition.getSpecificationAttributes();
    int maxDepth = ((UNICOSMetaModelExt) deviceDefinition).getFamiliesDepthWithSpecificationAttributes();

    // The first argument is the last (leaf) header row, so the layout covers the whole header
    // block.
    WorksheetUtils.setupSheet(sheet, getHeaderRowStartIndex() + maxDepth - 1, specificationAttributes.size(), true);

    for (ISpecificationAttribute attribute : specificationAttributes) {
      int colNum = addAttributeHeader(sheet, attribute, maxDepth);
      // Attribute metadata always points at the bottom header row, where the leaf name and tooltip
      // sit.
      int rowNum = getHeaderRowStartIndex() + maxDepth - 1;
      createAttributeMetadata(rowNum, colNum, attribute);
    }
    mergeHeaderCells(sheet, maxDepth);
    writeDeviceTypeMetadata(deviceDefinition, deviceInformation, maxDepth);
    setDefaultColumnStyle(sheet);
  }

  private void writeDeviceTypeMetadata(IUNICOSMetaModel deviceDefinition, UNICOSMetaModel.Information information, int maxDepth) {
    metadata.setDeviceTypeName(information.getName());
    metadata.setDeviceType(isARealDevice(deviceDefinition));
    metadata.setHeaderStart(getHeaderRowStartIndex());
    // `headerEnd` is exclusive: with a start of 7 and a depth of 3, the header rows are 7–9 and
    // the stored end is 10.
    metadata.setHeaderEnd(getHeaderRowStartIndex() + maxDepth);
    metadata.setDefaultValueRow(getDefaultValueRowIndex());
    if (information.getPackage() != null) {
      metadata.setPackageName(information.getPackage());
    }
  }

  /**
   * Reads the default of an `isARealDevice` attribute inside the `TargetDeviceInformation` family.
   * `Boolean.valueOf` yields true only for "true" in any case. If the family, the attribute or a
   * non-blank default is missing, the result is true.
   */
  protected boolean isARealDevice(IUNICOSMetaModel deviceDefinition) {
    for (AttributeFamilyType attributesFamily : deviceDefinition.getAttributeFamily()) {
      if ("TargetDeviceInformation".equals(attributesFamily.getAttributeFamilyName())) {
        Optional<AttributeType> isARealDevice = findAttribute("isARealDevice", attributesFamily.getAttribute());
        if (isARealDevice.isPresent() && StringUtils.isNotBlank(isARealDevice.get().getDefaultValue())) {
          return Boolean.valueOf(isARealDevice.get().getDefaultValue());
        }
      }
    }
    return true;
  }

  /**
   * Searches depth-first. The first attribute that has nested attributes ends the scan at this
   * level: its children's result is returned whether or not the search found a match. A match must
   * have the given name and a non-null default.
   */
  private Optional<AttributeType> findAttribute(String attributeTypeName, List<AttributeType> attributeTypes) {
    for (AttributeType attributeType : attributeTypes) {
      if (!attributeType.getAttribute().isEmpty()) {
        return findAttribute(attributeTypeName, attributeType.getAttribute());
      } else if (attributeTypeName.equals(attributeType.getAttributeName()) && attributeType.getDefaultValue() != null) {
        return Optional.of(attributeType);
      }

    }
    return Optional.empty();
  }

  @Override
  public DeviceTypeMetadata getMetadata() {
    return metadata;
  }

  private void createAttributeMetadata(int row, int col, ISpecificationAttribute attribute) {
    DeviceAttributeMetadata attributeData = new DeviceAttributeMetadata();
    attributeData.setRow(row);
    attributeData.setCol(col);
    attributeData.setAttributeName(attribute.getSpecsPath());
    attributeData.setCaseSensitive(attribute.isCaseSensitive());
    attributeData.setValueRequired(attribute.isValueRequired());
    attributeData.setPrimitiveType(attribute.getPrimitiveType());
    // The name column gets row -1 as its default-value row, because its default cell holds the
    // "Default value" label rather than a default.
    if (attribute.getSpecsPath().equals("DeviceIdentification:Name")) {
      attributeData.setDefaultValueRow(-1);
    } else {
      attributeData.setDefaultValueRow(getDefaultValueRowIndex());
    }
    metadata.addAttributeMetadata(attributeData);
  }

  /**
   * Each write post-increments the counter, so with a package it ends at 5, giving default row 5,
   * help row 6 and headers from row 7; without a package it ends at 4.
   */
  private void writeInformation(XSSFSheet sheet, UNICOSMetaModel.Information information) {
    writeInformation(sheet, deviceInformationRows++, "Name", information.getName());
    if (information.getPackage() != null) {
      writeInformation(sheet, deviceInformationRows++, "Package", information.getPackage());
    }
    writeInformation(sheet, deviceInformationRows++, "Object Type Family", information.getObjectTypeFamily());
    writeInformation(sheet, deviceInformationRows++, "Description", information.getDescription());
    writeInformation(sheet, deviceInformationRows++, "Version", information.getVersion());
  }

  private void writeInformation(XSSFSheet sheet, int rowIndex, String value1, String value2) {
    XSSFRow row = sheet.createRow(rowIndex);
    XSSFCell cell = WorksheetUtils.createNewCell(row);
    cell.setCellValue(value1);
    cell = WorksheetUtils.createNewCell(row);
    cell.setCellValue(value2);
  }

  /**
   * The data-entry dropdown starts just below the leaf header row (start + maxDepth) and reaches
   * row 100000.
   */
  private int addAttributeHeader(XSSFSheet sheet, ISpecificationAttribute attribute, int maxDepth) {
    String[] specsPath = attribute.getSpecsPath().split("\\:");
    addDefaultValue(sheet, attribute);
    addHelpReference(sheet, attribute);
    int cellNum = addHeaderColumn(sheet, maxDepth, 0, attribute.getTooltipText(), specsPath);
    addColors(sheet, attribute, cellNum, maxDepth);
    addDataValidation(sheet, attribute, deviceInformationRows + maxDepth + 2, 100000, cellNum, cellNum);
    return cellNum;
  }

  /**
   * Sits directly below the information block, followed by the help row and then the header rows.
   */
  private int getDefaultValueRowIndex() {
    return deviceInformationRows;
  }

  private int getHelpRowIndex() {
    return deviceInformationRows + 1;
  }

  private int getHeaderRowStartIndex() {
    return deviceInformationRows + 2;
  }

  private void addHelpReference(XSSFSheet sheet, ISpecificationAttribute attribute) {
    // `CellUtil.getRow` returns the existing row or creates it, so each attribute appends one cell
    // to the same help row. Attributes without a help entry still get an empty cell, which keeps
    // the columns aligned.
    XSSFRow row = (XSSFRow) CellUtil.getRow(getHelpRowIndex(), sheet);
    XSSFCell cell = WorksheetUtils.createNewCell(row);
    CellReference reference = helpElements.get(attribute.getSpecsPath());

    if (reference != null) {
      XSSFHyperlink link = workbook.getCreationHelper().createHyperlink(HyperlinkType.DOCUMENT);
      link.setLabel("Help");
      link.setAddress(reference.formatAsString());

      cell.setHyperlink(link);
      cell.setCellValue("Help");
      cell.setCellStyle(styleGenerator.getLinkStyle());
    }
  }

  /**
   * Enum or boolean attributes get no value here, only a dropdown restricted to this single cell.
   * The name attribute's cell holds the row label instead.
   */
  private void addDefaultValue(XSSFSheet sheet, ISpecificationAttribute attribute) {
    XSSFRow row = (XSSFRow) CellUtil.getRow(getDefaultValueRowIndex(), sheet);
    XSSFCell cell = WorksheetUtils.createNewCell(row);

    if (attribute.getSpecsPath().equals("DeviceIdentification:Name")) {
      cell.setCellValue("Default value");
    } else if (2 == attribute.getType() || "BOOLEAN".equalsIgnoreCase(attribute.getPrimitiveType())) {
      cell.setCellStyle(styleGenerator.getDefaultValueStyle());
      addDataValidation(sheet, attribute, deviceInformationRows, deviceInformationRows, cell.getColumnIndex(), cell.getColumnIndex());
    } else {
      cell.setCellStyle(styleGenerator.getDefaultValueStyle());
      cell.setCellValue(attribute.getDefaultValue());
    }
  }

  /**
   * Recurses down one header row per level and creates a cell on every level, so all header rows
   * grow by one column per attribute. A path shorter than `maxDepth` fills its upper levels,
   * leaves the middle cells blank and puts its last segment on the bottom row. Example: depth 3
   * and path "A:B" give "A", then a blank, then "B". The leaf cell's column index is returned.
   */
  private int addHeaderColumn(XSSFSheet sheet, int maxDepth, int currentLevel, String tooltipText, String[] specsPath) {
    int rowIndex = getHeaderRowStartIndex() + currentLevel;
    XSSFRow row = (XSSFRow) CellUtil.getRow(rowIndex, sheet);
    XSSFCell cell = WorksheetUtils.createNewCell(row);

    if (maxDepth == specsPath.length) {
      cell.setCellValue(specsPath[currentLevel]);
      if (currentLevel < maxDepth - 1) {
        return addHeaderColumn(sheet, maxDepth, currentLevel + 1, tooltipText, specsPath);
      } else {
        addTooltipText(sheet, row, cell, tooltipText);
      }
    } else {
      if (currentLevel < specsPath.length - 1) {
        cell.setCellValue(specsPath[currentLevel]);
        return addHeaderColumn(sheet, maxDepth, currentLevel + 1, tooltipText, specsPath);
      } else if (currentLevel + 1 == maxDepth) {
        cell.setCellValue(specsPath[specsPath.length - 1]);
        addTooltipText(sheet, row, cell, tooltipText);
      } else {
        return addHeaderColumn(sheet, maxDepth, currentLevel + 1, tooltipText, specsPath);
      }
    }

    // Guards against a negative column index, falling back to column 0.
    int cellNum = cell.getColumnIndex() < 0 ? 0 : cell.getColumnIndex();
    sheet.autoSizeColumn(cellNum);
    return cellNum;
  }

  /**
   * Uses an any-value validation (constraint type 0) only to show the attribute's tooltip as an
   * input prompt when the header cell is selected.
   */
  private void addTooltipText(XSSFSheet sheet, XSSFRow row, XSSFCell cell, String tooltipText) {
    CellRangeAddressList addressList = new CellRangeAddressList(row.getRowNum(), row.getRowNum(),
                                                                cell.getColumnIndex(), cell.getColumnIndex());
    XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
    XSSFDataValidation validation = (XSSFDataValidation) dvHelper.createValidation(
                                                                                   new XSSFDataValidationConstraint(0, ""),
                                                                                   addressList);
    // Excel caps prompt text at 255 characters, so longer tooltips are truncated to their first
    // 255 characters.
    if (tooltipText.length() > 255) {
      LOGGER.warning(String.format("Tooltip text '%s' is too long, it will be cut to fir 256 characters.", tooltipText));
      tooltipText = tooltipText.substring(0, 255);
    }
    validation.createPromptBox("", tooltipText);
    validation.setShowPromptBox(true);
    sheet.addValidationData(validation);
  }

  /**
   * Runs after the header column exists, because it reads back every level's cell. Only the bottom
   * level is styled as the leaf.
   */
  private void addColors(XSSFSheet sheet, ISpecificationAttribute attribute, int cellNum, int maxDepth) {
    for (int currentLevel = 0; currentLevel < maxDepth; currentLevel++) {
      int rowIndex = getHeaderRowStartIndex() + currentLevel;
      XSSFRow row = sheet.getRow(rowIndex);
      XSSFCell cell = row.getCell(cellNum);
      cell.setCellStyle(styleGenerator.getHeaderStyle(attribute, currentLevel == maxDepth - 1));
    }
  }

  /**
   * Leaves the bottom header row out: leaf names are never merged.
   */
  private void mergeHeaderCells(XSSFSheet sheet, int maxDepth) {
    for (int rowIndex = getHeaderRowStartIndex(); rowIndex < getHeaderRowStartIndex() + maxDepth - 1; rowIndex++) {
      mergeHeaderRowCells(sheet, rowIndex);
    }
  }

  /**
   * Scans left to right and merges each run of equal non-empty labels. Example: "X","X","Y" merges
   * cells 0–1, blanks cell 1 and resumes at 2. "Y" has nothing after it, so it stays a single
   * cell.
   */
  private void mergeHeaderRowCells(XSSFSheet sheet, int rowIndex) {
    int currentCellIndex = 0;
    XSSFRow row = sheet.getRow(rowIndex);
    int lastCellIndex = row.getLastCellNum();
    while (currentCellIndex < lastCellIndex) {
      XSSFCell cell = row.getCell(currentCellIndex);
      String initialCellValue = cell.getStringCellValue();

      // Blank cells (including the middle cells of short paths) start no merge.
      if ("".equals(initialCellValue)) {
        currentCellIndex++;
      } else {
        int mergeToIndex = findLastCellWithValue(row, initialCellValue, currentCellIndex + 1, lastCellIndex);
        if (mergeToIndex > currentCellIndex) {
          sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, currentCellIndex, mergeToIndex));
          currentCellIndex = mergeToIndex + 1;
        } else {
          currentCellIndex++;
        }
      }
    }
  }

  /**
   * Blanks every cell that repeats the search value, so a merged region keeps its text only in its
   * first cell. Returns the index just before the first differing cell, or the last index if the
   * run reaches the end.
   */
  private int findLastCellWithValue(XSSFRow row, String searchValue, int from, int max) {
    for (int cellIndex = from; cellIndex < max; cellIndex++) {
      XSSFCell cell = row.getCell(cellIndex);
      String currentValue = cell.getStringCellValue();

      if (!searchValue.equals(currentValue)) {
        return cellIndex - 1;
      } else {
        cell.setCellValue("");
      }
    }
    return max - 1;
  }

  /**
   * Non-enum, non-boolean attributes get no constraint, so this silently does nothing for them.
   */
  private void addDataValidation(XSSFSheet sheet, ISpecificationAttribute attribute, int rowStart, int rowEnd, int cellStart, int cellEnd) {
    XSSFDataValidationConstraint constraint = getValidationConstraint(sheet, attribute);
    if (constraint == null) {
      return;
    }

    XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
    CellRangeAddressList addressList = new CellRangeAddressList(rowStart, rowEnd, cellStart, cellEnd);
    XSSFDataValidation validation = (XSSFDataValidation) dvHelper.createValidation(constraint, addressList);
    // In XSSF, `true` here makes the in-cell dropdown arrow visible, despite the method name. STOP
    // rejects values that are not in the list.
    validation.setSuppressDropDownArrow(true);
    validation.setShowPromptBox(false);
    validation.setShowErrorBox(true);
    validation.setErrorStyle(XSSFDataValidation.ErrorStyle.STOP);
    validation.createErrorBox("Wrong data", "The value you entered is not valid. Select a value from the drop down");
    sheet.addValidationData(validation);
  }

  private XSSFDataValidationConstraint getValidationConstraint(XSSFSheet sheet, ISpecificationAttribute attribute) {
    // Enum (type 2) and boolean attributes are the only ones with list constraints; every other
    // type yields null.
    if (!(2 == attribute.getType() || "boolean".equalsIgnoreCase(attribute.getPrimitiveType()))) {
      return null;
    }

    if (!validationConstraints.containsKey(attribute)) {
      XSSFDataValidationConstraint constraint = createValidationConstraint(sheet, attribute);
      validationConstraints.put(attribute, constraint);
    }

    return validationConstraints.get(attribute);
  }

  private XSSFDataValidationConstraint createValidationConstraint(XSSFSheet sheet, ISpecificationAttribute attribute) {
    int rowIndex;
    String column;

    // Each enum attribute appends its values as a new row on the hidden sheet. Example: three
    // values on row index 1 give the formula 'DataValidation'!$A$2:$C$2, since rows are 1-based
    // and the last cell index 2 becomes column C.
    if (attribute.getType() == 2) {
      List<String> permittedValues = attribute.getEnumValues();
      XSSFRow row = WorksheetUtils.createNewRow(validationSheet);

      for (String value : permittedValues) {
        WorksheetUtils.createNewCell(row).setCellValue(value);
      }

      rowIndex = row.getRowNum() + 1;
      column = CellReference.convertNumToColString(row.getLastCellNum() - 1);
    } else {
      // the first row of the validation sheet holds TRUE/FALSE
      rowIndex = 1;
      column = CellReference.convertNumToColString(1);
    }

    XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
    String formula = "'" + DATA_VALIDATION + "'!$A$" + rowIndex + ":$" + column + "$" + rowIndex;
    return (XSSFDataValidationConstraint) dvHelper.createFormulaListConstraint(formula);
  }

  /**
   * Applies a centered text-format ("@") style to columns from 0 onward, stopping at the first
   * column for which the column helper reports no default style (-1). This means it relies on
   * column definitions having been created earlier, in `setupSheet`.
   */
  private void setDefaultColumnStyle(XSSFSheet sheet) {
    int columnIndex = 0;
    ColumnHelper columnHelper = new ColumnHelper(sheet.getCTWorksheet());
    XSSFCellStyle style = workbook.createCellStyle();
    style.setDataFormat(workbook.createDataFormat().getFormat("@"));
    style.setAlignment(HorizontalAlignment.CENTER);
    while (columnHelper.getColDefaultStyle(columnIndex) != -1) {
      sheet.setDefaultColumnStyle(columnIndex++, style);
    }
  }

}
