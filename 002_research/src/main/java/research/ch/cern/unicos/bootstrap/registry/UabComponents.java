package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{http://www.registry.bootstrap.unicos.cern.ch.research}uabComponent" maxOccurs="unbounded" minOccurs="0"/>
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
		"uabComponent"
})
@XmlRootElement(name = "uabComponents")
public class UabComponents {

	// Null until first read or unmarshalled; minOccurs is zero, so no components is allowed.
	protected List<UabComponent> uabComponent;

	/**
	 * Gets the value of the uabComponent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the uabComponent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUabComponent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link UabComponent }
	 * 
	 * 
	 */
	public List<UabComponent> getUabComponent() {
		// Lazy creation keeps callers from having to check for null.
		if (uabComponent == null) {
			uabComponent = new ArrayList<UabComponent>();
		}
		// Changes to the returned list change this object directly.
		return this.uabComponent;
	}

}
