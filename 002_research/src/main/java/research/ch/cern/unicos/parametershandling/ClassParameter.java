package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para ClassParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ClassParameter">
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
@XmlRootElement(name = "ClassParameter")
public class ClassParameter {

   /**
    * Same attribute layout as the other string-valued parameter types; any absent attribute reads
    * back as null.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * DefaultValue and Value are unvalidated strings, so nothing here checks that a class with that
    * name exists.
    */
   @XmlAttribute(name = "DefaultValue")
   protected String defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * Value may be null when the XML omits it; no fallback to DefaultValue happens in this class.
    */
   @XmlAttribute(name = "Value")
   protected String value;
   /**
    * Name identifies the parameter; duplicates across the list are not detected here.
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
      // Returns null when the attribute was omitted; unboxing without a null check throws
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
