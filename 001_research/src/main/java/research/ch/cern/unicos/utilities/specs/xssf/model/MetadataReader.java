package research.ch.cern.unicos.utilities.specs.xssf.model;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads the {@link WorkbookMetadata} that {@link MetadataWriter} stored in the custom XML part of an
 * .xlsx workbook.
 */
public class MetadataReader {

    /** Name of the package part holding the metadata. */
    static final String METADATA_PART_NAME = "/customXml/uabMetadata.xml";

    private static final Logger LOGGER = Logger.getLogger(MetadataReader.class.getName());

    /**
     * @param workbook the workbook to read.
     * @return the metadata of the workbook; empty when the workbook holds none or it cannot be read.
     */
    public WorkbookMetadata getWorkbookMetadata(XSSFWorkbook workbook) {
        // A workbook that MetadataWriter never wrote has no such part, so this is the normal case
        // for a plain .xlsx.
        PackagePart part = getMetadataPart(workbook.getPackage());
        if (part == null) {
            LOGGER.log(Level.FINE, "The workbook holds no metadata.");
            return new WorkbookMetadata();
        }

        try (InputStream is = part.getInputStream()) {
            // The context is built from the root class, which pulls in DeviceTypeMetadata and
            // Entry through its fields.
            JAXBContext context = JAXBContext.newInstance(WorkbookMetadata.class);
            return (WorkbookMetadata) context.createUnmarshaller().unmarshal(is);
        } catch (IOException | JAXBException e) {
            LOGGER.log(Level.WARNING, "Exception reading the workbook metadata.", e);
            // Callers get an empty object rather than null. A later write then merges into
            // nothing, so unreadable content is replaced.
            return new WorkbookMetadata();
        }
    }

    /**
     * @param pkg the package of the workbook.
     * @return the metadata part, or null when the package has none.
     */
    static PackagePart getMetadataPart(OPCPackage pkg) {
        try {
            // The name is a constant, so building it is not expected to fail. Any failure is
            // treated as no metadata.
            return pkg.getPart(PackagingURIHelper.createPartName(METADATA_PART_NAME));
        } catch (InvalidFormatException e) {
            LOGGER.log(Level.FINE, "Exception getting the metadata part.", e);
            return null;
        }
    }
}
