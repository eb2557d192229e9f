/*
 * Binds an AutoFilterCondition element that pairs an Operator with a Value, both kept as
 * uninterpreted strings. It is the leaf that AutoFilterAnd, AutoFilterOr and AutoFilterColumn
 * wrap.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AutoFilterCondition")
public class AutoFilterCondition {
    @XmlAttribute(name = "Operator", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected String operator;
    /**
     * The value is stored as text whatever the Operator is; no numeric or date conversion happens
     * on read or write.
     */
    @XmlAttribute(name = "Value", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected String value;

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
