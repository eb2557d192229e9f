package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The selection of the multiplexed gateways (MTG) an event is sent to.
 * 
 * <p>Java class for fesa-mtg-selection complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="fesa-mtg-selection">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="mtg-selection" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fesa-mtg-selection", propOrder = {
    "mtgSelection"
})
@XmlSeeAlso({
    // XmlSeeAlso lets a JAXB context built from this type also know the CommitEvent and
    // RollbackEvent subclasses.
    TransactionEventsType.CommitEvent.class,
    TransactionEventsType.RollbackEvent.class
})
public class FesaMtgSelection {

    // required = true marks the element as mandatory in the schema. Unmarshalling without schema
    // validation does not enforce it, so the field can still be null.
    @XmlElement(name = "mtg-selection", required = true)
    protected String mtgSelection;

    /**
     * Gets the value of the mtgSelection property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMtgSelection() {
        return mtgSelection;
    }

    /**
     * Sets the value of the mtgSelection property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMtgSelection(String value) {
        this.mtgSelection = value;
    }

}
