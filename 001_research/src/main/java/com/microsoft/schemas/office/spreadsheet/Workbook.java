/*
 * Binds the root Workbook element, which ties together Names, DocumentProperties, ExcelWorkbook, a
 * list of Styles and a list of Worksheet children, plus two required resource-package attributes.
 * The propOrder fixes that order on output. DocumentProperties and ExcelWorkbook come from the
 * office and excel namespaces, so their mappings name those namespaces instead of taking the
 * package default. Single children are set through setters, and the lists are filled through their
 * live getters.
 */
package com.microsoft.schemas.office.spreadsheet;

import com.microsoft.schemas.office.excel.ExcelWorkbook;
import com.microsoft.schemas.office.office.DocumentProperties;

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
    "names",
    "documentProperties",
    "excelWorkbook",
    "styles",
    "worksheet"
})
@XmlRootElement(name = "Workbook")
public class Workbook {

    @XmlElement(name = "Names", required = true)
    protected Names names;
    // This element namespace overrides the package's qualified spreadsheet default, and the same
    // applies to ExcelWorkbook below.
    @XmlElement(name = "DocumentProperties", namespace = "urn:schemas-microsoft-com:office:office", required = true)
    protected DocumentProperties documentProperties;
    @XmlElement(name = "ExcelWorkbook", namespace = "urn:schemas-microsoft-com:office:excel", required = true)
    protected ExcelWorkbook excelWorkbook;
    // Held as a list, so several Styles elements can appear. getStyles creates the list on first
    // call and returns it for direct edits.
    @XmlElement(name = "Styles", required = true)
    protected List<Styles> styles;
    // The worksheets are written in the order of this list.
    @XmlElement(name = "Worksheet", required = true)
    protected List<Worksheet> worksheet;
    // Both resource-package attributes are plain strings, required in the binding and null until
    // set.
    @XmlAttribute(name = "ResourcesPackageName", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String resourcesPackageName;
    @XmlAttribute(name = "ResourcesPackageVersion", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String resourcesPackageVersion;

    public Names getNames() {
        return names;
    }

    public void setNames(Names value) {
        this.names = value;
    }

    public DocumentProperties getDocumentProperties() {
        return documentProperties;
    }

    public void setDocumentProperties(DocumentProperties value) {
        this.documentProperties = value;
    }

    public ExcelWorkbook getExcelWorkbook() {
        return excelWorkbook;
    }

    public void setExcelWorkbook(ExcelWorkbook value) {
        this.excelWorkbook = value;
    }

    public List<Styles> getStyles() {
        if (styles == null) {
            styles = new ArrayList<Styles>();
        }
        return this.styles;
    }

    public List<Worksheet> getWorksheet() {
        if (worksheet == null) {
            worksheet = new ArrayList<Worksheet>();
        }
        return this.worksheet;
    }

    public String getResourcesPackageName() {
        return resourcesPackageName;
    }

    public void setResourcesPackageName(String value) {
        this.resourcesPackageName = value;
    }

    public String getResourcesPackageVersion() {
        return resourcesPackageVersion;
    }

    public void setResourcesPackageVersion(String value) {
        this.resourcesPackageVersion = value;
    }

}
