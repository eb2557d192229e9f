package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Java class for anonymous complex type.
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}PLCName"/>
 *         &lt;element ref="{}PLCType"/>
 *         &lt;element ref="{}ParameterList"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"plcName", "plcType", "parameterList"})
@XmlRootElement(name = "SchneiderPLC")
public class SchneiderPLC {

    // The field order is fixed by propOrder, so these elements are written as PLCName, PLCType,
    // then ParameterList.
    @XmlElement(name = "PLCName", required = true)
    protected PLCName plcName;
    // Each PLC class has its own nested PLCType, so a SchneiderPLC.PLCType cannot be assigned to
    // another PLC class.
    @XmlElement(name = "PLCType", required = true)
    protected SchneiderPLC.PLCType plcType;
    // The schema shows a single ParameterList, but the field is a list, so repeated elements are
    // all kept in order.
    @XmlElement(name = "ParameterList", required = true)
    protected List<ParameterList> parameterList;
    @XmlAttribute(name = "Description")
    protected String description;
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the plcName property.
     *
     * @return possible object is {@link PLCName }
     */
    public PLCName getPLCName() {
        // Returns null when the element was missing from an unvalidated document.
        return plcName;
    }

    /**
     * Sets the value of the plcName property.
     *
     * @param value allowed object is {@link PLCName }
     */
    public void setPLCName(PLCName value) {
        this.plcName = value;
    }

    /**
     * Gets the value of the plcType property.
     *
     * @return possible object is {@link SchneiderPLC.PLCType }
     */
    public SchneiderPLC.PLCType getPLCType() {
        return plcType;
    }

    /**
     * Sets the value of the plcType property.
     *
     * @param value allowed object is {@link SchneiderPLC.PLCType }
     */
    public void setPLCType(SchneiderPLC.PLCType value) {
        this.plcType = value;
    }

    /**
     * Gets the value of the parameterList property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterList property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterList().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterList }
     */
    public List<ParameterList> getParameterList() {
        // Creating the list lazily means callers always get a non-null list. The list is live, so
        // edits show up when the object is marshalled.
        if (parameterList == null) {
            parameterList = new ArrayList<>();
        }
        return this.parameterList;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Java class for anonymous complex type.
     *
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PLCType {

        /**
         * Both attributes are optional and stay null when absent.
         */
        @XmlAttribute(name = "Description")
        protected String description;
        @XmlAttribute(name = "Value")
        protected String value;

        /**
         * Gets the value of the description property.
         *
         * @return possible object is {@link String }
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value allowed object is {@link String }
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Gets the value of the value property.
         *
         * @return possible object is {@link String }
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         *
         * @param value allowed object is {@link String }
         */
        public void setValue(String value) {
            this.value = value;
        }

    }

}
