/*
 * Binds one AutoFilterColumn element. Its criteria come from an AutoFilterAnd, AutoFilterCondition
 * or AutoFilterOr child, and excel-namespace attributes give the column's Index, Hidden flag, Type
 * and Value. JAXB reads and writes the protected fields directly. On output it writes the children
 * in the propOrder sequence And, Condition, Or. Fields left null are left out of the written XML.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"autoFilterAnd", "autoFilterCondition", "autoFilterOr"})
@XmlRootElement(name = "AutoFilterColumn")
public class AutoFilterColumn {
    // The three child fields are independent: setting one does not clear the others, and each
    // non-null one is written.
    @XmlElement(name = "AutoFilterAnd")
    protected AutoFilterAnd autoFilterAnd;
    @XmlElement(name = "AutoFilterCondition")
    protected AutoFilterCondition autoFilterCondition;
    @XmlElement(name = "AutoFilterOr")
    protected AutoFilterOr autoFilterOr;
    // A boxed Boolean lets an absent Hidden attribute stay null instead of reading as false.
    @XmlAttribute(name = "Hidden", namespace = "urn:schemas-microsoft-com:office:excel")
    protected Boolean hidden;
    // BigInteger is used because xsd unsignedLong reaches 2^64-1, beyond Java long's maximum of
    // 2^63-1.
    @XmlAttribute(name = "Index", namespace = "urn:schemas-microsoft-com:office:excel")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger index;
    @XmlAttribute(name = "Type", namespace = "urn:schemas-microsoft-com:office:excel")
    protected String type;
    @XmlAttribute(name = "Value", namespace = "urn:schemas-microsoft-com:office:excel")
    protected String value;

    public AutoFilterAnd getAutoFilterAnd() {
        return this.autoFilterAnd;
    }

    public void setAutoFilterAnd(AutoFilterAnd value) {
        this.autoFilterAnd = value;
    }

    public AutoFilterCondition getAutoFilterCondition() {
        return this.autoFilterCondition;
    }

    public void setAutoFilterCondition(AutoFilterCondition value) {
        this.autoFilterCondition = value;
    }

    public AutoFilterOr getAutoFilterOr() {
        return this.autoFilterOr;
    }

    public void setAutoFilterOr(AutoFilterOr value) {
        this.autoFilterOr = value;
    }

    public Boolean getHidden() {
        return this.hidden;
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    public BigInteger getIndex() {
        return this.index;
    }

    public void setIndex(BigInteger value) {
        this.index = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
