/*
 * Wraps the NamedRange children of a Names element in a single list that JAXB fills during
 * unmarshalling.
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
    "namedRange"
})
@XmlRootElement(name = "Names")
public class Names {

    @XmlElement(name = "NamedRange", required = true)
    protected List<NamedRange> namedRange;

    // Builds the list on first call and returns it live, so callers add entries to it directly.
    // There is no setter.
    public List<NamedRange> getNamedRange() {
        if (namedRange == null) {
            namedRange = new ArrayList<NamedRange>();
        }
        return this.namedRange;
    }

}
