/*
 * Maps a WorksheetOptions XML element to a Java object through JAXB, binding each child element
 * directly to a protected field. Unmarshalling fills the fields from the child elements.
 * Marshalling writes them back out in the fixed order given by propOrder. The getters and setters
 * only read and replace those fields, with no checks or copying. Print and Panes map to nested
 * types, Zoom maps to a BigInteger, and every other child is plain text held as a string. A new
 * field must be added both here as a field and to propOrder.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * FIELD access makes JAXB read and write the fields directly, so the accessor methods below are
 * not used during binding. The empty XmlType name makes this an anonymous type tied to the root
 * element. propOrder fixes child order on output and must list every bound field exactly once, or
 * creating the JAXBContext fails with an annotation error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "print",
    "zoom",
    "selected",
    "freezePanes",
    "frozenNoSplit",
    "splitHorizontal",
    "topRowBottomPane",
    "splitVertical",
    "leftColumnRightPane",
    "activePane",
    "panes",
    "protectObjects",
    "protectScenarios",
    "allowSizeCols",
    "allowSizeRows",
    "allowInsertRows",
    "allowInsertHyperlinks",
    "allowDeleteRows",
    "allowSort",
    "allowFilter",
    "allowFormatCells"
})
@XmlRootElement(name = "WorksheetOptions")
public class WorksheetOptions {

    // Print binds as its own nested object. Null here means the element was absent: required =
    // true shapes a generated schema but is not enforced when unmarshalling without schema
    // validation.
    @XmlElement(name = "Print", required = true)
    protected Print print;
    // Zoom text is parsed as an integer of unbounded size, so a value beyond the long range still
    // fits without overflow.
    @XmlElement(name = "Zoom", required = true)
    protected BigInteger zoom;
    // Selected and the pane elements that follow are kept as raw text. An empty element yields an
    // empty string while a missing one leaves null, so callers test presence with a null check
    // rather than reading a boolean.
    @XmlElement(name = "Selected", required = true)
    protected String selected;
    @XmlElement(name = "FreezePanes", required = true)
    protected String freezePanes;
    @XmlElement(name = "FrozenNoSplit", required = true)
    protected String frozenNoSplit;
    @XmlElement(name = "SplitHorizontal", required = true)
    protected String splitHorizontal;
    @XmlElement(name = "TopRowBottomPane", required = true)
    protected String topRowBottomPane;
    @XmlElement(name = "SplitVertical", required = true)
    protected String splitVertical;
    @XmlElement(name = "LeftColumnRightPane", required = true)
    protected String leftColumnRightPane;
    @XmlElement(name = "ActivePane", required = true)
    protected String activePane;
    // Panes nests its own element type and is written between ActivePane and ProtectObjects, as
    // propOrder dictates.
    @XmlElement(name = "Panes", required = true)
    protected Panes panes;
    // The protection and Allow elements are also unparsed strings, so any text, not only a flag
    // value, survives a read-then-write round trip unchanged.
    @XmlElement(name = "ProtectObjects", required = true)
    protected String protectObjects;
    @XmlElement(name = "ProtectScenarios", required = true)
    protected String protectScenarios;
    @XmlElement(name = "AllowSizeCols", required = true)
    protected String allowSizeCols;
    @XmlElement(name = "AllowSizeRows", required = true)
    protected String allowSizeRows;
    @XmlElement(name = "AllowInsertRows", required = true)
    protected String allowInsertRows;
    @XmlElement(name = "AllowInsertHyperlinks", required = true)
    protected String allowInsertHyperlinks;
    @XmlElement(name = "AllowDeleteRows", required = true)
    protected String allowDeleteRows;
    @XmlElement(name = "AllowSort", required = true)
    protected String allowSort;
    @XmlElement(name = "AllowFilter", required = true)
    protected String allowFilter;
    @XmlElement(name = "AllowFormatCells", required = true)
    protected String allowFormatCells;

    // Accessors store and return the same reference. Setting a field to null drops that element
    // from the next marshalled output, because none of these elements is nillable.
    public Print getPrint() {
        return print;
    }

    public void setPrint(Print value) {
        this.print = value;
    }

    public BigInteger getZoom() {
        return zoom;
    }

    public void setZoom(BigInteger value) {
        this.zoom = value;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String value) {
        this.selected = value;
    }

    public String getFreezePanes() {
        return freezePanes;
    }

    public void setFreezePanes(String value) {
        this.freezePanes = value;
    }

    public String getFrozenNoSplit() {
        return frozenNoSplit;
    }

    public void setFrozenNoSplit(String value) {
        this.frozenNoSplit = value;
    }

    public String getSplitHorizontal() {
        return splitHorizontal;
    }

    public void setSplitHorizontal(String value) {
        this.splitHorizontal = value;
    }

    public String getTopRowBottomPane() {
        return topRowBottomPane;
    }

    public void setTopRowBottomPane(String value) {
        this.topRowBottomPane = value;
    }

    public String getSplitVertical() {
        return splitVertical;
    }

    public void setSplitVertical(String value) {
        this.splitVertical = value;
    }

    public String getLeftColumnRightPane() {
        return leftColumnRightPane;
    }

    public void setLeftColumnRightPane(String value) {
        this.leftColumnRightPane = value;
    }

    public String getActivePane() {
        return activePane;
    }

    public void setActivePane(String value) {
        this.activePane = value;
    }

    public Panes getPanes() {
        return panes;
    }

    public void setPanes(Panes value) {
        this.panes = value;
    }

    public String getProtectObjects() {
        return protectObjects;
    }

    public void setProtectObjects(String value) {
        this.protectObjects = value;
    }

    public String getProtectScenarios() {
        return protectScenarios;
    }

    public void setProtectScenarios(String value) {
        this.protectScenarios = value;
    }

    public String getAllowSizeCols() {
        return allowSizeCols;
    }

    public void setAllowSizeCols(String value) {
        this.allowSizeCols = value;
    }

    public String getAllowSizeRows() {
        return allowSizeRows;
    }

    public void setAllowSizeRows(String value) {
        this.allowSizeRows = value;
    }

    public String getAllowInsertRows() {
        return allowInsertRows;
    }

    public void setAllowInsertRows(String value) {
        this.allowInsertRows = value;
    }

    public String getAllowInsertHyperlinks() {
        return allowInsertHyperlinks;
    }

    public void setAllowInsertHyperlinks(String value) {
        this.allowInsertHyperlinks = value;
    }

    public String getAllowDeleteRows() {
        return allowDeleteRows;
    }

    public void setAllowDeleteRows(String value) {
        this.allowDeleteRows = value;
    }

    public String getAllowSort() {
        return allowSort;
    }

    public void setAllowSort(String value) {
        this.allowSort = value;
    }

    public String getAllowFilter() {
        return allowFilter;
    }

    public void setAllowFilter(String value) {
        this.allowFilter = value;
    }

    public String getAllowFormatCells() {
        return allowFormatCells;
    }

    public void setAllowFormatCells(String value) {
        this.allowFormatCells = value;
    }

}
