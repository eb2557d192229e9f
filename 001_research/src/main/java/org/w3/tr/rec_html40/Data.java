package org.w3.tr.rec_html40;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType mixed="true">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence maxOccurs="unbounded" minOccurs="0">
 *         <element ref="{http://www.w3.org/TR/REC-html40}Font" minOccurs="0"/>
 *       </sequence>
 *       <attGroup ref="{urn:schemas-microsoft-com:office:spreadsheet}ss_attributes"/>
 *       <attribute ref="{http://www.w3.org/TR/REC-html40}Type"/>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "Data")
public class Data {

    // Text runs and Font elements share this one list in document order. Strings are character
    // data and Font objects are the nested elements, so reordering entries changes the marshalled
    // output.
    @XmlElementRef(name = "Font", namespace = "http://www.w3.org/TR/REC-html40", type = Font.class, required = false)
    @XmlMixed
    protected List<Object> content;
    // This attribute lives in the REC-html40 namespace. It stays null when the attribute is absent
    // and is then left out on output.
    @XmlAttribute(name = "Type", namespace = "http://www.w3.org/TR/REC-html40")
    protected String type;

    /**
     * Content objects for this element. 
     * <p>
     * This is a catch-all property for the following kinds of children of this element:
     * <ul>
     * <li>text data
     * <li>array of {@link org.w3.tr.rec_html40.Font }
     * </ul>
     * 
     * 
     * @return
     *     the content property for this element
     * 
     *     
     */
    public List<Object> getContent() {
        // The list is created on first access, so an element with no content and one whose content
        // was never read both yield an empty list rather than null.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        // This is the live list: adding or removing entries here changes what is marshalled, which
        // is why there is no setter.
        return this.content;
    }

    /**
     * Obtient la valeur de la propriété type.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Définit la valeur de la propriété type.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
