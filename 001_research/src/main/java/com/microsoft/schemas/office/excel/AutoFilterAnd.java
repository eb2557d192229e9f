/*
 * Binds the AutoFilterAnd element, whose only content is one AutoFilterCondition child.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"autoFilterCondition"})
@XmlRootElement(name = "AutoFilterAnd")
public class AutoFilterAnd {
    // JAXB sets this field directly; the required flag shapes the schema only and is not checked
    // without one, so the field may be null if the child is missing.
    @XmlElement(name = "AutoFilterCondition", required = true)
    protected AutoFilterCondition autoFilterCondition;

    public AutoFilterCondition getAutoFilterCondition() {
        return this.autoFilterCondition;
    }

    public void setAutoFilterCondition(AutoFilterCondition value) 
    {
        this.autoFilterCondition = value;
    }
}
