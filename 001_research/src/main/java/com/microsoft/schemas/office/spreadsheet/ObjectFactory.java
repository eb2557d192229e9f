/*
 * Registers, through @XmlRegistry, a factory method for each element class of the spreadsheet
 * namespace, so a JAXBContext built for this package can locate its element types. Every method
 * simply returns a new instance from the no-argument constructor. For the classes shown here, that
 * leaves every field null and every list uncreated until its getter is first called.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Worksheet createWorksheet() {
        return new Worksheet();
    }

    public Table createTable() {
        return new Table();
    }

    public Column createColumn() {
        return new Column();
    }

    public Row createRow() {
        return new Row();
    }

    public Cell createCell() {
        return new Cell();
    }

    public Data createData() {
        return new Data();
    }

    public Font createFont() {
        return new Font();
    }

    public Comment createComment() {
        return new Comment();
    }

    public NamedCell createNamedCell() {
        return new NamedCell();
    }

    /**
     * Gives an empty Workbook whose children and attributes stay null, while getStyles and
     * getWorksheet build their lists on demand.
     */
    public Workbook createWorkbook() {
        return new Workbook();
    }

    public Names createNames() {
        return new Names();
    }

    public NamedRange createNamedRange() {
        return new NamedRange();
    }

    public Styles createStyles() {
        return new Styles();
    }

    public Style createStyle() {
        return new Style();
    }

    public Alignment createAlignment() {
        return new Alignment();
    }

    public Borders createBorders() {
        return new Borders();
    }

    public Border createBorder() {
        return new Border();
    }

    public Interior createInterior() {
        return new Interior();
    }

    public NumberFormat createNumberFormat() {
        return new NumberFormat();
    }

    public Protection createProtection() {
        return new Protection();
    }

}
