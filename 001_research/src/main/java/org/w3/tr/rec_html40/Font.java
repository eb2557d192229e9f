package org.w3.tr.rec_html40;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.math.BigDecimal;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <simpleContent>
 *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *       <attGroup ref="{http://www.w3.org/TR/REC-html40}Font"/>
 *       <attribute ref="{http://www.w3.org/TR/REC-html40}Color"/>
 *     </extension>
 *   </simpleContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "Font")
public class Font {

    // This holds the element's text, so a Font carries only this string and its attributes, never
    // child elements.
    @XmlValue
    protected String value;
    // The wrapper type lets null mean the attribute is absent. Only values in the Byte range, -128
    // to 127, can be held.
    @XmlAttribute(name = "Bold", namespace = "http://www.w3.org/TR/REC-html40")
    protected Byte bold;
    // Unlike the other attributes here, Family belongs to the spreadsheet "excel" namespace.
    // Moving it into REC-html40 would stop it from matching incoming documents.
    @XmlAttribute(name = "Family", namespace = "urn:schemas-microsoft-com:office:excel")
    protected String family;
    @XmlAttribute(name = "FontName", namespace = "http://www.w3.org/TR/REC-html40")
    protected String fontName;
    // BigDecimal keeps the decimal text exactly. For example, "10.5" round-trips as 10.5 and is
    // not turned into a binary float.
    @XmlAttribute(name = "Size", namespace = "http://www.w3.org/TR/REC-html40")
    protected BigDecimal size;
    // This stays null when absent, and the string is kept as written with no colour parsing.
    @XmlAttribute(name = "Color", namespace = "http://www.w3.org/TR/REC-html40")
    protected String color;

    /**
     * Obtient la valeur de la propriété value.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Définit la valeur de la propriété value.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Obtient la valeur de la propriété bold.
     * 
     * @return
     *     possible object is
     *     {@link Byte }
     *     
     */
    public Byte getBold() {
        return bold;
    }

    /**
     * Définit la valeur de la propriété bold.
     * 
     * @param value
     *     allowed object is
     *     {@link Byte }
     *     
     */
    public void setBold(Byte value) {
        this.bold = value;
    }

    /**
     * Obtient la valeur de la propriété family.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFamily() {
        return family;
    }

    /**
     * Définit la valeur de la propriété family.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFamily(String value) {
        this.family = value;
    }

    /**
     * Obtient la valeur de la propriété fontName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Définit la valeur de la propriété fontName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFontName(String value) {
        this.fontName = value;
    }

    /**
     * Obtient la valeur de la propriété size.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getSize() {
        return size;
    }

    /**
     * Définit la valeur de la propriété size.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setSize(BigDecimal value) {
        this.size = value;
    }

    /**
     * Obtient la valeur de la propriété color.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColor() {
        return color;
    }

    /**
     * Définit la valeur de la propriété color.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColor(String value) {
        this.color = value;
    }

}
