/*
 * Wraps a repeated Border child list for a Borders element.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "border"
})
@XmlRootElement(name = "Borders")
public class Borders {

    @XmlElement(name = "Border")
    protected List<Border> border;

    // The list is created lazily and returned live, with no setter. Callers add entries through
    // it, and an empty list marshals no Border children.
    public List<Border> getBorder() {
        if (border == null) {
            border = new ArrayList<Border>();
        }
        return this.border;
    }

}
