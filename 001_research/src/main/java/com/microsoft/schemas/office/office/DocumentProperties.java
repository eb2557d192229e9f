/*
 * Binds a DocumentProperties element to a JAXB object whose six children are all kept as raw
 * strings. The Created and LastSaved values are not parsed into dates. Fields are read and written
 * directly by JAXB in the declared order, and the accessors simply expose them.
 */
package com.microsoft.schemas.office.office;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output sequence Author, LastAuthor, Created, LastSaved, Company, Version,
 * and it must name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "author",
    "lastAuthor",
    "created",
    "lastSaved",
    "company",
    "version"
})
@XmlRootElement(name = "DocumentProperties")
public class DocumentProperties {

    @XmlElement(name = "Author", required = true)
    protected String author;
    @XmlElement(name = "LastAuthor", required = true)
    protected String lastAuthor;
    // Created and LastSaved stay text, so any format read in is written back exactly.
    @XmlElement(name = "Created", required = true)
    protected String created;
    @XmlElement(name = "LastSaved", required = true)
    protected String lastSaved;
    @XmlElement(name = "Company", required = true)
    protected String company;
    @XmlElement(name = "Version", required = true)
    protected String version;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getLastAuthor() {
        return lastAuthor;
    }

    public void setLastAuthor(String value) {
        this.lastAuthor = value;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String value) {
        this.created = value;
    }

    public String getLastSaved() {
        return lastSaved;
    }

    public void setLastSaved(String value) {
        this.lastSaved = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
