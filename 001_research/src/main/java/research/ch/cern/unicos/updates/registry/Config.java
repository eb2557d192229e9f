/*
 * JAXB binding for the registry's config element. It holds an update-check flag, a required
 * repository location, a launchers-updated flag and a list of key/enabled toggles, written in that
 * order.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "checkUpdates",
    "repositoryLocation",
    "launchersUpdated",
    "toggles"
})
@XmlRootElement(name = "config")
public class Config {

    // Under field access, unannotated fields are still mapped, using the field name as the element
    // name; boolean fields stay false when their element is absent.
    protected boolean checkUpdates;
    @XmlElement(required = true)
    protected String repositoryLocation;
    protected boolean launchersUpdated;
    // Each toggle is written as a repeated element named after this field.
    protected List<Toggle> toggles;

    public boolean getCheckUpdates() {
        return checkUpdates;
    }

    public void setCheckUpdates(boolean value) {
        this.checkUpdates = value;
    }

    public String getRepositoryLocation() {
        return repositoryLocation;
    }

    public void setRepositoryLocation(String value) {
        this.repositoryLocation = value;
    }

    public boolean getLaunchersUpdated() {
        return launchersUpdated;
    }

    public void setLaunchersUpdated(boolean value) {
        this.launchersUpdated = value;
    }

    // Creates the list on first read and returns the live instance; there is no setter, so toggles
    // are added or removed through this list.
    public List<Toggle> getToggles() {
        if (toggles == null) {
            toggles = new ArrayList<Toggle>();
        }
        return this.toggles;
    }

}
