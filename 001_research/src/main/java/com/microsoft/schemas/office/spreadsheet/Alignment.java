/*
 * Binds an Alignment element whose settings are both attributes held as raw strings, with no child
 * content.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Alignment")
public class Alignment {

    /**
     * Attributes name their namespace explicitly, so an unqualified Vertical attribute in input
     * does not bind and the field stays null.
     */
    @XmlAttribute(name = "Vertical", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String vertical;
    @XmlAttribute(name = "Horizontal", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String horizontal;

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String value) {
        this.vertical = value;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(String value) {
        this.horizontal = value;
    }

}
