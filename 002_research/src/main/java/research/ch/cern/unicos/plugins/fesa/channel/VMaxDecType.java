package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 'vMaxDec' parameter information, that is used by the FESA class to read back the voltage decade limit.
 * 
 * <p>Java class for vMaxDec-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="vMaxDec-type">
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
@XmlType(name = "vMaxDec-type")
public class VMaxDecType {

    /**
     * The float primitive defaults to 0.0 when the FINAL attribute is missing. The leading
     * underscore avoids the reserved word final.
     */
    @XmlAttribute(name = "FINAL", required = true)
    protected float _final;

    /**
     * configuration this parameter value, which cannot be overwritten in the EMAC.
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
        // The value is stored without any check against limits.
        this._final = value;
    }

}
