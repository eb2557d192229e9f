/*
 * Maps the AutoFilter XML element for JAXB, keeping only its Range attribute in the excel
 * namespace as raw text; JAXB reads and writes the field directly, so the accessors serve only
 * Java callers.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AutoFilter")
public class AutoFilter {
    @XmlAttribute(name = "Range", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected String range;

    public String getRange() {
        return this.range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
