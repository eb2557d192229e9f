package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para IntegerParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="IntegerParameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MaxValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MinValue" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlRootElement(name = "IntegerParameter")
public class IntegerParameter {

   /**
    * Absent isExpertField reads back as null.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * The integer default is held as a string, so large numbers are not cut short, but parsing and
    * range checks are up to the caller.
    */
   @XmlAttribute(name = "DefaultValue")
   protected String defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * MaxValue is an unparsed string bound; nothing here compares it to Value.
    */
   @XmlAttribute(name = "MaxValue")
   protected String maxValue;
   /**
    * MinValue is an unparsed string bound; nothing here checks its order against MaxValue.
    */
   @XmlAttribute(name = "MinValue")
   protected String minValue;
   /**
    * Value is a string, so text that is not a number reads in without error and fails only where a
    * caller parses it.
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
    * Obtiene el valor de la propiedad maxValue.
    * 
    * @return
    *         possible object is {@link String }
    * 
    */
   public String getMaxValue() {
      // Null means the MaxValue attribute was omitted.
      return maxValue;
   }

   /**
    * Define el valor de la propiedad maxValue.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setMaxValue(String value) {
      maxValue = value;
   }

   /**
    * Obtiene el valor de la propiedad minValue.
    * 
    * @return
    *         possible object is {@link String }
    * 
    */
   public String getMinValue() {
      // Null means the MinValue attribute was omitted.
      return minValue;
   }

   /**
    * Define el valor de la propiedad minValue.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setMinValue(String value) {
      minValue = value;
   }

   /**
    * Obtiene el valor de la propiedad value.
    * 
    * @return
    *         possible object is {@link String }
    * 
    */
   public String getValue() {
      // Returned raw; for example "007" stays "007" and is not turned into 7.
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
