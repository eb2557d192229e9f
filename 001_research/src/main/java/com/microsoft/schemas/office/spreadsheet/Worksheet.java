/*
 * Binds a Worksheet element: its Table, followed by the excel-namespace WorksheetOptions, any
 * number of DataValidation entries and an AutoFilter, plus the Name, IsDeviceType and Protected
 * attributes. The three excel children are types from another package, held by reference. Only the
 * DataValidation list is created lazily; the other children stay null until a setter runs.
 */
package com.microsoft.schemas.office.spreadsheet;

import com.microsoft.schemas.office.excel.AutoFilter;
import com.microsoft.schemas.office.excel.DataValidation;
import com.microsoft.schemas.office.excel.WorksheetOptions;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "table",
    "worksheetOptions",
    "dataValidation",
    "autoFilter"
})
@XmlRootElement(name = "Worksheet")
public class Worksheet {

    @XmlElement(name = "Table", required = true)
    protected Table table;
    @XmlElement(name = "WorksheetOptions", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected WorksheetOptions worksheetOptions;
    // Unlike its sibling elements this one is not required, so the list may stay empty, and an
    // empty list produces no DataValidation elements.
    @XmlElement(name = "DataValidation", namespace = "urn:schemas-microsoft-com:office:excel")
    protected List<DataValidation> dataValidation;
    // Marked required in the binding like Table and WorksheetOptions, though the setter accepts
    // null and nothing here enforces it.
    @XmlElement(name = "AutoFilter", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected AutoFilter autoFilter;
    @XmlAttribute(name = "Name", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String name;
    @XmlAttribute(name = "IsDeviceType", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Boolean isDeviceType;
    // Named _protected because protected is a Java keyword. It maps to the Protected attribute and
    // holds a Short, not a Boolean like IsDeviceType.
    @XmlAttribute(name = "Protected", namespace = "urn:schemas-microsoft-com:office:spreadsheet")
    protected Short _protected;

    public Table getTable() {
        return table;
    }

    public void setTable(Table value) {
        this.table = value;
    }

    public WorksheetOptions getWorksheetOptions() {
        return worksheetOptions;
    }

    public void setWorksheetOptions(WorksheetOptions value) {
        this.worksheetOptions = value;
    }

    // Builds the list on first call, and callers add validations to the returned list.
    public List<DataValidation> getDataValidation() {
        if (dataValidation == null) {
            dataValidation = new ArrayList<DataValidation>();
        }
        return this.dataValidation;
    }

    public AutoFilter getAutoFilter() {
        return autoFilter;
    }

    public void setAutoFilter(AutoFilter value) {
        this.autoFilter = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Boolean getIsDeviceType() {
        return isDeviceType;
    }

    public void setIsDeviceType(Boolean value) {
        this.isDeviceType = value;
    }

    public Short getProtected() {
        return _protected;
    }

    public void setProtected(Short value) {
        this._protected = value;
    }

}
