/*
 * Binds the NumberFormat element to a bean with one optional Format attribute, kept as an
 * uninterpreted string.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NumberFormat")
public class NumberFormat {

    /**
     * Stays null when the attribute is absent, and a null value is written as no attribute.
     */
    @XmlAttribute(name = "Format", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

}
