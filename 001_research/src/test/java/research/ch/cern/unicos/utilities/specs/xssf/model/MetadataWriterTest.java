/*
 * Writes device type metadata and key/value workbook metadata into a new workbook with
 * MetadataWriter. It saves the workbook to bytes, loads it again and reads the metadata with
 * MetadataReader. The second half writes into the loaded workbook. It checks that the earlier
 * values can still be read and that the package keeps one customXml relationship, so a write
 * replaces the stored part.
 */
package research.ch.cern.unicos.utilities.specs.xssf.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * The metadata reader reads back what the writer stored, also after the workbook is saved.
 */
public class MetadataWriterTest {

  @Test
  public void readsWhatWasWritten() throws Exception {
    MetadataWriter writer = new MetadataWriter();
    MetadataReader reader = new MetadataReader();
    byte[] bytes;
    try (XSSFWorkbook workbook = new XSSFWorkbook()) {
      workbook.createSheet("Valve");
      // A workbook without metadata gives null for an unknown key instead of throwing.
      assertNull(reader.getWorkbookMetadata(workbook).getWorkbookMetadata("ResourcesPackageVersion"));

      DeviceTypeMetadata valve = new DeviceTypeMetadata();
      valve.setDeviceTypeName("Valve");
      valve.setDeviceType(true);
      // The header spans rows 6 to 8, and the Name attribute sits in row 7, column 0, inside that
      // span.
      valve.setHeaderStart(6);
      valve.setHeaderEnd(8);
      DeviceAttributeMetadata name = new DeviceAttributeMetadata();
      name.setRow(7);
      name.setCol(0);
      name.setAttributeName("DeviceIdentification:Name");
      name.setValueRequired(true);
      valve.addAttributeMetadata(name);
      writer.write(workbook, valve);
      writer.write(workbook, "ResourcesPackageVersion", "1.0.0");
      // Writing the same key twice keeps the last value, so 1.1.0 is read back.
      writer.write(workbook, "ResourcesPackageVersion", "1.1.0");

      ByteArrayOutputStream os = new ByteArrayOutputStream();
      workbook.write(os);
      // The bytes are kept outside the try so the first workbook is closed before it is loaded
      // again.
      bytes = os.toByteArray();
    }

    try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
      WorkbookMetadata metadata = reader.getWorkbookMetadata(workbook);
      assertEquals("1.1.0", metadata.getWorkbookMetadata("ResourcesPackageVersion"));
      DeviceTypeMetadata valve = metadata.getDeviceTypeMetadata("Valve");
      assertTrue(valve.isDeviceType());
      assertEquals(8, valve.getHeaderEnd());
      // The attribute is found both by row and column and by name, while the neighbouring cell (7,
      // 1) has none.
      assertTrue(valve.getAttributeMetadata(7, 0).isValueRequired());
      assertEquals(0, valve.getAttributeMetadata("DeviceIdentification:Name").getCol());
      assertNull(valve.getAttributeMetadata(7, 1));
      // Only Valve was written, so any other device type name gives null.
      assertNull(metadata.getDeviceTypeMetadata("ProjectDocumentation"));

      // Writing into a loaded workbook replaces the stored part and keeps one relationship to it.
      writer.write(workbook, "ResourcesPackageName", "test-resources");
      assertEquals("1.1.0", reader.getWorkbookMetadata(workbook).getWorkbookMetadata("ResourcesPackageVersion"));
      assertEquals("test-resources", reader.getWorkbookMetadata(workbook).getWorkbookMetadata("ResourcesPackageName"));
      // Only one relationship of this type remains after three writes and one reload.
      assertEquals(1, workbook.getPackagePart().getRelationshipsByType(
          "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml").size());
    }
  }
}
