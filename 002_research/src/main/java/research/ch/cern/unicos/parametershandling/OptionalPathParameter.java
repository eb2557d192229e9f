package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para OptionalPathParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="OptionalPathParameter">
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
@XmlRootElement(name = "OptionalPathParameter")
public class OptionalPathParameter {

   /**
    * Absent isExpertField reads back as null.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * DefaultValue is a free string; no path checks are made here.
    */
   @XmlAttribute(name = "DefaultValue")
   protected String defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * Value may be null or empty. Whether an empty path is accepted is decided by callers, not by
    * this class.
    */
   @XmlAttribute(name = "Value")
   protected String value;
   /**
    * Name identifies the parameter within its list.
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
      // May be null when the attribute is absent.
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
      // Returned exactly as stored; no path normalisation or existence check is done.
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
