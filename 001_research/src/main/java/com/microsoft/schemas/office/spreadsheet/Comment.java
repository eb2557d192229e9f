/*
 * Binds a Comment element whose sole content is one Data child.
 */
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "data"
})
@XmlRootElement(name = "Comment")
public class Comment {

    // Null means no Data child was read, because required is not enforced on unmarshal.
    @XmlElement(name = "Data", required = true)
    protected Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data value) {
        this.data = value;
    }

}
