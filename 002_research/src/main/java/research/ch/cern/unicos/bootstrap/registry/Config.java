package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="checkUpdates" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="repositoryLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="launchersUpdated" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="toggles" type="{http://www.registry.bootstrap.unicos.cern.ch.research}Toggle" maxOccurs="unbounded" minOccurs="0"/>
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
		"checkUpdates",
		"repositoryLocation",
		"launchersUpdated",
		"toggles"
})
@XmlRootElement(name = "config")
public class Config {

	// A primitive boolean cannot be null, so a missing checkUpdates element reads as false rather
	// than as absent.
	protected boolean checkUpdates;
	// Required means the schema demands this element; JAXB leaves the field null when the element
	// is missing from unmarshalled input unless validation is on.
	@XmlElement(required = true)
	protected String repositoryLocation;
	// Like checkUpdates, an absent element leaves this false, so false and missing cannot be told
	// apart.
	protected boolean launchersUpdated;
	// Stays null until first read through getToggles or filled by unmarshalling; an empty list and
	// no toggles element marshal the same way.
	protected List<Toggle> toggles;

	/**
	 * Gets the value of the checkUpdates property.
	 * 
	 */
	public boolean getCheckUpdates() {
		return checkUpdates;
	}

	/**
	 * Sets the value of the checkUpdates property.
	 * 
	 */
	public void setCheckUpdates(boolean value) {
		this.checkUpdates = value;
	}

	/**
	 * Gets the value of the repositoryLocation property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link String }
	 *          
	 */
	public String getRepositoryLocation() {
		return repositoryLocation;
	}

	/**
	 * Sets the value of the repositoryLocation property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link String }
	 *          
	 */
	public void setRepositoryLocation(String value) {
		this.repositoryLocation = value;
	}

	/**
	 * Gets the value of the launchersUpdated property.
	 * 
	 */
	public boolean getLaunchersUpdated() {
		return launchersUpdated;
	}

	/**
	 * Sets the value of the launchersUpdated property.
	 * 
	 */
	public void setLaunchersUpdated(boolean value) {
		this.launchersUpdated = value;
	}

	/**
	 * Gets the value of the toggles property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the toggles property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getToggles().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Toggle }
	 * 
	 * 
	 */
	public List<Toggle> getToggles() {
		// Lazy creation means callers never see null here, even when the XML had no toggles.
		if (toggles == null) {
			toggles = new ArrayList<Toggle>();
		}
		// The live field is returned, so callers add or remove toggles directly on it.
		return this.toggles;
	}

}
