/*
 * JAXB binding for the uabRegistry root element, which pairs one Config with one UabComponents
 * container, in that order.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "config",
    "uabComponents"
})
@XmlRootElement(name = "uabRegistry")
public class UabRegistry {

    // Marked required for the schema and for output, but null on a new instance and after
    // unmarshalling a document that lacks the element.
    @XmlElement(required = true)
    protected Config config;
    @XmlElement(required = true)
    protected UabComponents uabComponents;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config value) {
        this.config = value;
    }

    // Returns null until set or unmarshalled; unlike the list getters, nothing is created here on
    // first read.
    public UabComponents getUabComponents() {
        return uabComponents;
    }

    public void setUabComponents(UabComponents value) {
        this.uabComponents = value;
    }

}
