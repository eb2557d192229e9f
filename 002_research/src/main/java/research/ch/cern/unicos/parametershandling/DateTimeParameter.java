package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Clase Java para DateTimeParameter complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="DateTimeParameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="isExpertField" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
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
@XmlRootElement(name = "DateTimeParameter")
public class DateTimeParameter {

   /**
    * Absent isExpertField reads back as null, not false.
    */
   @XmlAttribute(name = "isExpertField")
   protected Boolean isExpertField;
   /**
    * Mapped as xs:dateTime, so JAXB parses DefaultValue into an XMLGregorianCalendar on read.
    */
   @XmlAttribute(name = "DefaultValue")
   @XmlSchemaType(name = "dateTime")
   protected XMLGregorianCalendar defaultValue;
   @XmlAttribute(name = "Description")
   protected String description;
   /**
    * Value uses the same xs:dateTime mapping; the time-zone part is kept only if the text had one.
    */
   @XmlAttribute(name = "Value")
   @XmlSchemaType(name = "dateTime")
   protected XMLGregorianCalendar value;
   /**
    * Name is a free string identifying the parameter.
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
    *         possible object is {@link XMLGregorianCalendar }
    * 
    */
   public XMLGregorianCalendar getDefaultValue() {
      // XMLGregorianCalendar is mutable, and the field itself is returned, so changes made through
      // it change this object.
      return defaultValue;
   }

   /**
    * Define el valor de la propiedad defaultValue.
    * 
    * @param value
    *           allowed object is {@link XMLGregorianCalendar }
    * 
    */
   public void setDefaultValue(XMLGregorianCalendar value) {
      // Stores the reference given, so later changes by the caller show up in this parameter too.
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
    *         possible object is {@link XMLGregorianCalendar }
    * 
    */
   public XMLGregorianCalendar getValue() {
      // Returns the stored mutable calendar, or null when Value was absent.
      return value;
   }

   /**
    * Define el valor de la propiedad value.
    * 
    * @param value
    *           allowed object is {@link XMLGregorianCalendar }
    * 
    */
   public void setValue(XMLGregorianCalendar value) {
      // Stores the reference given. Null removes the Value attribute from the marshalled output.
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
