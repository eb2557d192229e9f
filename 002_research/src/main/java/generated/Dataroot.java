package generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are bound directly, so getters and setters are never consulted by JAXB; validation or
 * side effects added to them will not run during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userSymbols"
})
@XmlRootElement(name = "dataroot")
public class Dataroot {

    // Each repeated User_Symbols element becomes one list entry, in document order; the list stays
    // null until an element arrives or the getter is called.
    @XmlElement(name = "User_Symbols", required = true)
    protected List<UserSymbols> userSymbols;
    // Stored as a byte, so a version attribute outside -128 to 127 cannot be held.
    @XmlAttribute(name = "version", required = true)
    protected byte version;
    // Named clazz because "class" is a reserved word in Java; the XML attribute name stays
    // "class".
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    /**
     * Gets the value of the userSymbols property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userSymbols property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserSymbols().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserSymbols }
     * 
     * 
     */
    public List<UserSymbols> getUserSymbols() {
        // Lazy creation means callers never see null, even when the document had no User_Symbols
        // elements.
        if (userSymbols == null) {
            userSymbols = new ArrayList<UserSymbols>();
        }
        return this.userSymbols;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public byte getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(byte value) {
        this.version = value;
    }

    /**
     * Gets the value of the clazz property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClazz(String value) {
        this.clazz = value;
    }

}
