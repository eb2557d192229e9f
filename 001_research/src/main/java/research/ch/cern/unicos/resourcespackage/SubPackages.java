/*
 * JAXB binding for a SubPackages element that holds repeated SubPackage children.
 */
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subPackage"
})
@XmlRootElement(name = "SubPackages")
public class SubPackages {

    // Null until unmarshalled or first read.
    @XmlElement(name = "SubPackage", required = true)
    protected List<SubPackage> subPackage;


    // Creating the list here on first read, together with ResourcesPackageConfig attaching an
    // empty SubPackages, gives callers a list that stays in the tree and that save() writes.
    public List<SubPackage> getSubPackage() {
        if (subPackage == null) {
            subPackage = new ArrayList<SubPackage>();
        }
        return this.subPackage;
    }

}
