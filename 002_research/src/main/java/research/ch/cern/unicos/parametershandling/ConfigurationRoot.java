package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ConfigInfo"/>
 *         &lt;element ref="{}Parameters"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configInfo", "parameters" })
@XmlRootElement(name = "ConfigurationRoot")
public class ConfigurationRoot {

   // The root element must hold ConfigInfo followed by Parameters, in that order.
   @XmlElement(name = "ConfigInfo", required = true)
   protected ConfigInfo configInfo;
   // Required by the schema, but it is null on a ConfigurationRoot built with the constructor
   // until setParameters is called.
   @XmlElement(name = "Parameters", required = true)
   protected Parameters parameters;

   /**
    * Obtiene el valor de la propiedad configInfo.
    * 
    * @return
    *         possible object is {@link ConfigInfo }
    * 
    */
   public ConfigInfo getConfigInfo() {
      // May return null for an object built in code; only unmarshalled documents that passed
      // validation are sure to have it.
      return configInfo;
   }

   /**
    * Define el valor de la propiedad configInfo.
    * 
    * @param value
    *           allowed object is {@link ConfigInfo }
    * 
    */
   public void setConfigInfo(ConfigInfo value) {
      configInfo = value;
   }

   /**
    * Obtiene el valor de la propiedad parameters.
    * 
    * @return
    *         possible object is {@link Parameters }
    * 
    */
   public Parameters getParameters() {
      // May be null when not set; callers that walk into the parameters should check for it.
      return parameters;
   }

   /**
    * Define el valor de la propiedad parameters.
    * 
    * @param value
    *           allowed object is {@link Parameters }
    * 
    */
   public void setParameters(Parameters value) {
      parameters = value;
   }

}
