/*
 * Binds a Style element: six formatting children plus the Name, ID and Parent attributes. Each
 * child is a separate bean held by reference, so editing the Font returned by getFont changes this
 * style directly. The propOrder fixes the marshalled order as Alignment, Borders, Font, Interior,
 * NumberFormat and Protection, whatever order the setters ran in.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alignment",
    "borders",
    "font",
    "interior",
    "numberFormat",
    "protection"
})
@XmlRootElement(name = "Style")
public class Style {

    // Every child is marked required in the binding, but each one starts null and its setter
    // accepts null, and nothing in this class enforces the requirement.
    @XmlElement(name = "Alignment", required = true)
    protected Alignment alignment;
    @XmlElement(name = "Borders", required = true)
    protected Borders borders;
    @XmlElement(name = "Font", required = true)
    protected Font font;
    @XmlElement(name = "Interior", required = true)
    protected Interior interior;
    @XmlElement(name = "NumberFormat", required = true)
    protected NumberFormat numberFormat;
    @XmlElement(name = "Protection", required = true)
    protected Protection protection;
    @XmlAttribute(name = "Name", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String name;
    // ID is the only required attribute of Style. The field is named id, while its accessors are
    // getID and setID.
    @XmlAttribute(name = "ID", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String id;
    // Held as a plain string; this class does not resolve it to another Style.
    @XmlAttribute(name = "Parent", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String parent;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment value) {
        this.alignment = value;
    }

    public Borders getBorders() {
        return borders;
    }

    public void setBorders(Borders value) {
        this.borders = value;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font value) {
        this.font = value;
    }

    public Interior getInterior() {
        return interior;
    }

    public void setInterior(Interior value) {
        this.interior = value;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat value) {
        this.numberFormat = value;
    }

    public Protection getProtection() {
        return protection;
    }

    public void setProtection(Protection value) {
        this.protection = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String value) {
        this.parent = value;
    }

}
