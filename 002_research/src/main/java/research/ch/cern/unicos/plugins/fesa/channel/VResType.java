package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 'vRes' parameter information, that is used by the FESA class to compute the voltage resolution in order to access the HV device.
 * 
 * <p>Java class for vRes-type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code 
 * <complexType name="vRes-type">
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
@XmlType(name = "vRes-type")
public class VResType {

    /**
     * A missing FINAL attribute silently yields 0.0, which would be a zero resolution. The
     * underscore avoids the keyword final.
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
        // The value is stored as given; nothing here rejects zero or negative values.
        this._final = value;
    }

}
