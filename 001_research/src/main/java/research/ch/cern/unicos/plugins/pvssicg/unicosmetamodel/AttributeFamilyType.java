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
 * <p>Classe Java pour AttributeFamilyType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType name="AttributeFamilyType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="AttributeFamilyName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="NameRepresentation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="UserExpandable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="Attribute" type="{}AttributeType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="MinAttributeNumber" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         <element name="MaxAttributeNumber" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         <element name="AttributeFamily" type="{}AttributeFamilyType" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeFamilyType", propOrder = {
    "attributeFamilyName",
    "nameRepresentation",
    "userExpandable",
    "attribute",
    "minAttributeNumber",
    "maxAttributeNumber",
    "attributeFamily"
})
public class AttributeFamilyType {

    // This name is required by the schema, yet the setter accepts null, so consumers reading it
    // should allow for null.
    @XmlElement(name = "AttributeFamilyName", required = true)
    protected String attributeFamilyName;
    @XmlElement(name = "NameRepresentation")
    protected String nameRepresentation;
    // The schema makes this element optional, but as a primitive it defaults to false and is
    // always written on output.
    @XmlElement(name = "UserExpandable")
    protected boolean userExpandable;
    // A list field together with the lazy getter allows zero or more Attribute children, and their
    // order is kept as read.
    @XmlElement(name = "Attribute")
    protected List<AttributeType> attribute;
    // The schema type is positiveInteger, meaning 1 or more, but the setter does not enforce it,
    // so 0 or negatives pass through and are written as given.
    @XmlElement(name = "MinAttributeNumber")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger minAttributeNumber;
    // Nothing here checks that this value is at least minAttributeNumber, so both bounds can be
    // set inconsistently.
    @XmlElement(name = "MaxAttributeNumber")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger maxAttributeNumber;
    // This field makes the type recursive: a family may hold sub-families to any depth, each with
    // its own attributes.
    @XmlElement(name = "AttributeFamily")
    protected List<AttributeFamilyType> attributeFamily;

    /**
     * Obtient la valeur de la propriété attributeFamilyName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeFamilyName() {
        return attributeFamilyName;
    }

    /**
     * Définit la valeur de la propriété attributeFamilyName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeFamilyName(String value) {
        this.attributeFamilyName = value;
    }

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
     * Obtient la valeur de la propriété userExpandable.
     * 
     */
    public boolean getUserExpandable() {
        return userExpandable;
    }

    /**
     * Définit la valeur de la propriété userExpandable.
     * 
     */
    public void setUserExpandable(boolean value) {
        this.userExpandable = value;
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
        // Lazy creation means a family with no attributes returns an empty, mutable list.
        if (attribute == null) {
            attribute = new ArrayList<AttributeType>();
        }
        return this.attribute;
    }

    /**
     * Obtient la valeur de la propriété minAttributeNumber.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMinAttributeNumber() {
        return minAttributeNumber;
    }

    /**
     * Définit la valeur de la propriété minAttributeNumber.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinAttributeNumber(BigInteger value) {
        this.minAttributeNumber = value;
    }

    /**
     * Obtient la valeur de la propriété maxAttributeNumber.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxAttributeNumber() {
        return maxAttributeNumber;
    }

    /**
     * Définit la valeur de la propriété maxAttributeNumber.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxAttributeNumber(BigInteger value) {
        this.maxAttributeNumber = value;
    }

    /**
     * Gets the value of the attributeFamily property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attributeFamily property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttributeFamily().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttributeFamilyType }
     * 
     * 
     */
    public List<AttributeFamilyType> getAttributeFamily() {
        // Creation here is lazy as well, so a family without nested families returns an empty list
        // rather than null.
        if (attributeFamily == null) {
            attributeFamily = new ArrayList<AttributeFamilyType>();
        }
        return this.attributeFamily;
    }

}
