package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 'vDec' parameter information, that is used by the FESA class to write the voltage decade to the HV device.
 * 
 * <p>Java class for vDec-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="vDec-type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="FINAL" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vDec-type")
public class VDecType {

    /**
     * Because this is a primitive float, a missing FINAL attribute reads as 0.0 and cannot be told
     * apart from an explicit 0. The field name has an underscore because final is a Java keyword.
     */
    @XmlAttribute(name = "FINAL", required = true)
    protected float _final;

    /**
     *  configuration this parameter value, which cannot be overwritten in the EMAC.
     * 
     */
    public float getFINAL() {
        return _final;
    }

    /**
     * Sets the value of the final property.
     * 
     */
    public void setFINAL(float value) {
        // No range check is done on the value here.
        this._final = value;
    }

}
