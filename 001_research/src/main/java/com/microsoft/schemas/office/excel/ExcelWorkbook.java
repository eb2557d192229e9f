/*
 * Binds the ExcelWorkbook element as nine child elements: window geometry, tab ratio, the active
 * sheet, the reference style and two protection settings. Every value is held and exchanged as a
 * string, so numbers and flags pass through unparsed in either direction. JAXB accesses the fields
 * directly and writes the children in the propOrder sequence, so the accessors do not affect the
 * XML.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Every name in propOrder must match a field. Renaming a field without updating this list makes
 * JAXB reject the class when building its context, and reordering the list changes the output
 * element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"windowHeight", "windowWidth", "windowTopX", "windowTopY", "tabRatio", "activeSheet", "refModeR1C1", "protectStructure", "protectWindows"})
@XmlRootElement(name = "ExcelWorkbook")
public class ExcelWorkbook {
    // Window size and position are kept as text, so a non-numeric value is accepted here and
    // written back unchanged.
    @XmlElement(name = "WindowHeight", required = true)
    protected String windowHeight;
    @XmlElement(name = "WindowWidth", required = true)
    protected String windowWidth;
    @XmlElement(name = "WindowTopX", required = true)
    protected String windowTopX;
    @XmlElement(name = "WindowTopY", required = true)
    protected String windowTopY;
    @XmlElement(name = "TabRatio", required = true)
    protected String tabRatio;
    @XmlElement(name = "ActiveSheet", required = true)
    protected String activeSheet;
    // This is stored as the element's text with no boolean conversion, so any string read in is
    // returned as is.
    @XmlElement(name = "RefModeR1C1", required = true)
    protected String refModeR1C1;
    @XmlElement(name = "ProtectStructure", required = true)
    protected String protectStructure;
    @XmlElement(name = "ProtectWindows", required = true)
    protected String protectWindows;

    public String getWindowHeight() {
        return this.windowHeight;
    }

    public void setWindowHeight(String windowHeight) {
        this.windowHeight = windowHeight;
    }

    public String getWindowWidth() {
        return this.windowWidth;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }

    public String getWindowTopX() {
        return this.windowTopX;
    }

    public void setWindowTopX(String windowTopX) {
        this.windowTopX = windowTopX;
    }

    public String getWindowTopY() {
        return this.windowTopY;
    }

    public void setWindowTopY(String windowTopY) {
        this.windowTopY = windowTopY;
    }

    public String getTabRatio() {
        return this.tabRatio;
    }

    public void setTabRatio(String tabRatio) {
        this.tabRatio = tabRatio;
    }

    public String getActiveSheet() {
        return this.activeSheet;
    }

    public void setActiveSheet(String activeSheet) {
        this.activeSheet = activeSheet;
    }

    public String getRefModeR1C1() {
        return this.refModeR1C1;
    }

    public void setRefModeR1C1(String refModeR1C1) {
        this.refModeR1C1 = refModeR1C1;
    }

    public String getProtectStructure() {
        return this.protectStructure;
    }

    public void setProtectStructure(String protectStructure) {
        this.protectStructure = protectStructure;
    }

    public String getProtectWindows() {
        return this.protectWindows;
    }

    public void setProtectWindows(String protectWindows) {
        this.protectWindows = protectWindows;
    }
}
