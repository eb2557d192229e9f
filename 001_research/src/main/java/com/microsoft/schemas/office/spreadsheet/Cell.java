/*
 * Binds a Cell element that holds up to three optional child objects (Data, Comment, NamedCell)
 * plus a set of namespace-qualified attributes. JAXB fills the fields directly, and the accessors
 * only read or replace them. Any attribute or child that is absent leaves its field null. Numeric
 * attributes use BigInteger and flags use boxed Boolean, so absent can be told apart from zero or
 * false.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "data",
    "comment",
    "namedCell"
})
@XmlRootElement(name = "Cell")
public class Cell {

    // Children are optional, and when present they are written in the order Data, Comment,
    // NamedCell.
    @XmlElement(name = "Data")
    protected Data data;
    @XmlElement(name = "Comment")
    protected Comment comment;
    @XmlElement(name = "NamedCell")
    protected NamedCell namedCell;
    // Index and MergeAcross are declared unsignedLong in a generated schema. BigInteger holds the
    // full unsigned range, which exceeds Java long, but the type does not reject negative values
    // set in code.
    @XmlAttribute(name = "Index", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger index;
    @XmlAttribute(name = "StyleID", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String styleID;
    @XmlAttribute(name = "MergeAcross", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger mergeAcross;
    // Boxed Boolean lets absence stay null. A false value is written out, while a null one is
    // omitted.
    @XmlAttribute(name = "IsRequired", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Boolean isRequired;
    @XmlAttribute(name = "IsCaseSensitive", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Boolean isCaseSensitive;
    @XmlAttribute(name = "PrimitiveType", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String primitiveType;
    @XmlAttribute(name = "DefaultValue", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String defaultValue;
    // The field is named hRef, but its accessors are getHRef and setHRef. JAXB binds the field
    // itself because of field access.
    @XmlAttribute(name = "HRef", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected String hRef;

    // Getters and setters store and return references as is, with no copying.
    public Data getData() {
        return data;
    }

    public void setData(Data value) {
        this.data = value;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment value) {
        this.comment = value;
    }

    public NamedCell getNamedCell() {
        return namedCell;
    }

    public void setNamedCell(NamedCell value) {
        this.namedCell = value;
    }

    public BigInteger getIndex() {
        return index;
    }

    public void setIndex(BigInteger value) {
        this.index = value;
    }

    public String getStyleID() {
        return styleID;
    }

    public void setStyleID(String value) {
        this.styleID = value;
    }

    public BigInteger getMergeAcross() {
        return mergeAcross;
    }

    public void setMergeAcross(BigInteger value) {
        this.mergeAcross = value;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean value) {
        this.isRequired = value;
    }

    public Boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }

    public void setIsCaseSensitive(Boolean value) {
        this.isCaseSensitive = value;
    }

    public String getPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(String value) {
        this.primitiveType = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getHRef() {
        return hRef;
    }

    public void setHRef(String value) {
        this.hRef = value;
    }

}
