package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * This group contains time stamp events which send a specified number
 * of bursts to multiplexed gateways. All attributes are required:
 * {@code
 *     delay: in  microseconds, the delay between the commands (negative values will be interpreted as 0);
 *     period: in seconds, the period between the bursts (negative values will be interpreted as 0);
 *     occurrences: in number, the number of occurrences per burst (negative values will be interpreted as 0).
 * }
 * The events are sent to multiplexed gateways using the MTG selection: see {@code mtg-selection} in {@linkplain FesaMtgSelection}
 * 
 * <p>Java class for ts-event-burst-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="ts-event-burst-type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="delay" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       <attribute name="period" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       <attribute name="occurences" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ts-event-burst-type")
public class TsEventBurstType {

    /**
     * The required flag affects only the generated schema; a missing attribute still unmarshals to
     * null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * BigInteger holds any xs:integer without overflow. Negative values are kept as they are here,
     * and the clamp to 0 described above is not applied in this class.
     */
    @XmlAttribute(name = "delay", required = true)
    protected BigInteger delay;
    /**
     * The unit is seconds, while delay is in microseconds, so a period of 2 with a delay of 2 are
     * very different spans of time.
     */
    @XmlAttribute(name = "period", required = true)
    protected BigInteger period;
    /**
     * The spelling "occurences" must match the XML attribute exactly; correcting it in either
     * place breaks parsing of existing files.
     */
    @XmlAttribute(name = "occurences", required = true)
    protected BigInteger occurences;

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
        // Returns null if the attribute was absent and may be negative; callers must handle both
        // cases themselves.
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
        this.delay = value;
    }

    /**
     * Gets the value of the period property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPeriod() {
        return period;
    }

    /**
     * Sets the value of the period property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPeriod(BigInteger value) {
        this.period = value;
    }

    /**
     * Gets the value of the occurences property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOccurences() {
        // Returns null if the attribute was absent. A negative value is returned unchanged.
        return occurences;
    }

    /**
     * Sets the value of the occurences property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOccurences(BigInteger value) {
        this.occurences = value;
    }

}
