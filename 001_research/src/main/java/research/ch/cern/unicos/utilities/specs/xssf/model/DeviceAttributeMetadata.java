package research.ch.cern.unicos.utilities.specs.xssf.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The metadata of one attribute column of a device type sheet: the cell of its last header row,
 * its specs path and the rules of its values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DeviceAttributeMetadata {

    /** 0-based row of the attribute header cell. */
    @XmlAttribute
    private int row;

    /** 0-based column of the attribute. */
    @XmlAttribute
    private int col;

    /** The "Family:Attribute" path of the attribute. */
    @XmlAttribute
    private String attributeName;

    /**
     * Fields map straight to XML attributes without going through the getters. An attribute
     * missing from the XML keeps the field's initial value, so row and col read 0, the flags false
     * and defaultValueRow -1.
     */
    @XmlAttribute
    private boolean caseSensitive;

    @XmlAttribute
    private boolean valueRequired;

    @XmlAttribute
    private String primitiveType;

    /** 0-based row holding the default value, -1 when the attribute has none. */
    @XmlAttribute
    private int defaultValueRow = -1;

    /**
     * Row and col are 0-based, like POI row and column indexes.
     */
    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isValueRequired() {
        return valueRequired;
    }

    public void setValueRequired(boolean valueRequired) {
        this.valueRequired = valueRequired;
    }

    public String getPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(String primitiveType) {
        this.primitiveType = primitiveType;
    }

    public int getDefaultValueRow() {
        return defaultValueRow;
    }

    /**
     * Use -1 for an attribute without a default value.
     */
    public void setDefaultValueRow(int defaultValueRow) {
        this.defaultValueRow = defaultValueRow;
    }
}
