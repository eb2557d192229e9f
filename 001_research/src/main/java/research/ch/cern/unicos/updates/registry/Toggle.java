/*
 * JAXB binding for the named complex type Toggle: a required string key and a boolean enabled
 * flag, in that order. It has no @XmlRootElement, so it only appears nested, such as in Config's
 * toggles.
 */
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Toggle", propOrder = {
    "key",
    "enabled"
})
public class Toggle {

    @XmlElement(required = true)
    protected String key;
    // Stays false when the enabled element is absent.
    protected boolean enabled;


    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

}
