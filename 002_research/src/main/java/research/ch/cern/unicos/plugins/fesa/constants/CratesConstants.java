package research.ch.cern.unicos.plugins.fesa.constants;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants information per Crate.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="Crate" maxOccurs="unbounded"/>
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
    "crate"
})
@XmlRootElement(name = "CratesConstants")
public class CratesConstants {

    // The schema requires at least one Crate, but an empty list is still accepted when reading.
    @XmlElement(name = "Crate", required = true)
    protected List<Crate> crate;

    /**
     * Gets the value of the crate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the crate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCrate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CratesConstants.Crate }
     * 
     * 
     */
    public List<Crate> getCrate() {
        // The list is created lazily, so getCrate never returns null.
        if (crate == null) {
            crate = new ArrayList<Crate>();
        }
        // Returns the live list, not a copy, so changes to it are marshalled.
        return this.crate;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>{@code 
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="Model"/>
     *         <element ref="Slots"/>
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
        "model",
        "slots"
    })
    public static class Crate {

        // Even though this is required, an absent Model element unmarshals as null.
        @XmlElement(name = "Model", required = true)
        protected String model;
        // The slots count is a short, so a missing element reads as 0 and a value above 32767
        // cannot be represented.
        @XmlElement(name = "Slots")
        protected short slots;

        /**
         * Gets the value of the model property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getModel() {
            return model;
        }

        /**
         * Sets the value of the model property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setModel(String value) {
            this.model = value;
        }

        /**
         * Gets the value of the slots property.
         * 
         */
        public short getSlots() {
            return slots;
        }

        /**
         * Sets the value of the slots property.
         * 
         */
        public void setSlots(short value) {
            this.slots = value;
        }

    }

}
