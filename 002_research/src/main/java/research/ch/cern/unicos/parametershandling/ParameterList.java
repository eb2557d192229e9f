package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *         Java class for anonymous complex type.
 *         The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{}ApplicationNameParameterEntry" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"items"})
@XmlRootElement(name = "ParameterList")
public class ParameterList {

    // The element name picks the Java type of each list entry, so the list holds a mix of types in
    // document order. A new parameter kind needs an entry here or it will not be read.
    @XmlElements({@XmlElement(name = "ApplicationNameParameter", type = ApplicationNameParameter.class),
            @XmlElement(name = "BooleanParameter", type = BooleanParameter.class),
            @XmlElement(name = "ClassParameter", type = ClassParameter.class),
            @XmlElement(name = "DateTimeParameter", type = DateTimeParameter.class),
            @XmlElement(name = "HexParameter", type = HexParameter.class),
            @XmlElement(name = "IntegerParameter", type = IntegerParameter.class),
            @XmlElement(name = "IPAddress", type = IPAddress.class),
            @XmlElement(name = "OptionalPathParameter", type = OptionalPathParameter.class),
            @XmlElement(name = "ParameterList", type = ParameterList.class),
            @XmlElement(name = "PathParameter", type = PathParameter.class),
            @XmlElement(name = "PositiveIntegerParameter", type = PositiveIntegerParameter.class),
            @XmlElement(name = "StringParameter", type = StringParameter.class)})
    protected List<Object> items;
    // This is a Boolean rather than a boolean, so an absent attribute stays null.
    @XmlAttribute(name = "isExpertField")
    protected Boolean isExpertField;
    @XmlAttribute(name = "Description")
    protected String description;
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the items property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the items property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItems().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list
     * {@link ApplicationNameParameter }
     * {@link BooleanParameter }
     * {@link ClassParameter }
     * {@link DateTimeParameter }
     * {@link HexParameter }
     * {@link IntegerParameter }
     * {@link IPAddress }
     * {@link OptionalPathParameter }
     * {@link ParameterList }
     * {@link PathParameter }
     * {@link PositiveIntegerParameter }
     * {@link StringParameter }
     */
    public List<Object> getItems() {
        // Creating the list lazily means callers always get a non-null list, even when the
        // document had no entries. The list is live, so changes to it are written back when the
        // object is marshalled.
        if (items == null) {
            items = new ArrayList<>();
        }
        return this.items;
    }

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
        this.isExpertField = value;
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

}
