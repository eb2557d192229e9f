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
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PLCName")
public class PLCName {

    /**
     * Every attribute is optional in the schema, so each of these fields stays null when its
     * attribute is absent from the element.
     */
    @XmlAttribute(name = "DefaultValue")
    protected String defaultValue;
    /**
     * Description maps to the "Description" attribute; renaming the field is safe, but changing
     * the annotation name breaks existing files.
     */
    @XmlAttribute(name = "Description")
    protected String description;
    /**
     * Value is kept as raw text with no parsing, so a malformed value is stored unchanged and only
     * fails where it is later interpreted.
     */
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the defaultValue property.
     *
     * @return possible object is {@link String }
     */
    public String getDefaultValue() {
        // Returns null when the DefaultValue attribute was absent; callers must handle that case.
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDefaultValue(String value) {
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
