/*
 * Binds the AutoFilterOr element, which has the same shape as AutoFilterAnd: one required
 * AutoFilterCondition child, reached by JAXB through the field.
 */
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"autoFilterCondition"})
@XmlRootElement(name = "AutoFilterOr")
public class AutoFilterOr {
    // The field is marked required only for the schema; JAXB does not enforce this without a
    // schema, so the field may be null after unmarshalling.
    @XmlElement(name = "AutoFilterCondition", required = true)
    protected AutoFilterCondition autoFilterCondition;

    public AutoFilterCondition getAutoFilterCondition() {
        return this.autoFilterCondition;
    }

    public void setAutoFilterCondition(AutoFilterCondition value) {
        this.autoFilterCondition = value;
    }
}
