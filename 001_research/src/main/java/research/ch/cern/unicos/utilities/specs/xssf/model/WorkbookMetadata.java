package research.ch.cern.unicos.utilities.specs.xssf.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata stored in an .xlsx spec: named workbook values (such as the resources package name
 * and version) and the metadata of each sheet. {@link MetadataWriter} stores it in the workbook and
 * {@link MetadataReader} reads it back.
 */
@XmlRootElement(name = "workbookMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class WorkbookMetadata {

    /**
     * Repeated <entry key="k">v</entry> elements with no wrapper.
     */
    @XmlElement(name = "entry")
    private List<Entry> entries = new ArrayList<>();

    /**
     * One <deviceType> element per sheet, kept in insertion order.
     */
    @XmlElement(name = "deviceType")
    private List<DeviceTypeMetadata> deviceTypes = new ArrayList<>();

    /**
     * @param key the name of the value.
     * @return the value, or null when the workbook has none.
     */
    public String getWorkbookMetadata(String key) {
        for (Entry entry : entries) {
            // A null key argument matches no entry and gives null.
            if (entry.key.equals(key)) {
                return entry.value;
            }
        }
        return null;
    }

    /**
     * Sets a named value, replacing the previous one.
     */
    public void setWorkbookMetadata(String key, String value) {
        // Updated in place so the entry keeps its position in the stored order.
        for (Entry entry : entries) {
            if (entry.key.equals(key)) {
                entry.value = value;
                return;
            }
        }
        Entry entry = new Entry();
        entry.key = key;
        entry.value = value;
        entries.add(entry);
    }

    /**
     * @param sheetName the sheet name.
     * @return the metadata of that sheet, or null when the sheet has none.
     */
    public DeviceTypeMetadata getDeviceTypeMetadata(String sheetName) {
        for (DeviceTypeMetadata metadata : deviceTypes) {
            // Sheet names are compared case-sensitively; a null sheetName matches nothing.
            if (metadata.getDeviceTypeName() != null && metadata.getDeviceTypeName().equals(sheetName)) {
                return metadata;
            }
        }
        return null;
    }

    /**
     * Sets the metadata of a sheet, replacing the previous metadata of the same sheet.
     */
    public void setDeviceTypeMetadata(DeviceTypeMetadata metadata) {
        // Metadata with a null sheet name never finds a previous entry, so each such call appends
        // another one.
        DeviceTypeMetadata previous = getDeviceTypeMetadata(metadata.getDeviceTypeName());
        if (previous != null) {
            // Replaced at the same index, so sheet order in the stored XML stays stable.
            deviceTypes.set(deviceTypes.indexOf(previous), metadata);
        } else {
            deviceTypes.add(metadata);
        }
    }

    /**
     * A named workbook value.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    static class Entry {
        /**
         * The outer class reads and writes these private fields directly. The key becomes an XML
         * attribute and the value the element text.
         */
        @XmlAttribute(required = true)
        private String key;

        @XmlValue
        private String value;
    }
}
