/*
 * Registers factory methods that JAXB uses to build objects for the office namespace.
 * DocumentProperties is a root element, so it gets a plain constructor method. Each of its six
 * child element names gets a method that wraps a bare string in a JAXBElement carrying that name.
 * The wrapped element can then be marshalled on its own as, for example, an Author element holding
 * the given text.
 */
package com.microsoft.schemas.office.office;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName pairs the office namespace with one local element name, and these must match the
     * XmlElementDecl annotations below.
     */
    private static final QName _Author_QNAME = new QName("urn:schemas-microsoft-com:office:office", "Author");
    private static final QName _LastAuthor_QNAME = new QName("urn:schemas-microsoft-com:office:office", "LastAuthor");
    private static final QName _Created_QNAME = new QName("urn:schemas-microsoft-com:office:office", "Created");
    private static final QName _LastSaved_QNAME = new QName("urn:schemas-microsoft-com:office:office", "LastSaved");
    private static final QName _Company_QNAME = new QName("urn:schemas-microsoft-com:office:office", "Company");
    private static final QName _Version_QNAME = new QName("urn:schemas-microsoft-com:office:office", "Version");

    public ObjectFactory() {
    }

    /**
     * No wrapper is needed here because the class already carries XmlRootElement.
     */
    public DocumentProperties createDocumentProperties() {
        return new DocumentProperties();
    }

    /**
     * A null scope makes the declaration global. For example, createAuthor("x") yields an element
     * named Author in the office namespace whose text is x.
     */
    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "Author")
    public JAXBElement<String> createAuthor(String value) {
        return new JAXBElement<String>(_Author_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "LastAuthor")
    public JAXBElement<String> createLastAuthor(String value) {
        return new JAXBElement<String>(_LastAuthor_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "Created")
    public JAXBElement<String> createCreated(String value) {
        return new JAXBElement<String>(_Created_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "LastSaved")
    public JAXBElement<String> createLastSaved(String value) {
        return new JAXBElement<String>(_LastSaved_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "Company")
    public JAXBElement<String> createCompany(String value) {
        return new JAXBElement<String>(_Company_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:office", name = "Version")
    public JAXBElement<String> createVersion(String value) {
        return new JAXBElement<String>(_Version_QNAME, String.class, null, value);
    }

}
