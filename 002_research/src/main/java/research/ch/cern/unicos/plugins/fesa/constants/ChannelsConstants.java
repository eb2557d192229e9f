package research.ch.cern.unicos.plugins.fesa.constants;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants information per device channel.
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
 *         <element ref="Channel" maxOccurs="unbounded"/>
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
    "channel"
})
@XmlRootElement(name = "ChannelsConstants")
public class ChannelsConstants {

    // The schema allows one or more Channel elements, but nothing here enforces a minimum count,
    // so an empty list is possible.
    @XmlElement(name = "Channel", required = true)
    protected List<Channel> channel;

    /**
     * Gets the value of the channel property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the channel property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChannel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ChannelsConstants.Channel }
     * 
     * 
     */
    public List<Channel> getChannel() {
        // The list is created lazily, so getChannel never returns null even when no Channel
        // elements were read.
        if (channel == null) {
            channel = new ArrayList<Channel>();
        }
        // Returns the live list, so adding or removing entries changes what is marshalled later.
        return this.channel;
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
     *         <element ref="ModuleModel"/>
     *         <element ref="CurrentUnits"/>
     *         <element name="vMax" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element name="vMaxDec" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element name="iMax" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element ref="RampMin"/>
     *         <element ref="RampMax"/>
     *         <element name="vRes" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element name="iRes" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element name="vDec" type="{http://www.w3.org/2001/XMLSchema}float"/>
     *         <element name="iDec" type="{http://www.w3.org/2001/XMLSchema}float"/>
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
        "moduleModel",
        "currentUnits",
        "vMax",
        "vMaxDec",
        "iMax",
        "rampMin",
        "rampMax",
        "vRes",
        "iRes",
        "vDec",
        "iDec"
    })
    public static class Channel {

        // A missing ModuleModel leaves this field null, since the required flag is not validated
        // on input.
        @XmlElement(name = "ModuleModel", required = true)
        protected String moduleModel;
        // As a primitive short, this reads 0 when CurrentUnits is absent, and a value outside
        // -32768..32767 fails to convert.
        @XmlElement(name = "CurrentUnits")
        protected short currentUnits;
        // With no @XmlElement, the element name comes from the field name, so it must stay "vMax"
        // to match the schema. Absent means 0.0.
        protected float vMax;
        // The element name is taken from the field name "vMaxDec", so renaming the field changes
        // the XML it reads and writes.
        protected float vMaxDec;
        // The element name is bound to the field name "iMax" and defaults to 0.0 when the element
        // is absent.
        protected float iMax;
        // A missing element leaves this at 0.0 rather than null.
        @XmlElement(name = "RampMin")
        protected float rampMin;
        // A missing element leaves this at 0.0, so a RampMin/RampMax pair can both read as zero.
        @XmlElement(name = "RampMax")
        protected float rampMax;
        // The element name is taken from the field name "vRes". A missing element gives 0.0.
        protected float vRes;
        // The element name is taken from the field name "iRes". A missing element gives 0.0.
        protected float iRes;
        // The element name is taken from the field name "vDec". A missing element gives 0.0.
        protected float vDec;
        // The element name is taken from the field name "iDec". A missing element gives 0.0.
        protected float iDec;

        /**
         * Gets the value of the moduleModel property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getModuleModel() {
            return moduleModel;
        }

        /**
         * Sets the value of the moduleModel property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setModuleModel(String value) {
            this.moduleModel = value;
        }

        /**
         * Gets the value of the currentUnits property.
         * 
         */
        public short getCurrentUnits() {
            return currentUnits;
        }

        /**
         * Sets the value of the currentUnits property.
         * 
         */
        public void setCurrentUnits(short value) {
            this.currentUnits = value;
        }

        /**
         * Gets the value of the vMax property.
         * 
         */
        public float getVMax() {
            return vMax;
        }

        /**
         * Sets the value of the vMax property.
         * 
         */
        public void setVMax(float value) {
            this.vMax = value;
        }

        /**
         * Gets the value of the vMaxDec property.
         * 
         */
        public float getVMaxDec() {
            return vMaxDec;
        }

        /**
         * Sets the value of the vMaxDec property.
         * 
         */
        public void setVMaxDec(float value) {
            this.vMaxDec = value;
        }

        /**
         * Gets the value of the iMax property.
         * 
         */
        public float getIMax() {
            return iMax;
        }

        /**
         * Sets the value of the iMax property.
         * 
         */
        public void setIMax(float value) {
            this.iMax = value;
        }

        /**
         * Gets the value of the rampMin property.
         * 
         */
        public float getRampMin() {
            return rampMin;
        }

        /**
         * Sets the value of the rampMin property.
         * 
         */
        public void setRampMin(float value) {
            this.rampMin = value;
        }

        /**
         * Gets the value of the rampMax property.
         * 
         */
        public float getRampMax() {
            return rampMax;
        }

        /**
         * Sets the value of the rampMax property.
         * 
         */
        public void setRampMax(float value) {
            this.rampMax = value;
        }

        /**
         * Gets the value of the vRes property.
         * 
         */
        public float getVRes() {
            return vRes;
        }

        /**
         * Sets the value of the vRes property.
         * 
         */
        public void setVRes(float value) {
            this.vRes = value;
        }

        /**
         * Gets the value of the iRes property.
         * 
         */
        public float getIRes() {
            return iRes;
        }

        /**
         * Sets the value of the iRes property.
         * 
         */
        public void setIRes(float value) {
            this.iRes = value;
        }

        /**
         * Gets the value of the vDec property.
         * 
         */
        public float getVDec() {
            return vDec;
        }

        /**
         * Sets the value of the vDec property.
         * 
         */
        public void setVDec(float value) {
            this.vDec = value;
        }

        /**
         * Gets the value of the iDec property.
         * 
         */
        public float getIDec() {
            return iDec;
        }

        /**
         * Sets the value of the iDec property.
         * 
         */
        public void setIDec(float value) {
            this.iDec = value;
        }

    }

}
