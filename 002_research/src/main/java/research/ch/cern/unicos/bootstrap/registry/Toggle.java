package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Toggle complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Toggle">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Toggle", propOrder = {
		"key",
		"enabled"
})
public class Toggle {

	// The key is required by the schema but is still null on a new Toggle until it is set.
	@XmlElement(required = true)
	protected String key;
	// Primitive, so a Toggle with no enabled element reads as disabled.
	protected boolean enabled;

	/**
	 * Gets the value of the key property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link String }
	 *          
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link String }
	 *          
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Gets the value of the enabled property.
	 * 
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 * 
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

}
