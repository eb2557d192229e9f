package research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names use the empty namespace, so the elements carry no namespace. Changing it would
     * stop them from matching input.
     */
    private final static QName _TechnicalInformation_QNAME = new QName("", "TechnicalInformation");
    private final static QName _Meaning_QNAME = new QName("", "Meaning");
    private final static QName _UserExpandable_QNAME = new QName("", "UserExpandable");
    private final static QName _Semantic_QNAME = new QName("", "Semantic");
    private final static QName _NameRepresentation_QNAME = new QName("", "NameRepresentation");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UNICOSMetaModel }
     * 
     */
    public UNICOSMetaModel createUNICOSMetaModel() {
        return new UNICOSMetaModel();
    }

    /**
     * Create an instance of {@link UNICOSMetaModel.Information }
     * 
     */
    public UNICOSMetaModel.Information createUNICOSMetaModelInformation() {
        // Information is a static nested class, so it can be created without an enclosing
        // UNICOSMetaModel.
        return new UNICOSMetaModel.Information();
    }

    /**
     * Create an instance of {@link AttributeFamilyType }
     * 
     */
    public AttributeFamilyType createAttributeFamilyType() {
        return new AttributeFamilyType();
    }

    /**
     * Create an instance of {@link IsValueRequired }
     * 
     */
    public IsValueRequired createIsValueRequired() {
        return new IsValueRequired();
    }

    /**
     * Create an instance of {@link NameValuePair }
     * 
     */
    public NameValuePair createNameValuePair() {
        return new NameValuePair();
    }

    /**
     * Create an instance of {@link IsSpecificationAttribute }
     * 
     */
    public IsSpecificationAttribute createIsSpecificationAttribute() {
        return new IsSpecificationAttribute();
    }

    /**
     * Create an instance of {@link AttributeType }
     * 
     */
    public AttributeType createAttributeType() {
        // The new AttributeType has null scalar fields and list fields that are not yet created.
        return new AttributeType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "TechnicalInformation")
    public JAXBElement<String> createTechnicalInformation(String value) {
        // A null scope marks this as a global element declaration. The value may be null.
        return new JAXBElement<String>(_TechnicalInformation_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Meaning")
    public JAXBElement<String> createMeaning(String value) {
        return new JAXBElement<String>(_Meaning_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "UserExpandable")
    public JAXBElement<Boolean> createUserExpandable(Boolean value) {
        // The Boolean wrapper lets the element carry a null value, unlike the primitive field in
        // AttributeFamilyType.
        return new JAXBElement<Boolean>(_UserExpandable_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Semantic")
    public JAXBElement<String> createSemantic(String value) {
        // This is the only declaration here that has no matching field in the classes shown. It is
        // bound purely by this QName.
        return new JAXBElement<String>(_Semantic_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "NameRepresentation")
    public JAXBElement<String> createNameRepresentation(String value) {
        return new JAXBElement<String>(_NameRepresentation_QNAME, String.class, null, value);
    }

}
