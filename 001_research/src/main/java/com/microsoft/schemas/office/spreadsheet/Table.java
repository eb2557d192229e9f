/*
 * Binds a Table element that holds Column and Row children, the required expanded row and column
 * counts, and optional header bounds. The propOrder writes every Column before any Row. Both lists
 * are created lazily and handed out live. The counts are plain values that this class never
 * compares with the list sizes.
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
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "column",
    "row"
})
@XmlRootElement(name = "Table")
public class Table {

    @XmlElement(name = "Column", required = true)
    protected List<Column> column;
    @XmlElement(name = "Row", required = true)
    protected List<Row> row;
    // Both counts are unsignedLong in the mapping and required in the binding. They start null and
    // are not derived from getRow or getColumn, so they have to be set separately whenever the
    // lists change.
    @XmlAttribute(name = "ExpandedRowCount", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger expandedRowCount;
    @XmlAttribute(name = "ExpandedColumnCount", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger expandedColumnCount;
    // HeaderStart and HeaderEnd are optional Shorts, and nothing here checks that the start comes
    // no later than the end.
    @XmlAttribute(name = "HeaderStart", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short headerStart;
    @XmlAttribute(name = "HeaderEnd", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short headerEnd;

    public List<Column> getColumn() {
        if (column == null) {
            column = new ArrayList<Column>();
        }
        return this.column;
    }

    public List<Row> getRow() {
        if (row == null) {
            row = new ArrayList<Row>();
        }
        return this.row;
    }

    public BigInteger getExpandedRowCount() {
        return expandedRowCount;
    }

    public void setExpandedRowCount(BigInteger value) {
        this.expandedRowCount = value;
    }

    public BigInteger getExpandedColumnCount() {
        return expandedColumnCount;
    }

    public void setExpandedColumnCount(BigInteger value) {
        this.expandedColumnCount = value;
    }

    public Short getHeaderStart() {
        return headerStart;
    }

    public void setHeaderStart(Short value) {
        this.headerStart = value;
    }

    public Short getHeaderEnd() {
        return headerEnd;
    }

    public void setHeaderEnd(Short value) {
        this.headerEnd = value;
    }

}
