package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Clase Java para ApplicationDataType complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ApplicationDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}PLCDeclarations"/>
 *         &lt;element ref="{}ParameterList"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationDataType", propOrder = { "plcDeclarations", "parameterList" })
public class ApplicationDataType {

   // Bound to the required PLCDeclarations child element, which the schema sequence puts before
   // ParameterList; propOrder fixes that order on output.
   @XmlElement(name = "PLCDeclarations", required = true)
   protected PLCDeclarations plcDeclarations;
   // Holds every ParameterList element in document order. It stays null until JAXB fills it or
   // getParameterList is first called.
   @XmlElement(name = "ParameterList", required = true)
   protected List<ParameterList> parameterList;
   // Optional attribute: null when the Description attribute is absent from the XML.
   @XmlAttribute(name = "Description")
   protected String description;

   /**
    * Obtiene el valor de la propiedad plcDeclarations.
    * 
    * @return
    *         possible object is {@link PLCDeclarations }
    * 
    */
   public PLCDeclarations getPLCDeclarations() {
      return plcDeclarations;
   }

   /**
    * Define el valor de la propiedad plcDeclarations.
    * 
    * @param value
    *           allowed object is {@link PLCDeclarations }
    * 
    */
   public void setPLCDeclarations(PLCDeclarations value) {
      plcDeclarations = value;
   }

   /**
    * Gets the value of the parameterList property.
    * 
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the parameterList property.
    * 
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getParameterList().add(newItem);
    * </pre>
    * 
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link ParameterList }
    * 
    * 
    */
   public List<ParameterList> getParameterList() {
      // The list is created lazily, so callers never see null here, even for an object built by
      // hand with no ParameterList read in.
      if (parameterList == null) {
         parameterList = new ArrayList<ParameterList>();
      }
      // The live field is returned, not a copy, so adding to or removing from it changes what gets
      // marshalled.
      return this.parameterList;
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

}
