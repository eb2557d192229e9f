/*
 * Binds the Protection element, which carries a single optional Protected attribute held as a
 * Short.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Protection")
public class Protection {

    /**
     * Named _protected because protected is a Java keyword, while the XML attribute stays
     * Protected. Null means the attribute is absent.
     */
    @XmlAttribute(name = "Protected", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short _protected;

    public Short getProtected() {
        return _protected;
    }

    public void setProtected(Short value) {
        this._protected = value;
    }

}
