/*
 * Binds a Row element: an ordered list of Cell children plus optional Index, AutoFitHeight, Height
 * and StyleID attributes. JAXB fills the fields directly, and callers reach the cells through the
 * live list returned by getCell.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cell"
})
@XmlRootElement(name = "Row")
public class Row {

    @XmlElement(name = "Cell", required = true)
    protected List<Cell> cell;
    // Mapped as unsignedLong but held as a BigInteger so that values beyond long range fit. The
    // setter accepts any BigInteger, including negative values.
    @XmlAttribute(name = "Index", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger index;
    // Has no schema type override, so it maps as a plain integer. The code sets no range on it.
    @XmlAttribute(name = "AutoFitHeight", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected BigInteger autoFitHeight;
    @XmlAttribute(name = "Height", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Float height;
    @XmlAttribute(name = "StyleID", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String styleID;

    // Creates the list on first call and returns it live. An empty list marshals to no Cell
    // elements.
    public List<Cell> getCell() {
        if (cell == null) {
            cell = new ArrayList<Cell>();
        }
        return this.cell;
    }

    public BigInteger getIndex() {
        return index;
    }

    public void setIndex(BigInteger value) {
        this.index = value;
    }

    public BigInteger getAutoFitHeight() {
        return autoFitHeight;
    }

    public void setAutoFitHeight(BigInteger value) {
        this.autoFitHeight = value;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float value) {
        this.height = value;
    }

    public String getStyleID() {
        return styleID;
    }

    public void setStyleID(String value) {
        this.styleID = value;
    }

}
