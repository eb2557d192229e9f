/*
 * JAXB binding for a uabComponents element that holds repeated uabComponent children.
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
    "uabComponent"
})
@XmlRootElement(name = "uabComponents")
public class UabComponents {

    protected List<UabComponent> uabComponent;

    // Creates the list on first read and returns the live instance; components are added to the
    // registry through this list.
    public List<UabComponent> getUabComponent() {
        if (uabComponent == null) {
            uabComponent = new ArrayList<UabComponent>();
        }
        return this.uabComponent;
    }
}
