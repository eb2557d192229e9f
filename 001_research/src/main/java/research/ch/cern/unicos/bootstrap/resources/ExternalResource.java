package research.ch.cern.unicos.bootstrap.resources;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *         <element name="groupId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="checkCompatibility" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "groupId",
    "checkCompatibility"
})
@XmlRootElement(name = "externalResource")
public class ExternalResource {

    // The element is marked required for schema output, but the setter still accepts null and
    // nothing here checks it.
    @XmlElement(required = true)
    protected String groupId;
    // As a primitive, this field reads false when the element is missing, so a missing value
    // cannot be told apart from an explicit false.
    protected boolean checkCompatibility;

    /**
     * Obtient la valeur de la propriété groupId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Définit la valeur de la propriété groupId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupId(String value) {
        this.groupId = value;
    }

    /**
     * Obtient la valeur de la propriété checkCompatibility.
     * 
     */
    public boolean getCheckCompatibility() {
        return checkCompatibility;
    }

    /**
     * Définit la valeur de la propriété checkCompatibility.
     * 
     */
    public void setCheckCompatibility(boolean value) {
        this.checkCompatibility = value;
    }

}
