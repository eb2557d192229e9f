package research.ch.cern.unicos.utilities.specs.xssf.generation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.IsSpecificationAttribute;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.IUNICOSMetaModel;
import research.ch.cern.unicos.utilities.UNICOSMetaModelExt;
import research.ch.cern.unicos.utilities.specs.xssf.model.DeviceTypeMetadata;

/**
 * Collects one documentation entry per specs path across all device definitions, writes them
 * sorted by family and element, and records the cell where each entry starts so device sheets can
 * refer to it.
 */
public class DocumentationSheetGenerator extends AWorksheetGenerator {

  private final Map<String, DocumentationElement> elementsMap = new HashMap<>();
  private final Map<String, CellReference> references = new HashMap<>();
  private int elementCounter;
  private Set<String> familyNameSet;
  private XSSFSheet sheet;

  /**
   * Generates (or loads) the Documentation sheet and adds all the given device's specifications
   * attributes into the Documentation sheet.
   * 
   * @param deviceDefinition is the UAB definition of a device type
   */
  public void generate(IUNICOSMetaModel deviceDefinition) {
    if (sheet == null || sheet.getWorkbook() != workbook) {
      // The sheet is created or loaded once per workbook, on its first device definition; later
      // calls on the same workbook reuse it, so references from a loaded sheet are gathered only once.
      elementsMap.clear();
      references.clear();
      elementCounter = 0;
      sheet = workbook.getSheet("SpecDoc") == null ? createSheet() : loadSheet();
    }
    List<ISpecificationAttribute> specificationAttributes = deviceDefinition.getSpecificationAttributes();

    for (ISpecificationAttribute attribute : specificationAttributes) {
      addSpecDocumentation(attribute);
    }
  }

  /**
   * Writes into the Help Sheet.
   */
  public void write() {
    // Copies the values into a list so they can be sorted by family, then element, before rows are
    // appended.
    List<DocumentationElement> elements = Arrays.asList(elementsMap.values().toArray(new DocumentationElement[elementsMap.size()]));
    Collections.sort(elements);

    // Resets the family set on each write so its size gives the index of each family in order of
    // first appearance, which selects the header style.
    familyNameSet = new HashSet<>();
    for (DocumentationElement element : elements) {
      writeDocumentationElement(element);
      // Incremented per element rather than per row, so all four rows of one element share a
      // documentation style.
      elementCounter++;
    }

    // Autosizes the four columns: family, name, category and description.
    for (int i = 0; i < 4; i++) {
      sheet.autoSizeColumn(i);
    }
  }
  
  /**
   * Creates a new Sheet
   *
   * @return the created sheet
   */
  private XSSFSheet createSheet() {
    XSSFSheet sheet = workbook.createSheet("SpecDoc");

    XSSFRow row = sheet.createRow(0);

    WorksheetUtils.createNewCell(row).setCellValue("AttributeFamily");
    WorksheetUtils.createNewCell(row).setCellValue("AttributeName");
    WorksheetUtils.createNewCell(row).setCellValue("HelpCategory");
    WorksheetUtils.createNewCell(row).setCellValue("HelpDescription");

    WorksheetUtils.setupSheet(sheet, 0, 4, false);
    return sheet;
  }

  /**
   * Loads the existing Documentation sheet from the workbook and collects its element references
   *
   * @return the loaded Documentation sheet
   */
  private XSSFSheet loadSheet() {
    XSSFSheet sheet = workbook.getSheet("SpecDoc");

    // Row 0 holds the headers, so reading starts at row 1. The bound is exclusive of
    // getLastRowNum(), so the last row is not read, and a missing row or cell would throw here.
    for (int i = 1; i < sheet.getLastRowNum(); i++) {
      XSSFRow row = sheet.getRow(i);
      XSSFCell cell1 = row.getCell(0);
      XSSFCell cell2 = row.getCell(1);
      // Rebuilds the specs path from the family and element columns by turning the written "::"
      // separator back into ":", e.g. "Family" and "A::B" give "Family:A:B".
      String specsPath = cell1.getStringCellValue() + ":" + cell2.getStringCellValue().replaceAll("::", ":");
      // Each element takes four rows (Description, Usage, DependentAttributes, Constraints), so
      // only the first row seen for a path is kept as its reference.
      if (!references.containsKey(specsPath)) {
        references.put(specsPath, new CellReference(cell1));
      }
    }

    return sheet;
  }

  /**
   * @return the references of the elements of the specs doc
   */
  public Map<String, CellReference> getHelpElements() {
    // Returns the live map, which write() also fills, so it must be read after write() to include
    // the newly written elements.
    return references;
  }

  @Override
  public DeviceTypeMetadata getMetadata() {
    return null;
  }

  /**
   * Adds the specification documentation of the received specification.
   * 
   * @param attribute is the specification attribute for which its specification documentation has to be added
   * 
   */
  private void addSpecDocumentation(ISpecificationAttribute attribute) {
    String specsPath = attribute.getSpecsPath();
    // A path already present in a loaded sheet is neither documented nor written again.
    if (references.containsKey(specsPath)) {
      return;
    }
    if (!elementsMap.containsKey(specsPath)) {
      DocumentationElement documentationElement = new DocumentationElement(attribute);
      elementsMap.put(specsPath, documentationElement);
    }

    // update the documentation element's information
    DocumentationElement documentationElement = elementsMap.get(specsPath);
    // The casts assume every attribute is a UNICOSMetaModelExt.SpecificationAttribute; any other
    // implementation throws ClassCastException.
    IsSpecificationAttribute specificationAttribute = ((UNICOSMetaModelExt.SpecificationAttribute) attribute).getIsSpecificationAttribute();
    AttributeType attributeType = ((UNICOSMetaModelExt.SpecificationAttribute) attribute).getAttributeType();

    // The setters keep the first non-empty value, so when several device types share a path, the
    // earliest definition that fills a field wins.
    documentationElement.setDescription(attributeType.getDescription());
    documentationElement.setUsage(specificationAttribute.getUsage());
    documentationElement.setDependentAttributes(specificationAttribute.getDependentAttributes());
    documentationElement.setConstraints(specificationAttribute.getConstraints());
  }

