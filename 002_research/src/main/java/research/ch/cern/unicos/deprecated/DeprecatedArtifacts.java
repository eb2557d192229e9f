package research.ch.cern.unicos.deprecated;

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
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}deprecatedComponents"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}deprecatedResources"/>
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
		"deprecatedComponents",
		"deprecatedResources"
})
@XmlRootElement(name = "deprecatedArtifacts")
public class DeprecatedArtifacts {

	// Both lists are required and appear in this order; they are null on a new instance until set.
	@XmlElement(required = true)
	protected DeprecatedComponents deprecatedComponents;
	@XmlElement(required = true)
	protected DeprecatedResources deprecatedResources;

	/**
	 * Gets the value of the deprecatedComponents property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link DeprecatedComponents }
	 *          
	 */
	public DeprecatedComponents getDeprecatedComponents() {
		// May return null if the element was absent and input was not validated.
		return deprecatedComponents;
	}

	/**
	 * Sets the value of the deprecatedComponents property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link DeprecatedComponents }
	 *          
	 */
	public void setDeprecatedComponents(DeprecatedComponents value) {
		this.deprecatedComponents = value;
	}

	/**
	 * Gets the value of the deprecatedResources property.
	 * 
	 * @return
	 *          possible object is
	 *          {@link DeprecatedResources }
	 *          
	 */
	public DeprecatedResources getDeprecatedResources() {
		// May return null if the element was absent and input was not validated.
		return deprecatedResources;
	}

	/**
	 * Sets the value of the deprecatedResources property.
	 * 
	 * @param value
	 *          allowed object is
	 *          {@link DeprecatedResources }
	 *          
	 */
	public void setDeprecatedResources(DeprecatedResources value) {
		this.deprecatedResources = value;
	}

}
