/*
 * Checks that a spec opened through SpecFactory, edited, and written back with saveInstances reads
 * back with the same edits and in the same format, once for an XML sample and once for an XLSX
 * sample. Each round trip edits one instance, deletes one, adds one, adds and removes worksheets,
 * and appends a documentation change. It then clears the factory cache so that the reread parses
 * the written file rather than returning the object in memory. A second test alters the XLSX
 * default-value row directly through POI before saving and checks the stored cell text afterwards.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.utilities.specs.style.StyleDTO;

/**
 * Job 2: a spec edited and saved reads back with the edits, in the format it was read from.
 */
public class SaveInstancesTest {

  /**
   * Each test gets a fresh temporary root for its sample specs, so saving never writes over shared
   * files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void clearCache() {
    // SpecFactory keeps opened specs between calls, as factoryRules shows with assertSame, so
    // clearing here stops one test's spec from being handed to the next.
    SpecFactory.clearCache();
  }

  @Test
  public void savesEditsInBothFormats() throws Exception {
    // Both formats go through the same steps, and the file name is used as the assertion message
    // so a failure shows which format broke.
    for (File file : Arrays.asList(SpecTestFiles.xmlSpec(folder.getRoot()), SpecTestFiles.xlsxSpec(folder.getRoot()))) {
      String format = file.getName();
      ISpecFile spec = SpecFactory.getSpec(file.getPath());
      IDeviceType analogInput = spec.getDeviceType("AnalogInput");
      List<IDeviceInstance> instances = analogInput.getAllDeviceTypeInstances();
      // In the sample, index 0 is AI_1 and index 1 is AI_2, so after the delete and the append the
      // names read AI_1, AI_3, AI_4.
      instances.get(0).setAttributeData("FEDeviceParameters:Range Max", "15");
      analogInput.deleteInstance(instances.get(1));
      IDeviceInstance added = analogInput.newDeviceInstance();
      added.setAttributeData("DeviceIdentification:Name", "AI_4");
      added.setAttributeData("FEDeviceParameters:Unit", "m");
      // Scratch is created and removed before the save, so the saved file must hold Notes but not
      // Scratch.
      spec.newWorksheet("Notes");
      spec.newWorksheet("Scratch");
      spec.removeSheet("Scratch");
      ISpecDocumentation documentation = spec.getProjectDocumentation();
      documentation.setProjectName("Demo 2");
      // The sample documentation already has one change, so this one lands at index 1 of the two
      // read back.
      ISpecChange change = documentation.newSpecChange();
      change.setDate("2026-02-01");
      change.setUser("asmith");
      change.setComments("AI_4 added");
      change.setVersion("1.1");
      change.setHtmlLink("TICKET-1", "https://example.org/TICKET-1");

      // Clearing the cache between save and reread forces getSpec to parse the file on disk;
      // without it the assertions could pass on the unsaved in-memory object.
      spec.saveInstances();
      SpecFactory.clearCache();
      ISpecFile saved = SpecFactory.getSpec(file.getPath());

      // The reread spec has the same facade class, so the extension still chose the format after
      // the save.
      assertEquals(format, spec.getClass(), saved.getClass());
      IDeviceType savedType = saved.getDeviceType("AnalogInput");
      assertEquals(format, Arrays.asList("AI_1", "AI_3", "AI_4"), savedType.getAttributeDataVector("DeviceIdentification:Name"));
      assertEquals(format, "15", saved.findInstanceByName("AI_1").getAttributeData("FEDeviceParameters:Range Max"));
      // AI_3 was not edited, so its expert name must survive the rewrite of the sheet.
      assertEquals(format, "Pump pressure", saved.findInstanceByName("AI_3").getAttributeData("DeviceIdentification:Expert Name"));
      assertEquals(format, "m", saved.findInstanceByName("AI_4").getAttributeData("FEDeviceParameters:Unit"));
      List<String> sheets = saved.getWorksheets().stream().map(IWorksheet::getName).collect(Collectors.toList());
      assertTrue(format, sheets.contains("Notes"));
      // Notes is a worksheet but not a device type, so the device type names stay at AnalogInput
      // alone.
      assertEquals(format, Arrays.asList("AnalogInput"), saved.getAllDeviceTypeNames());
      assertFalse(format, sheets.contains("Scratch"));

      ISpecDocumentation savedDocumentation = saved.getProjectDocumentation();
      assertEquals(format, "Demo 2", savedDocumentation.getProjectName());
      assertEquals(format, 2, savedDocumentation.getSpecChanges().size());
      ISpecChange savedChange = savedDocumentation.getSpecChanges().get(1);
      // The specs version now reads 1.1, the version set on the appended change, where the sample
      // read 1.0.
      assertEquals(format, "1.1", savedDocumentation.getSpecsVersion());
      assertEquals(format, "AI_4 added", savedChange.getComments());
      assertEquals(format, "https://example.org/TICKET-1", savedChange.getHtmlLink());

      // The header keeps its cell style.
      int headerRow = format.endsWith(".xml") ? 3 : 7;
      // The header row index differs between the two samples, and the first header cell must still
      // be bold after the save.
      StyleDTO headerStyle = saved.getWorksheet("AnalogInput").getRow(headerRow).getCell(0).getStyle().get();
      assertTrue(format, headerStyle.isBold());
      if (format.endsWith(".xlsx")) {
        // The cells added for AI_4 leave the workbook's default style as it was.
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
          // Style 0 is the workbook default; if the cells written for AI_4 had altered it in
          // place, its alignment or data format would no longer be GENERAL and 0.
          assertEquals(HorizontalAlignment.GENERAL, workbook.getCellStyleAt(0).getAlignment());
          assertEquals(0, workbook.getCellStyleAt(0).getDataFormat());
        }
      }
    }
  }

  @Test
  public void savesADefaultValueRowWithANumberAndAMissingCell() throws Exception {
    // The sample is changed before the spec is opened: cell 1 of the default-value row is removed
    // and cell 2 becomes the number 0.5.
    File file = SpecTestFiles.xlsxSpec(folder.getRoot());
    try (FileInputStream in = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
      XSSFRow defaults = workbook.getSheet("AnalogInput").getRow(4);
      defaults.removeCell(defaults.getCell(1));
      defaults.getCell(2).setCellValue(0.5);
      try (OutputStream os = new FileOutputStream(file)) {
        workbook.write(os);
      }
    }

    // The spec is opened and saved with no edits, so the save alone has to cope with the missing
    // cell and the numeric cell.
    SpecFactory.getSpec(file.getPath()).saveInstances();

    try (FileInputStream in = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
      // getStringCellValue throws in POI for a numeric cell, so this passes only if the save wrote
      // 0.5 back as the text "0.5".
      assertEquals("0.5", workbook.getSheet("AnalogInput").getRow(4).getCell(2).getStringCellValue());
    }
  }
}
