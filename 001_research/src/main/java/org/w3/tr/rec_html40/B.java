/*
 * Binds a B element whose mixed content list keeps text and Font child elements together in
 * document order.
 */
package org.w3.tr.rec_html40;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Bold text inside a rich-text Data element; it holds text and Font runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "B")
public class B {

    // Font here resolves to the Font class of this same package, not the spreadsheet one; text
    // nodes come in as String items.
    @XmlElementRef(name = "Font", namespace = "http://www.w3.org/TR/REC-html40", type = Font.class, required = false)
    @XmlMixed
    protected List<Object> content;

    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

}
