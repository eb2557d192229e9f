package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 *         Java class for anonymous complex type.
 *         The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ApplicationData"/>
 *         &lt;element ref="{}ParameterList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"applicationData", "parameterList"})
@XmlRootElement(name = "Parameters")
public class Parameters {

    // Marking it required affects only schema generation and validation; unmarshalling without a
    // schema still leaves the field null when the element is missing.
    @XmlElement(name = "ApplicationData", required = true)
    protected ApplicationDataType applicationData;
    // The propOrder above fixes ApplicationData before ParameterList on output.
    @XmlElement(name = "ParameterList", required = true)
    protected ParameterList parameterList;

    /**
     * Gets the value of the applicationData property.
     *
     * @return possible object is {@link ApplicationDataType }
     */
    public ApplicationDataType getApplicationData() {
        // Returns null when the element was missing from an unvalidated document.
        return applicationData;
    }

    /**
     * Sets the value of the applicationData property.
     *
     * @param value allowed object is {@link ApplicationDataType }
     */
    public void setApplicationData(ApplicationDataType value) {
        this.applicationData = value;
    }

    /**
     * Gets the value of the parameterList property.
     *
     * @return possible object is {@link ParameterList }
     */
    public ParameterList getParameterList() {
        return parameterList;
    }

    /**
     * Sets the value of the parameterList property.
     *
     * @param value allowed object is {@link ParameterList }
     */
    public void setParameterList(ParameterList value) {
        this.parameterList = value;
    }

}
