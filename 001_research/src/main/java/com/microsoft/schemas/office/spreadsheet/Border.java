/*
 * Binds a Border element with three namespace-qualified attributes. Weight is parsed as a decimal,
 * while Position and LineStyle stay unchecked text.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Border")
public class Border {

    /**
     * BigDecimal keeps the decimal text exactly, so a weight like 1.50 is written back with the
     * same scale. Input that is not a number cannot bind as a decimal.
     */
    @XmlAttribute(name = "Weight", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected BigDecimal weight;
    @XmlAttribute(name = "Position", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String position;
    @XmlAttribute(name = "LineStyle", namespace = "urn:schemas-microsoft-com:office:spreadsheet", required = true)
    protected String lineStyle;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal value) {
        this.weight = value;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String value) {
        this.position = value;
    }

    public String getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(String value) {
        this.lineStyle = value;
    }

}
