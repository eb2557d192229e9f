package research.ch.cern.unicos.deprecated;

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
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}deprecatedComponent" maxOccurs="unbounded"/>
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
		"deprecatedComponent"
})
@XmlRootElement(name = "deprecatedComponents")
public class DeprecatedComponents {

	// The schema asks for at least one entry, yet a new instance holds none; the getter does not
	// enforce the minimum.
	@XmlElement(required = true)
	protected List<DeprecatedComponent> deprecatedComponent;

	/**
	 * Gets the value of the deprecatedComponent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the deprecatedComponent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDeprecatedComponent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DeprecatedComponent }
	 * 
	 * 
	 */
	public List<DeprecatedComponent> getDeprecatedComponent() {
		// Lazy creation gives an empty list rather than null, which still falls short of the
		// schema minimum of one.
		if (deprecatedComponent == null) {
			deprecatedComponent = new ArrayList<DeprecatedComponent>();
		}
		// Returns the live list, so additions land in this object.
		return this.deprecatedComponent;
	}

}
