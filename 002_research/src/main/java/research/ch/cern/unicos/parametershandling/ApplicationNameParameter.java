package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para ApplicationNameParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ApplicationNameParameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlRootElement(name = "ApplicationNameParameter")
public class ApplicationNameParameter {

   /**
    * Each attribute maps to a wrapper type or String, so an absent attribute reads back as null
    * rather than false or empty.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * DefaultValue is kept as a plain string and is not checked against Value or parsed here.
    */
   @XmlAttribute(name = "DefaultValue")
   protected String defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * Value is a free string; nothing in this class restricts it to any application-name format.
    */
   @XmlAttribute(name = "Value")
   protected String value;
   /**
    * The Name attribute is the only identifier this class carries; uniqueness among parameters is
    * not enforced here.
    */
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
      // Returns null when isExpertField was absent, so unboxing it straight into a boolean throws
      // NullPointerException.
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
    *         possible object is {@link String }
    * 
    */
   public String getDefaultValue() {
      return defaultValue;
   }

   /**
    * Define el valor de la propiedad defaultValue.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDefaultValue(String value) {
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
    *         possible object is {@link String }
    * 
    */
   public String getValue() {
      return value;
   }

   /**
    * Define el valor de la propiedad value.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setValue(String value) {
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
