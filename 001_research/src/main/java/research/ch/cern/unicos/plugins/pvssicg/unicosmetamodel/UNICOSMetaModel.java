package research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         software design meta-model as specified in the UNICOS Programmer's Guide
 *         
 * 
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Information">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <element name="Package" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   <element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   <element name="ObjectTypeFamily" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   <element name="Description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   <element name="Version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   <element name="VersionComments" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   <element name="Status" type="{http://www.w3.org/2001/XMLSchema}string" default="UnderDevelopment"/>
 *                 </sequence>
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *         <element name="AttributeFamily" type="{}AttributeFamilyType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "information",
    "attributeFamily"
})
@XmlRootElement(name = "UNICOSMetaModel")
public class UNICOSMetaModel {

    // Information is required but starts as null, so it must be set before the document is valid.
    @XmlElement(name = "Information", required = true)
    protected UNICOSMetaModel.Information information;
    // The schema demands at least one AttributeFamily, but the getter can return an empty list,
    // and no count is checked here.
    @XmlElement(name = "AttributeFamily", required = true)
    protected List<AttributeFamilyType> attributeFamily;

    /**
     * Obtient la valeur de la propriété information.
     * 
     * @return
     *     possible object is
     *     {@link UNICOSMetaModel.Information }
     *     
     */
    public UNICOSMetaModel.Information getInformation() {
        return information;
    }

    /**
     * Définit la valeur de la propriété information.
     * 
     * @param value
     *     allowed object is
     *     {@link UNICOSMetaModel.Information }
     *     
     */
    public void setInformation(UNICOSMetaModel.Information value) {
        this.information = value;
    }

    /**
     * Gets the value of the attributeFamily property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attributeFamily property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttributeFamily().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttributeFamilyType }
     * 
     * 
     */
    public List<AttributeFamilyType> getAttributeFamily() {
        // A live list is returned and lazily created, so families are added through it since there
        // is no setter.
        if (attributeFamily == null) {
            attributeFamily = new ArrayList<AttributeFamilyType>();
        }
        return this.attributeFamily;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>{@code
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element name="Package" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         <element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         <element name="ObjectTypeFamily" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         <element name="Description" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         <element name="Version" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         <element name="VersionComments" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         <element name="Status" type="{http://www.w3.org/2001/XMLSchema}string" default="UnderDevelopment"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "_package",
        "name",
        "objectTypeFamily",
        "description",
        "version",
        "versionComments",
        "status"
    })
    public static class Information {

        // The leading underscore is needed because "package" is a Java keyword. The XML name stays
        // Package through this annotation.
        @XmlElement(name = "Package")
        protected String _package;
        @XmlElement(name = "Name", required = true)
        protected String name;
        @XmlElement(name = "ObjectTypeFamily")
        protected String objectTypeFamily;
        @XmlElement(name = "Description", required = true)
        protected String description;
        @XmlElement(name = "Version", required = true)
        protected String version;
        @XmlElement(name = "VersionComments", required = true)
        protected String versionComments;
        // The field is still null after construction. The "UnderDevelopment" default is applied
        // only by JAXB while unmarshalling, not by the setter or the constructor.
        @XmlElement(name = "Status", required = true, defaultValue = "UnderDevelopment")
        protected String status;

        /**
         * Obtient la valeur de la propriété package.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPackage() {
            // This returns null when the optional Package element is absent.
            return _package;
        }

        /**
         * Définit la valeur de la propriété package.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPackage(String value) {
            this._package = value;
        }

        /**
         * Obtient la valeur de la propriété name.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * Définit la valeur de la propriété name.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Obtient la valeur de la propriété objectTypeFamily.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getObjectTypeFamily() {
            return objectTypeFamily;
        }

        /**
         * Définit la valeur de la propriété objectTypeFamily.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setObjectTypeFamily(String value) {
            this.objectTypeFamily = value;
        }

        /**
         * Obtient la valeur de la propriété description.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Définit la valeur de la propriété description.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Obtient la valeur de la propriété version.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVersion() {
            return version;
        }

        /**
         * Définit la valeur de la propriété version.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVersion(String value) {
            this.version = value;
        }

        /**
         * Obtient la valeur de la propriété versionComments.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVersionComments() {
            return versionComments;
        }

        /**
         * Définit la valeur de la propriété versionComments.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVersionComments(String value) {
            this.versionComments = value;
        }

        /**
         * Obtient la valeur de la propriété status.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStatus() {
            return status;
        }

        /**
         * Définit la valeur de la propriété status.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStatus(String value) {
            // Any string is accepted here, and the value is not checked against a fixed set of
            // statuses.
            this.status = value;
        }

    }

}
