/*
 * Binds a Column element with only attributes. Width is a decimal, Span and Index are optional
 * unsigned integers, and AutoFitWidth is a primitive byte.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Column")
public class Column {

    /**
     * Width keeps the exact decimal text scale through a round trip.
     */
    @XmlAttribute(name = "Width", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected BigDecimal width;
    @XmlAttribute(name = "Span", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger span;
    @XmlAttribute(name = "Index", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger index;
    /**
     * Because this field is a primitive byte, an absent attribute reads as 0, indistinguishable
     * from an explicit 0. The attribute is always written on marshal, and values outside -128 to
     * 127 cannot be held.
     */
    @XmlAttribute(name = "AutoFitWidth", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected byte autoFitWidth;

    public BigDecimal getWidth() {
        return width;
    }

    public void setWidth(BigDecimal value) {
        this.width = value;
    }

    public BigInteger getSpan() {
        return span;
    }

    public void setSpan(BigInteger value) {
        this.span = value;
    }

    public BigInteger getIndex() {
        return index;
    }

    public void setIndex(BigInteger value) {
        this.index = value;
    }

    public byte getAutoFitWidth() {
        return autoFitWidth;
    }

    public void setAutoFitWidth(byte value) {
        this.autoFitWidth = value;
    }

}
