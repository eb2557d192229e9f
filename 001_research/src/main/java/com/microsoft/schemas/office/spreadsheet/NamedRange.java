/*
 * Maps the NamedRange element to a bean holding the Name, RefersTo and Hidden attributes as
 * strings. With field access, JAXB reads and writes the fields directly and never calls the
 * accessors.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NamedRange")
public class NamedRange {

    /**
     * Each attribute names its namespace because the package's qualified default covers elements
     * only. Name and RefersTo are marked required in the binding, but the setters accept null.
     */
    @XmlAttribute(name = "Name", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String name;
    @XmlAttribute(name = "RefersTo", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String refersTo;
    @XmlAttribute(name = "Hidden", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String hidden;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getRefersTo() {
        return refersTo;
    }

    public void setRefersTo(String value) {
        this.refersTo = value;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String value) {
        this.hidden = value;
    }

}
