package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.registry.bootstrap.unicos.cern.ch.research}config"/>
 *         &lt;element ref="{http://www.registry.bootstrap.unicos.cern.ch.research}uabComponents"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"config",
		"uabComponents"
})
@XmlRootElement(name = "uabRegistry")
public class UabRegistry {

	// Both children are required and come in this order, config first; a new instance leaves them
	// null, so set both before marshalling a valid document.
	@XmlElement(required = true)
	protected Config config;
	@XmlElement(required = true)
	protected UabComponents uabComponents;

	/**
	 * Gets the value of the config property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link Config }
	 *          
	 */
	public Config getConfig() {
		// Can return null on a new instance or on unvalidated input with no config element.
		return config;
	}

	/**
	 * Sets the value of the config property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link Config }
	 *          
	 */
	public void setConfig(Config value) {
		this.config = value;
	}

	/**
	 * Gets the value of the uabComponents property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link UabComponents }
	 *          
	 */
	public UabComponents getUabComponents() {
		// Can return null in the same way as getConfig.
		return uabComponents;
	}

	/**
	 * Sets the value of the uabComponents property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link UabComponents }
	 *          
	 */
	public void setUabComponents(UabComponents value) {
		this.uabComponents = value;
	}

}
