package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * This group contains time stamp events which send one command to
 * multiplexed gateways.  All attributes are required:  {@code
 *     delay: in microseconds, the delay between the commands (negative values will be interpreted as 0);
 * }
 * 
 * <p>Java class for ts-event-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="ts-event-type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="delay" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ts-event-type")
public class TsEventType {

    /**
     * Even though this is marked required, a missing name still unmarshals as null because JAXB
     * does not validate it.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Given in microseconds, matching the delay attribute of the burst event. Negative values are
     * stored unchanged here.
     */
    @XmlAttribute(name = "delay", required = true)
    protected BigInteger delay;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the delay property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDelay() {
        // Returns null when the attribute was absent, so callers should check before doing any
        // arithmetic on it.
        return delay;
    }

    /**
     * Sets the value of the delay property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDelay(BigInteger value) {
        // Accepts null and negative values without checking them.
        this.delay = value;
    }

}
