package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para BooleanParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="BooleanParameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "BooleanParameter")
public class BooleanParameter {

   /**
    * Boolean wrapper rather than primitive: null means the attribute was not present in the XML.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * DefaultValue is typed xs:boolean, so JAXB parses it on read and text that is not boolean does
    * not become true.
    */
   @XmlAttribute(name = "DefaultValue")
   protected Boolean defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * Value is also xs:boolean; null means no value was set, which is distinct from false.
    */
   @XmlAttribute(name = "Value")
   protected Boolean value;
   @XmlAttribute(name = "Name")
   protected String name;

   /**
    * Obtiene el valor de la propiedad isExpertField.
    * 
    * @return
    *         possible object is {@link Boolean }
    * 
    */
   public Boolean getIsExpertField() {
      return isExpertField;
   }

   /**
    * Define el valor de la propiedad isExpertField.
    * 
    * @param value
    *           allowed object is {@link Boolean }
    * 
    */
   public void setIsExpertField(Boolean value) {
      isExpertField = value;
   }

   /**
    * Obtiene el valor de la propiedad defaultValue.
    * 
    * @return
    *         possible object is {@link Boolean }
    * 
    */
   public Boolean getDefaultValue() {
      // May be null; callers that need a fallback have to supply it themselves.
      return defaultValue;
   }

   /**
    * Define el valor de la propiedad defaultValue.
    * 
    * @param value
    *           allowed object is {@link Boolean }
    * 
    */
   public void setDefaultValue(Boolean value) {
      defaultValue = value;
   }

   /**
    * Obtiene el valor de la propiedad description.
    * 
    * @return
    *         possible object is {@link String }
    * 
    */
   public String getDescription() {
      return description;
   }

   /**
    * Define el valor de la propiedad description.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDescription(String value) {
      description = value;
   }

   /**
    * Obtiene el valor de la propiedad value.
    * 
    * @return
    *         possible object is {@link Boolean }
    * 
    */
   public Boolean getValue() {
      // May be null; unboxing without a check throws NullPointerException.
      return value;
   }

   /**
    * Define el valor de la propiedad value.
    * 
    * @param value
    *           allowed object is {@link Boolean }
    * 
    */
   public void setValue(Boolean value) {
      this.value = value;
   }

   /**
    * Obtiene el valor de la propiedad name.
    * 
    * @return
    *         possible object is {@link String }
    * 
    */
   public String getName() {
      return name;
   }

   /**
    * Define el valor de la propiedad name.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setName(String value) {
      name = value;
   }

}
