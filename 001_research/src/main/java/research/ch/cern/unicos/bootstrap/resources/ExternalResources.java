package research.ch.cern.unicos.bootstrap.resources;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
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
 *         <element ref="{}externalResource" maxOccurs="unbounded" minOccurs="0"/>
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
    "externalResource"
})
@XmlRootElement(name = "externalResources")
public class ExternalResources {

    // This stays null until getExternalResource is called or unmarshalling fills it. Code should
    // go through the getter rather than reading the field directly.
    protected List<ExternalResource> externalResource;

    /**
     * Gets the value of the externalResource property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the externalResource property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExternalResource().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExternalResource }
     * 
     * 
     */
    public List<ExternalResource> getExternalResource() {
        // Lazy creation lets zero occurrences, which the schema allows, appear as an empty list
        // instead of null.
        if (externalResource == null) {
            externalResource = new ArrayList<ExternalResource>();
        }
        // Callers get the live list, so changes to it are seen at the next marshal.
        return this.externalResource;
    }

}
