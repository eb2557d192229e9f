package generated;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Empty namespace URI: these elements are unqualified, matching the empty namespace used
     * throughout this package.
     */
    private final static QName _Symbol_QNAME = new QName("", "symbol");
    private final static QName _Nature_QNAME = new QName("", "nature");
    private final static QName _Description_QNAME = new QName("", "description");
    private final static QName _Associated_QNAME = new QName("", "associated");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: generated
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Dataroot }
     * 
     */
    public Dataroot createDataroot() {
        // JAXB looks up this registry to build instances; a type without a factory method here may
        // not be bound.
        return new Dataroot();
    }

    /**
     * Create an instance of {@link UserSymbols }
     * 
     */
    public UserSymbols createUserSymbols() {
        return new UserSymbols();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "symbol")
    public JAXBElement<String> createSymbol(String value) {
        // The null scope makes this a global element declaration rather than one local to a
        // containing type.
        return new JAXBElement<String>(_Symbol_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "nature")
    public JAXBElement<String> createNature(String value) {
        return new JAXBElement<String>(_Nature_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "associated")
    public JAXBElement<String> createAssociated(String value) {
        return new JAXBElement<String>(_Associated_QNAME, String.class, null, value);
    }

}
