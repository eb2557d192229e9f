package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}SiemensPLC" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}SchneiderPLC" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}TiaPLC" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "siemensPLC", "schneiderPLC", "tiaPLC" })
@XmlRootElement(name = "PLCDeclarations")
public class PLCDeclarations {

   // Zero or more SiemensPLC elements; an absent element leaves the field null until the getter is
   // called.
   @XmlElement(name = "SiemensPLC")
   protected List<SiemensPLC> siemensPLC;
   // Zero or more SchneiderPLC elements; they are written after all SiemensPLC elements, as
   // propOrder sets.
   @XmlElement(name = "SchneiderPLC")
   protected List<SchneiderPLC> schneiderPLC;
   // Zero or more TiaPLC elements, written last. Mixing the vendor types inside one vendor group's
   // order is not possible.
   @XmlElement(name = "TiaPLC")
   protected List<TiaPLC> tiaPLC;

   /**
    * Gets the value of the siemensPLC property.
    * 
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the siemensPLC property.
    * 
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getSiemensPLC().add(newItem);
    * </pre>
    * 
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link SiemensPLC }
    * 
    * 
    */
   public List<SiemensPLC> getSiemensPLC() {
      // Lazy creation means an empty declarations block gives an empty list, never null.
      if (siemensPLC == null) {
         siemensPLC = new ArrayList<SiemensPLC>();
      }
      // The returned list is live; entries added here are marshalled under PLCDeclarations.
      return this.siemensPLC;
   }

   /**
    * Gets the value of the schneiderPLC property.
    * 
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the schneiderPLC property.
    * 
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getSchneiderPLC().add(newItem);
    * </pre>
    * 
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link SchneiderPLC }
    * 
    * 
    */
   public List<SchneiderPLC> getSchneiderPLC() {
      // Lazily created, so the result is never null.
      if (schneiderPLC == null) {
         schneiderPLC = new ArrayList<SchneiderPLC>();
      }
      return this.schneiderPLC;
   }

   /**
    * Gets the value of the tiaPLC property.
    * 
    * <p>
    * This accessor method returns a reference to the live list,
    * not a snapshot. Therefore any modification you make to the
    * returned list will be present inside the JAXB object.
    * This is why there is not a <CODE>set</CODE> method for the tiaPLC property.
    * 
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getTiaPLC().add(newItem);
    * </pre>
    * 
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link TiaPLC }
    * 
    * 
    */
   public List<TiaPLC> getTiaPLC() {
      // Lazily created, so the result is never null; the live list is returned.
      if (tiaPLC == null) {
         tiaPLC = new ArrayList<TiaPLC>();
      }
      return this.tiaPLC;
   }

}
