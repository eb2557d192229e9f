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
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}deprecatedResource" maxOccurs="unbounded"/>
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
		"deprecatedResource"
})
@XmlRootElement(name = "deprecatedResources")
public class DeprecatedResources {

	// The schema asks for at least one entry; a new or empty instance marshals as invalid against
	// it.
	@XmlElement(required = true)
	protected List<DeprecatedResource> deprecatedResource;

	/**
	 * Gets the value of the deprecatedResource property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the deprecatedResource property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDeprecatedResource().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DeprecatedResource }
	 * 
	 * 
	 */
	public List<DeprecatedResource> getDeprecatedResource() {
		// Lazy creation gives an empty list rather than null, which alone does not meet the schema
		// minimum.
		if (deprecatedResource == null) {
			deprecatedResource = new ArrayList<DeprecatedResource>();
		}
		// Returns the live list, so additions land in this object.
		return this.deprecatedResource;
	}

}
