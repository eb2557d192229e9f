package generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly; propOrder fixes the marshalled child order as symbol, nature,
 * associated, description, which differs from the field order only if fields are reordered, so
 * keep both lists in step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "symbol",
    "nature",
    "associated",
    "description"
})
@XmlRootElement(name = "User_Symbols")
public class UserSymbols {

    // Required only affects schema generation and marshalling checks; unmarshalling a document
    // without this element leaves the field null rather than failing.
    @XmlElement(required = true)
    protected String symbol;
    @XmlElement(required = true)
    protected String nature;
    @XmlElement(required = true)
    protected String associated;
    // Every element is required, yet each getter may still return null for objects built in code
    // and not yet filled.
    @XmlElement(required = true)
    protected String description;

    /**
     * Gets the value of the symbol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Sets the value of the symbol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSymbol(String value) {
        this.symbol = value;
    }

    /**
     * Gets the value of the nature property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNature() {
        return nature;
    }

    /**
     * Sets the value of the nature property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNature(String value) {
        this.nature = value;
    }

    /**
     * Gets the value of the associated property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssociated() {
        return associated;
    }

    /**
     * Sets the value of the associated property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssociated(String value) {
        this.associated = value;
    }

    /**
     * Gets the value of the description property.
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
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
