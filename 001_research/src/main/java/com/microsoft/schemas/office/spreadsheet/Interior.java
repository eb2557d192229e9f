/*
 * Binds an Interior element whose Pattern and Color attributes are optional raw strings, with no
 * parsing.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Interior")
public class Interior {

    /**
     * Both attributes are namespace-qualified. Either can be null when absent, and a null one is
     * omitted on output.
     */
    @XmlAttribute(name = "Pattern", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String pattern;
    @XmlAttribute(name = "Color", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String color;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String value) {
        this.pattern = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

}
