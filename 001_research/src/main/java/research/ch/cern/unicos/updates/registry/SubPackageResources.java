/*
 * JAXB binding for a subPackageResources element: an ordered list of UabResource entries, each
 * written as a uabResource child.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "uabResource"
})
@XmlRootElement(name = "subPackageResources")
public class SubPackageResources {

    // Unannotated, but mapped by field access with the field name as the element name.
    protected List<UabResource> uabResource;


    // Creates the list on first call and returns the live instance.
    public List<UabResource> getUabResource() {
        if (uabResource == null) {
            uabResource = new ArrayList<UabResource>();
        }
        return this.uabResource;
    }

}
