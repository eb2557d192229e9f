/*
 * Binds a Font element whose text and child nodes go into a mixed content list, while its
 * formatting sits in attributes of two namespaces. JAXB reads and writes the fields directly, and
 * each getter and setter only passes its field through, so a null attribute field is simply absent
 * from the output.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Font of a style, or a run of formatted text inside a Data element. Every attribute is optional
 * and omitted when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "Font")
public class Font {

    // With XmlMixed, text arrives as String items interleaved with any element items, in document
    // order, so rich text keeps the order of its runs.
    @XmlMixed
    protected List<Object> content;
    @XmlAttribute(name = "FontName", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String fontName;
    // CharSet and Family are the only attributes in the excel namespace; the rest sit in the
    // spreadsheet namespace, so moving one to the other namespace changes the qualified name it
    // matches.
    @XmlAttribute(name = "CharSet", namespace = "urn:schemas-microsoft-com:office:excel")
    protected Short charSet;
    @XmlAttribute(name = "Family", namespace = "urn:schemas-microsoft-com:office:excel")
    protected String family;
    // BigDecimal keeps the decimal digits of the size exactly as written.
    @XmlAttribute(name = "Size", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected BigDecimal size;
    @XmlAttribute(name = "Color", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String color;
    // Bold, Italic and StrikeThrough are boxed Short values: null means the attribute is absent,
    // so unboxing one without a null check throws.
    @XmlAttribute(name = "Bold", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short bold;
    @XmlAttribute(name = "Italic", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short italic;
    @XmlAttribute(name = "Underline", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String underline;
    @XmlAttribute(name = "StrikeThrough", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short strikeThrough;
    @XmlAttribute(name = "VerticalAlign", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String verticalAlign;

    // Creates the list on first call and returns the live list, with no setter; callers add or
    // remove content through it, and an element with no content still yields an empty list rather
    // than null.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public Short getCharSet() {
        return charSet;
    }

    public void setCharSet(Short value) {
        this.charSet = value;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String value) {
        this.family = value;
    }

    public BigDecimal getSize() {
        return size;
    }

    public void setSize(BigDecimal value) {
        this.size = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public Short getBold() {
        return bold;
    }

    public void setBold(Short value) {
        this.bold = value;
    }

    public Short getItalic() {
        return italic;
    }

    public void setItalic(Short value) {
        this.italic = value;
    }

    public String getUnderline() {
        return underline;
    }

    public void setUnderline(String value) {
        this.underline = value;
    }

    public Short getStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(Short value) {
        this.strikeThrough = value;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String value) {
        this.verticalAlign = value;
    }

}