  /**
   * Writes the received element into the Specs Doc.
   *
   * @param element is the element which will be written into the specs doc
   */
  private void writeDocumentationElement(DocumentationElement element) {
    // The Description row is written first, and its family cell becomes the reference stored for
    // this specs path.
    XSSFCell cell = writeDocumentationElement(element, "Description", element.description);
    references.put(element.specsPath, new CellReference(cell));

    writeDocumentationElement(element, "Usage", element.usage);
    writeDocumentationElement(element, "DependentAttributes", element.dependentAttributes);
    writeDocumentationElement(element, "Constraints", element.constraints);
  }

  /**
   * Writes the received element into the Documentation Sheet.
   * 
   * @param element is the element which will be written into the documentation sheet
   * @param label is the label of the element to be written (Description, Usage, ...)
   * @param value is the value of the element's description
   * 
   * @return the reference cell of the written element
   */
  private XSSFCell writeDocumentationElement(DocumentationElement element, String label, String value) {
    XSSFRow row = WorksheetUtils.createNewRow(sheet);

    XSSFCell referenceCell = WorksheetUtils.createNewCell(row);

    familyNameSet.add(element.family);
    // The index is the number of distinct families seen so far minus one, e.g. the third new
    // family gets index 2.
    XSSFCellStyle style = styleGenerator.getHeaderStyle(familyNameSet.size() - 1, element.attribute.isValueRequired(), true);
    referenceCell.setCellStyle(style);
    referenceCell.setCellValue(element.family);

    XSSFCell cell = WorksheetUtils.createNewCell(row);
    cell.setCellStyle(style);
    cell.setCellValue(element.element);

    style = styleGenerator.getDocumentationStyle(elementCounter);
    // This changes the style returned by the generator, so every cell that uses it wraps text.
    style.setWrapText(true);

    cell = WorksheetUtils.createNewCell(row);
    cell.setCellStyle(style);
    cell.setCellValue(label);

    cell = WorksheetUtils.createNewCell(row);
    cell.setCellStyle(style);
    XSSFRichTextString richText = new XSSFRichTextString(value);
    cell.setCellValue(richText);

    return referenceCell;
  }

  static class DocumentationElement implements Comparable<DocumentationElement> {
    private final ISpecificationAttribute attribute;
    private final String family;
    private final String element;

    private final String specsPath;

    private String description;
    private String usage;
    private String dependentAttributes;
    private String constraints;

    DocumentationElement(ISpecificationAttribute attribute) {
      this.attribute = attribute;
      specsPath = attribute.getSpecsPath();

      // Splits on ':'; the first part is the family and the rest is joined with "::", e.g. "F:A:B"
      // gives family "F" and element "A::B". A path without ':' gives an empty element.
      String[] specsPathSplit = specsPath.split("\\:");
      this.family = specsPathSplit[0];
      this.element = org.apache.commons.lang3.StringUtils.join(specsPathSplit, "::", 1, specsPathSplit.length);
    }

    void setDescription(String description) {
      if (org.apache.commons.lang3.StringUtils.isEmpty(this.description) && !org.apache.commons.lang3.StringUtils.isEmpty(description)) {
        this.description = description;
      }
    }

    void setUsage(String usage) {
      if (org.apache.commons.lang3.StringUtils.isEmpty(this.usage) && !org.apache.commons.lang3.StringUtils.isEmpty(usage)) {
        this.usage = usage;
      }
    }

    void setDependentAttributes(String attr) {
      if (org.apache.commons.lang3.StringUtils.isEmpty(dependentAttributes) && !org.apache.commons.lang3.StringUtils.isEmpty(attr)) {
        this.dependentAttributes = attr;
      }
    }

    void setConstraints(String constraints) {
      if (org.apache.commons.lang3.StringUtils.isEmpty(this.constraints) && !org.apache.commons.lang3.StringUtils.isEmpty(constraints)) {
        this.constraints = constraints;
      }
    }

    /**
     * Orders by family, then element, using natural String order.
     */
    @Override
    public int compareTo(DocumentationElement o) {
      int familyCompare = family.compareTo(o.family);
      if (familyCompare != 0) {
        return familyCompare;
      }
      return element.compareTo(o.element);
    }

    /**
     * Hash and equality use only specsPath, constraints and dependentAttributes, so description
     * and usage do not affect them.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((constraints == null) ? 0 : constraints.hashCode());
      result = prime * result + ((dependentAttributes == null) ? 0 : dependentAttributes.hashCode());
      result = prime * result + ((specsPath == null) ? 0 : specsPath.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      DocumentationElement other = (DocumentationElement) obj;

      if (!org.apache.commons.lang3.StringUtils.equals(constraints, other.constraints) ||
          !org.apache.commons.lang3.StringUtils.equals(dependentAttributes, other.dependentAttributes) ||
          !org.apache.commons.lang3.StringUtils.equals(specsPath, other.specsPath)) {
        return false;
      }
      return true;
    }
  }
}
