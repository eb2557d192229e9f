package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This group contains information for the transaction events. There are two
 * transaction events: commit event and rollback event. Both transaction events
 * are sent to multiplexed gateways throw MTG selection: see {@code mtg-selection}
 * in {@linkplain FesaMtgSelection}
 * 
 * 
 * <p>Java class for transaction-events-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="transaction-events-type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="commit-event">
 *           <complexType>
 *             <complexContent>
 *               <extension base="fesa-mtg-selection">
 *               </extension>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *         <element name="rollback-event">
 *           <complexType>
 *             <complexContent>
 *               <extension base="fesa-mtg-selection">
 *               </extension>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transaction-events-type", propOrder = {
    "commitEvent",
    "rollbackEvent"
})
public class TransactionEventsType {

    // JAXB does not check required = true when it unmarshals a document, so this field stays null
    // if the commit-event element is absent.
    @XmlElement(name = "commit-event", required = true)
    protected CommitEvent commitEvent;
    // Declared after commitEvent, and propOrder keeps commit-event before rollback-event on
    // marshalling, as the schema sequence requires.
    @XmlElement(name = "rollback-event", required = true)
    protected RollbackEvent rollbackEvent;

    /**
     * Gets the value of the commitEvent property.
     * 
     * @return
     *     possible object is
     *     {@link CommitEvent }
     *     
     */
    public CommitEvent getCommitEvent() {
        // Returns null when the element was absent from the input or was never set.
        return commitEvent;
    }

    /**
     * Sets the value of the commitEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link CommitEvent }
     *     
     */
    public void setCommitEvent(CommitEvent value) {
        // No check is made on the value, so passing null means the element is left out when the
        // object is marshalled.
        this.commitEvent = value;
    }

    /**
     * Gets the value of the rollbackEvent property.
     * 
     * @return
     *     possible object is
     *     {@link RollbackEvent }
     *     
     */
    public RollbackEvent getRollbackEvent() {
        // Returns null when the element was absent from the input or was never set.
        return rollbackEvent;
    }

    /**
     * Sets the value of the rollbackEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link RollbackEvent }
     *     
     */
    public void setRollbackEvent(RollbackEvent value) {
        // No check is made on the value, so passing null drops the rollback-event element on
        // output.
        this.rollbackEvent = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>{@code 
     * <complexType>
     *   <complexContent>
     *     <extension base="fesa-mtg-selection">
     *     </extension>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CommitEvent
        extends FesaMtgSelection
    {


    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>{@code 
     * <complexType>
     *   <complexContent>
     *     <extension base="fesa-mtg-selection">
     *     </extension>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RollbackEvent
        extends FesaMtgSelection
    {


    }

}
