/*
 * JAXB binding for a Baselines element that holds a sequence of Baseline children;
 * ResourcesPackageConfig reaches it through Resources.getBaselines().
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
    "baseline"
})
@XmlRootElement(name = "Baselines")
public class Baselines {

    // Mapped by field access; null until unmarshalled or first read.
    @XmlElement(name = "Baseline", required = true)
    protected List<Baseline> baseline;

    
    // Creates the list on first call and returns the live instance; there is no setter, so callers
    // add by changing this list.
    public List<Baseline> getBaseline() {
        if (baseline == null) {
            baseline = new ArrayList<Baseline>();
        }
        return this.baseline;
    }

}
