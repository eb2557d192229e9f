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
 *         &lt;element ref="{}Name"/>
 *         &lt;element ref="{}Description"/>
 *         &lt;element ref="{}UniqueID"/>
 *         &lt;element ref="{}Version"/>
 *         &lt;element ref="{}Contact"/>
 *         &lt;element ref="{}Date"/>
 *         &lt;element ref="{}Comment"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "description", "uniqueID", "version", "contact", "date", "comment" })
@XmlRootElement(name = "ConfigInfo")
public class ConfigInfo {

   // All seven children are required and are written in the propOrder sequence. Reordering the
   // fields does not change the output order; editing propOrder does.
   @XmlElement(name = "Name", required = true)
   protected Name name;
   // Description here is the wrapper element type, not a plain String as in the parameter classes.
   @XmlElement(name = "Description", required = true)
   protected Description description;
   // Element type UniqueID; its content is defined in its own class, and uniqueness is not checked
   // here.
   @XmlElement(name = "UniqueID", required = true)
   protected UniqueID uniqueID;
   // Version element wrapper; this class does no version comparison or parsing.
   @XmlElement(name = "Version", required = true)
   protected Version version;
   // Contact element wrapper; its content is defined in its own class.
   @XmlElement(name = "Contact", required = true)
   protected Contact contact;
   // This Date is the package's own element class, not java.util.Date, because the same-package
   // type shadows the library one.
   @XmlElement(name = "Date", required = true)
   protected Date date;
   // Comment element wrapper; required by the schema, but the setter still accepts null.
   @XmlElement(name = "Comment", required = true)
   protected Comment comment;

   /**
    * Obtiene el valor de la propiedad name.
    * 
    * @return
    *         possible object is {@link Name }
    * 
    */
   public Name getName() {
      // Returns null if the element was not set. "required" is not checked when the object is
      // built in code.
      return name;
   }

   /**
    * Define el valor de la propiedad name.
    * 
    * @param value
    *           allowed object is {@link Name }
    * 
    */
   public void setName(Name value) {
      name = value;
   }

   /**
    * Obtiene el valor de la propiedad description.
    * 
    * @return
    *         possible object is {@link Description }
    * 
    */
   public Description getDescription() {
      return description;
   }

   /**
    * Define el valor de la propiedad description.
    * 
    * @param value
    *           allowed object is {@link Description }
    * 
    */
   public void setDescription(Description value) {
      description = value;
   }

   /**
    * Obtiene el valor de la propiedad uniqueID.
    * 
    * @return
    *         possible object is {@link UniqueID }
    * 
    */
   public UniqueID getUniqueID() {
      return uniqueID;
   }

   /**
    * Define el valor de la propiedad uniqueID.
    * 
    * @param value
    *           allowed object is {@link UniqueID }
    * 
    */
   public void setUniqueID(UniqueID value) {
      uniqueID = value;
   }

   /**
    * Obtiene el valor de la propiedad version.
    * 
    * @return
    *         possible object is {@link Version }
    * 
    */
   public Version getVersion() {
      return version;
   }

   /**
    * Define el valor de la propiedad version.
    * 
    * @param value
    *           allowed object is {@link Version }
    * 
    */
   public void setVersion(Version value) {
      version = value;
   }

   /**
    * Obtiene el valor de la propiedad contact.
    * 
    * @return
    *         possible object is {@link Contact }
    * 
    */
   public Contact getContact() {
      return contact;
   }

   /**
    * Define el valor de la propiedad contact.
    * 
    * @param value
    *           allowed object is {@link Contact }
    * 
    */
   public void setContact(Contact value) {
      contact = value;
   }

   /**
    * Obtiene el valor de la propiedad date.
    * 
    * @return
    *         possible object is {@link Date }
    * 
    */
   public Date getDate() {
      // Returns the package Date element type; converting it to a time value is up to the caller.
      return date;
   }

   /**
    * Define el valor de la propiedad date.
    * 
    * @param value
    *           allowed object is {@link Date }
    * 
    */
   public void setDate(Date value) {
      date = value;
   }

   /**
    * Obtiene el valor de la propiedad comment.
    * 
    * @return
    *         possible object is {@link Comment }
    * 
    */
   public Comment getComment() {
      return comment;
   }

   /**
    * Define el valor de la propiedad comment.
    * 
    * @param value
    *           allowed object is {@link Comment }
    * 
    */
   public void setComment(Comment value) {
      comment = value;
   }

}
