package research.ch.cern.unicos.utilities.specs.xssf.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of one sheet of an .xlsx spec: whether it is a device type, where its header rows
 * and default value row are, and the metadata of each attribute column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DeviceTypeMetadata {

    /** The sheet name. */
    @XmlAttribute
    private String deviceTypeName;

    /**
     * Whether the sheet holds a device type. When the stored XML leaves the attribute out, it
     * reads back as false.
     */
    @XmlAttribute
    private boolean deviceType;

    /** 0-based index of the first header row. */
    @XmlAttribute
    private int headerStart;

    /** Index of the row after the last header row, the first data row. */
    @XmlAttribute
    private int headerEnd;

    /** 0-based index of the default value row. */
    @XmlAttribute
    private int defaultValueRow;

    @XmlAttribute
    private String packageName;

    /**
     * Each item is a repeated <attribute> element with no wrapper. The list starts empty, so a
     * sheet with no attributes gives an empty list, not null.
     */
    @XmlElement(name = "attribute")
    private List<DeviceAttributeMetadata> attributesMetadata = new ArrayList<>();

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public boolean isDeviceType() {
        return deviceType;
    }

    public void setDeviceType(boolean deviceType) {
        this.deviceType = deviceType;
    }

    public int getHeaderStart() {
        return headerStart;
    }

    public void setHeaderStart(int headerStart) {
        this.headerStart = headerStart;
    }

    public int getHeaderEnd() {
        return headerEnd;
    }

    public void setHeaderEnd(int headerEnd) {
        this.headerEnd = headerEnd;
    }

    public int getDefaultValueRow() {
        return defaultValueRow;
    }

    public void setDefaultValueRow(int defaultValueRow) {
        this.defaultValueRow = defaultValueRow;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the live list of attribute metadata, in column order.
     */
    public List<DeviceAttributeMetadata> getAttributesMetadata() {
        // Changes made through this list change the stored metadata directly.
        return attributesMetadata;
    }

    public void addAttributeMetadata(DeviceAttributeMetadata attributeMetadata) {
        // Appends without checking for duplicates. If two entries share a cell or a name, the
        // lookups below return the first one.
        attributesMetadata.add(attributeMetadata);
    }

    /**
     * @param row 0-based row of the cell.
     * @param col 0-based column of the cell.
     * @return the metadata of the attribute whose header cell is at that position, or null.
     */
    public DeviceAttributeMetadata getAttributeMetadata(int row, int col) {
        // Linear scan in list order, so the earliest matching entry wins.
        for (DeviceAttributeMetadata attributeMetadata : attributesMetadata) {
            if (attributeMetadata.getRow() == row && attributeMetadata.getCol() == col) {
                return attributeMetadata;
            }
        }
        return null;
    }

    /**
     * @param attributeName the "Family:Attribute" path.
     * @return the metadata of the attribute with that path, or null.
     */
    public DeviceAttributeMetadata getAttributeMetadata(String attributeName) {
        for (DeviceAttributeMetadata attributeMetadata : attributesMetadata) {
            // A null name matches nothing, not even an entry whose own name is null.
            if (attributeName != null && attributeName.equals(attributeMetadata.getAttributeName())) {
                return attributeMetadata;
            }
        }
        return null;
    }
}
