package research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour AttributeType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType name="AttributeType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="AttributeName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="Meaning" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="Description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="isEventAttribute" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="isCommunicated" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="isArchived" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="AssociatedRequiredAttributes" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="PrimitiveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="BitPosition" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *         <element name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="ForbiddenValue" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="MinValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="MaxValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element ref="{}isSpecificationAttribute" minOccurs="0"/>
 *         <element name="Attribute" type="{}AttributeType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="TechnicalInformation" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="NameValuePair" type="{}NameValuePair" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = {
    "attributeName",
    "meaning",
    "description",
    "isEventAttribute",
    "isCommunicated",
    "isArchived",
    "associatedRequiredAttributes",
    "primitiveType",
    "bitPosition",
    "defaultValue",
    "forbiddenValue",
    "minValue",
    "maxValue",
    "isSpecificationAttribute",
    "attribute",
    "technicalInformation",
    "nameValuePair"
})
public class AttributeType {

    // AttributeName, Description and PrimitiveType are marked required, but their setters accept
    // null. A bound object is therefore not guaranteed to have them.
    @XmlElement(name = "AttributeName", required = true)
    protected String attributeName;
    @XmlElement(name = "Meaning")
    protected String meaning;
    @XmlElement(name = "Description", required = true)
    protected String description;
    // These three carry no annotation, so their element names come from the field names, which
    // here match the schema's lowercase-initial names. Renaming a field renames its element.
    protected Boolean isEventAttribute;
    protected Boolean isCommunicated;
    protected Boolean isArchived;
    // Entries keep document order and may repeat, because the list enforces no uniqueness.
    @XmlElement(name = "AssociatedRequiredAttributes")
    protected List<String> associatedRequiredAttributes;
    @XmlElement(name = "PrimitiveType", required = true)
    protected String primitiveType;
    // The schema type is nonNegativeInteger, so 0 is valid here while negatives are not. The
    // setter does not check this.
    @XmlElement(name = "BitPosition")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger bitPosition;
    // The default, minimum and maximum values are kept as raw strings, with no parsing against
    // primitiveType.
    @XmlElement(name = "DefaultValue")
    protected String defaultValue;
    // This may hold several values, and duplicates are not removed.
    @XmlElement(name = "ForbiddenValue")
    protected List<String> forbiddenValue;
    @XmlElement(name = "MinValue")
    protected String minValue;
    @XmlElement(name = "MaxValue")
    protected String maxValue;
    // This field refers to the global isSpecificationAttribute element, so it binds by the field
    // name and stays null when the element is absent.
    protected IsSpecificationAttribute isSpecificationAttribute;
    // An attribute can nest further attributes, which gives a recursive tree like the family
    // nesting.
    @XmlElement(name = "Attribute")
    protected List<AttributeType> attribute;
    @XmlElement(name = "TechnicalInformation")
    protected List<String> technicalInformation;
    // Name-value pairs keep their document order, and duplicate names are not merged.
    @XmlElement(name = "NameValuePair")
    protected List<NameValuePair> nameValuePair;

    /**
     * Obtient la valeur de la propriété attributeName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Définit la valeur de la propriété attributeName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Obtient la valeur de la propriété meaning.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMeaning() {
        return meaning;
    }

    /**
     * Définit la valeur de la propriété meaning.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMeaning(String value) {
        this.meaning = value;
    }

    /**
     * Obtient la valeur de la propriété description.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Définit la valeur de la propriété description.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Obtient la valeur de la propriété isEventAttribute.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getIsEventAttribute() {
        return isEventAttribute;
    }

    /**
     * Définit la valeur de la propriété isEventAttribute.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsEventAttribute(Boolean value) {
        this.isEventAttribute = value;
    }

    /**
     * Obtient la valeur de la propriété isCommunicated.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getIsCommunicated() {
        return isCommunicated;
    }

    /**
     * Définit la valeur de la propriété isCommunicated.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsCommunicated(Boolean value) {
        this.isCommunicated = value;
    }

    /**
     * Obtient la valeur de la propriété isArchived.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getIsArchived() {
        return isArchived;
    }

    /**
     * Définit la valeur de la propriété isArchived.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsArchived(Boolean value) {
        this.isArchived = value;
    }

    /**
     * Gets the value of the associatedRequiredAttributes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the associatedRequiredAttributes property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAssociatedRequiredAttributes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getAssociatedRequiredAttributes() {
        // This list is created lazily. It is empty, not null, when no such elements are present.
        if (associatedRequiredAttributes == null) {
            associatedRequiredAttributes = new ArrayList<String>();
        }
        return this.associatedRequiredAttributes;
    }

    /**
     * Obtient la valeur de la propriété primitiveType.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimitiveType() {
        return primitiveType;
    }

    /**
     * Définit la valeur de la propriété primitiveType.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimitiveType(String value) {
        this.primitiveType = value;
    }

    /**
     * Obtient la valeur de la propriété bitPosition.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBitPosition() {
        return bitPosition;
    }

    /**
     * Définit la valeur de la propriété bitPosition.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBitPosition(BigInteger value) {
        this.bitPosition = value;
    }

    /**
     * Obtient la valeur de la propriété defaultValue.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Définit la valeur de la propriété defaultValue.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the forbiddenValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the forbiddenValue property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getForbiddenValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getForbiddenValue() {
        // A fresh list is created on first access, and changes made to it are written out at the
        // next marshal.
        if (forbiddenValue == null) {
            forbiddenValue = new ArrayList<String>();
        }
        return this.forbiddenValue;
    }

    /**
     * Obtient la valeur de la propriété minValue.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * Définit la valeur de la propriété minValue.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinValue(String value) {
        this.minValue = value;
    }

    /**
     * Obtient la valeur de la propriété maxValue.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * Définit la valeur de la propriété maxValue.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxValue(String value) {
        this.maxValue = value;
    }

    /**
     * Obtient la valeur de la propriété isSpecificationAttribute.
     * 
     * @return
     *     possible object is
     *     {@link IsSpecificationAttribute }
     *     
     */
    public IsSpecificationAttribute getIsSpecificationAttribute() {
        return isSpecificationAttribute;
    }

    /**
     * Définit la valeur de la propriété isSpecificationAttribute.
     * 
     * @param value
     *     allowed object is
     *     {@link IsSpecificationAttribute }
     *     
     */
    public void setIsSpecificationAttribute(IsSpecificationAttribute value) {
        this.isSpecificationAttribute = value;
    }

    /**
     * Gets the value of the attribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attribute property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttributeType }
     * 
     * 
     */
    public List<AttributeType> getAttribute() {
        // Creating the list lazily keeps leaf attributes free of an allocated child list until it
        // is needed.
        if (attribute == null) {
            attribute = new ArrayList<AttributeType>();
        }
        return this.attribute;
    }

    /**
     * Gets the value of the technicalInformation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the technicalInformation property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTechnicalInformation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getTechnicalInformation() {
        // The getter never returns null, and an empty list marshals to no TechnicalInformation
        // elements.
        if (technicalInformation == null) {
            technicalInformation = new ArrayList<String>();
        }
        return this.technicalInformation;
    }

    /**
     * Gets the value of the nameValuePair property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nameValuePair property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNameValuePair().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NameValuePair }
     * 
     * 
     */
    public List<NameValuePair> getNameValuePair() {
        // Callers must go through this getter, because the field stays null until it is first
        // accessed or filled during unmarshalling.
        if (nameValuePair == null) {
            nameValuePair = new ArrayList<NameValuePair>();
        }
        return this.nameValuePair;
    }

}
