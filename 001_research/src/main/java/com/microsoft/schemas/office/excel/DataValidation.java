/*
 * Maps one DataValidation element to four string fields that JAXB fills and writes directly, since
 * access is by field; propOrder makes marshalling emit Range, Type, Value and ComboHide in that
 * order.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A data validation of a worksheet: the cells it covers (R1C1 range), its type, and for a list
 * the range holding the allowed values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "range",
    "type",
    "value",
    "comboHide"
})
@XmlRootElement(name = "DataValidation")
public class DataValidation {

    // Range is the only element marked required; the other three stay null when their element is
    // absent, and a null field is left out on output.
    @XmlElement(name = "Range", required = true)
    protected String range;
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "Value")
    protected String value;
    @XmlElement(name = "ComboHide")
    protected String comboHide;

    public String getRange() {
        return range;
    }

    public void setRange(String value) {
        this.range = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComboHide() {
        return comboHide;
    }

    public void setComboHide(String value) {
        this.comboHide = value;
    }

}
