package research.ch.cern.unicos.utilities.specs.xssf.model;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stores the {@link WorkbookMetadata} of an .xlsx workbook in a custom XML part of the workbook
 * package, where {@link MetadataReader} finds it. Each write merges into the metadata already
 * stored; the part is saved with the workbook.
 */
public class MetadataWriter {

    /**
     * Relationship type linking the workbook part to the metadata part.
     */
    private static final String CUSTOM_XML_RELATIONSHIP =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";

    private static final Logger LOGGER = Logger.getLogger(MetadataWriter.class.getName());

    /**
     * Used only to load the stored metadata before merging into it.
     */
    private final MetadataReader reader = new MetadataReader();

    /**
     * Stores the metadata of one sheet, replacing the metadata stored for the same sheet.
     *
     * @param workbook the workbook.
     * @param deviceTypeMetadata the sheet metadata.
     */
    public void write(XSSFWorkbook workbook, DeviceTypeMetadata deviceTypeMetadata) {
        // Read, merge, write. Metadata of other sheets and the named values already stored are
        // kept. Each call reparses the whole part.
        WorkbookMetadata metadata = reader.getWorkbookMetadata(workbook);
        metadata.setDeviceTypeMetadata(deviceTypeMetadata);
        write(workbook, metadata);
    }

    /**
     * Stores a named workbook value, replacing the previous one.
     *
     * @param workbook the workbook.
     * @param key the name of the value.
     * @param value the value.
     */
    public void write(XSSFWorkbook workbook, String key, String value) {
        // Same merge as above, for one named value.
        WorkbookMetadata metadata = reader.getWorkbookMetadata(workbook);
        metadata.setWorkbookMetadata(key, value);
        write(workbook, metadata);
    }

    /**
     * Replaces the whole metadata stored in the workbook.
     *
     * @param workbook the workbook.
     * @param metadata the metadata to store.
     */
    public void write(XSSFWorkbook workbook, WorkbookMetadata metadata) {
        // No merge here: whatever was stored is replaced by this object.
        OPCPackage pkg = workbook.getPackage();
        try {
            PackagePartName partName = PackagingURIHelper.createPartName(MetadataReader.METADATA_PART_NAME);
            // A part read from the file cannot be rewritten in place, so it is replaced by a new one.
            if (pkg.containPart(partName)) {
                pkg.removePart(partName);
            }
            // The same part name that MetadataReader looks up. Both classes must keep using
            // METADATA_PART_NAME.
            PackagePart part = pkg.createPart(partName, "application/xml");

            // The part content is complete once this stream is closed, before the relationship is
            // added.
            try (OutputStream os = part.getOutputStream()) {
                Marshaller marshaller = JAXBContext.newInstance(WorkbookMetadata.class).createMarshaller();
                // Indentation only aids reading the stored XML; the reader does not depend on it.
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                marshaller.marshal(metadata, os);
            }

            PackagePart workbookPart = workbook.getPackagePart();
            boolean related = false;
            // Looks for a custom XML relationship that already targets this part, so repeated
            // writes add no second relationship. Its target path ends with
            // "/customXml/uabMetadata.xml".
            for (PackageRelationship relationship : workbookPart.getRelationshipsByType(CUSTOM_XML_RELATIONSHIP)) {
                related |= relationship.getTargetURI().getPath().endsWith(MetadataReader.METADATA_PART_NAME);
            }
            if (!related) {
                // Added only after the part exists, so the relationship never points at a missing
                // part.
                workbookPart.addRelationship(partName, TargetMode.INTERNAL, CUSTOM_XML_RELATIONSHIP);
            }
        } catch (InvalidFormatException | IOException | JAXBException e) {
            // Failures are logged and not rethrown; the method returns normally either way.
            LOGGER.log(Level.SEVERE, "Exception writing the workbook metadata.", e);
        }
    }
}
