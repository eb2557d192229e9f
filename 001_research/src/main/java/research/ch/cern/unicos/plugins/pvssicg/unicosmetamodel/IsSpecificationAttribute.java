package research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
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
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="NameRepresentation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="TypeRepresentation" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="isValueRequired" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="isCaseSensitive" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="PermittedValue" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="Usage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="DependentAttributes" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="Constraints" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "nameRepresentation",
    "typeRepresentation",
    "isValueRequired",
    "isCaseSensitive",
    "permittedValue",
    "usage",
    "dependentAttributes",
    "constraints"
})
@XmlRootElement(name = "isSpecificationAttribute")
public class IsSpecificationAttribute {

    // This optional element stays null when it is absent.
    @XmlElement(name = "NameRepresentation")
    protected String nameRepresentation;
    // Lazy initialisation gives zero or more representations in document order.
    @XmlElement(name = "TypeRepresentation")
    protected List<String> typeRepresentation;
    // The schema makes this element required, and as a primitive it reads false when missing, so a
    // missing element looks the same as an explicit false.
    protected boolean isValueRequired;
    // This one is optional, and the Boolean wrapper keeps null for absent so it differs from
    // false.
    protected Boolean isCaseSensitive;
    // Permitted values are stored as raw strings in document order. Matching against them,
    // including any case rule, is done elsewhere.
    @XmlElement(name = "PermittedValue")
    protected List<String> permittedValue;
    // Usage, DependentAttributes and Constraints are all required by the schema, but they may
    // still be null after construction or when set to null.
    @XmlElement(name = "Usage", required = true)
    protected String usage;
    @XmlElement(name = "DependentAttributes", required = true)
    protected String dependentAttributes;
    @XmlElement(name = "Constraints", required = true)
    protected String constraints;

    /**
     * Obtient la valeur de la propriété nameRepresentation.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNameRepresentation() {
        return nameRepresentation;
    }

    /**
     * Définit la valeur de la propriété nameRepresentation.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameRepresentation(String value) {
        this.nameRepresentation = value;
    }

    /**
     * Gets the value of the typeRepresentation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the typeRepresentation property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTypeRepresentation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getTypeRepresentation() {
        // An empty list is returned when no TypeRepresentation elements exist.
        if (typeRepresentation == null) {
            typeRepresentation = new ArrayList<String>();
        }
        return this.typeRepresentation;
    }

    /**
     * Obtient la valeur de la propriété isValueRequired.
     * 
     */
    public boolean getIsValueRequired() {
        return isValueRequired;
    }

    /**
     * Définit la valeur de la propriété isValueRequired.
     * 
     */
    public void setIsValueRequired(boolean value) {
        this.isValueRequired = value;
    }

    /**
     * Obtient la valeur de la propriété isCaseSensitive.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }

    /**
     * Définit la valeur de la propriété isCaseSensitive.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsCaseSensitive(Boolean value) {
        this.isCaseSensitive = value;
    }

    /**
     * Gets the value of the permittedValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the permittedValue property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPermittedValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getPermittedValue() {
        // The returned list is live, so adding to it changes the permitted values that are
        // marshalled.
        if (permittedValue == null) {
            permittedValue = new ArrayList<String>();
        }
        return this.permittedValue;
    }

    /**
     * Obtient la valeur de la propriété usage.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsage() {
        return usage;
    }

    /**
     * Définit la valeur de la propriété usage.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsage(String value) {
        this.usage = value;
    }

    /**
     * Obtient la valeur de la propriété dependentAttributes.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDependentAttributes() {
        return dependentAttributes;
    }

    /**
     * Définit la valeur de la propriété dependentAttributes.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDependentAttributes(String value) {
        this.dependentAttributes = value;
    }

    /**
     * Obtient la valeur de la propriété constraints.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraints() {
        return constraints;
    }

    /**
     * Définit la valeur de la propriété constraints.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraints(String value) {
        this.constraints = value;
    }

}
