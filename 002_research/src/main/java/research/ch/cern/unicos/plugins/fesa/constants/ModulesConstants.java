package research.ch.cern.unicos.plugins.fesa.constants;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants information per device module.
 *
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
 *         <element ref="Module" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
              name = "",
              propOrder = {
                           "module" })
@XmlRootElement(name = "ModulesConstants")
public class ModulesConstants {

    // The schema asks for one or more Module entries; nothing here rejects an empty list.
    @XmlElement(
                name = "Module",
                required = true)
    protected List<Module> module;

    /**
     * Gets the value of the module property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the module property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModule().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ModulesConstants.Module }
     *
     *
     */
    public List<Module> getModule() {
        // The list is created lazily, so callers always get a non-null list.
        if (module == null) {
            module = new ArrayList<>();
        }
        // The live list is returned, so any edits to it affect later marshalling.
        return module;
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
     *         <element ref="HVMax"/>
     *         <element ref="NoofChannels"/>
     *         <element ref="CrateModel"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * }</pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
                  name = "",
                  propOrder = {
                               "model",
                               "hvMax",
                               "noofChannels",
                               "crateModel" })
    public static class Module {

        // An absent Model element leaves this field null, since the required flag is not checked
        // on input.
        @XmlElement(
                    name = "Model",
                    required = true)
        protected String model;
        // The element name HVMax is explicit here, so renaming the field does not affect the XML.
        // A missing element gives 0.0.
        @XmlElement(name = "HVMax")
        protected float  hvMax;
        // As a short, a missing element reads as 0 and the value is limited to 32767.
        @XmlElement(name = "NoofChannels")
        protected short  noofChannels;
        // Not validated on input, so this may be null when the CrateModel element is missing.
        @XmlElement(
                    name = "CrateModel",
                    required = true)
        protected String crateModel;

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
         * Gets the value of the hvMax property.
         *
         */
        public float getHVMax() {
            return hvMax;
        }

        /**
         * Sets the value of the hvMax property.
         *
         */
        public void setHVMax(float value) {
            this.hvMax = value;
        }

        /**
         * Gets the value of the noofChannels property.
         *
         */
        public short getNoofChannels() {
            return noofChannels;
        }

        /**
         * Sets the value of the noofChannels property.
         *
         */
        public void setNoofChannels(short value) {
            this.noofChannels = value;
        }

        /**
         * Gets the value of the crateModel property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCrateModel() {
            return crateModel;
        }

        /**
         * Sets the value of the crateModel property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCrateModel(String value) {
            this.crateModel = value;
        }

    }

}
