package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 *         Java class for anonymous complex type.
 *         The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "IPAddress")
public class IPAddress {

    /**
     * This is a Boolean rather than a boolean, so an absent attribute stays null.
     */
    @XmlAttribute(name = "isExpertField")
    protected Boolean isExpertField;
    /**
     * Every string attribute is optional and stays null when absent.
     */
    @XmlAttribute(name = "DefaultValue")
    protected String defaultValue;
    /**
     * The Description attribute is only carried through. Nothing in this class reads or checks it.
     */
    @XmlAttribute(name = "Description")
    protected String description;
    /**
     * The value is stored as given, with no length or format check.
     */
    @XmlAttribute(name = "Value")
    protected String value;
    /**
     * With field access, JAXB binds this field directly, so the setters are not called while
     * unmarshalling.
     */
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the isExpertField property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean getIsExpertField() {
        // This may return null, and auto-unboxing it throws a NullPointerException.
        return isExpertField;
    }

    /**
     * Sets the value of the isExpertField property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setIsExpertField(Boolean value) {
        // Setting null removes the attribute when the object is marshalled again, because JAXB
        // omits null attributes.
        this.isExpertField = value;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return possible object is {@link String }
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDefaultValue(String value) {
        // The default is stored on its own. Nothing here copies it into Value when Value is null,
        // so readers must fall back to it themselves.
        this.defaultValue = value;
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
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     */
    public String getValue() {
        // Returns null if the Value attribute was absent, which is different from an empty
        // attribute.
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

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        // Returns null when the Name attribute is absent. Callers that use the name as a key must
        // handle that case.
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        // The name is stored as given. Two IPAddress objects may carry the same name.
        this.name = value;
    }

}
