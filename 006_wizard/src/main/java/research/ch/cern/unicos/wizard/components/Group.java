package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A group of wizard components described in a panel XML. It is rendered as a
 * {@link WizardGroupPanel}, with a titled border when it has a label.
 */
public class Group {
    /** The title of the group, or empty for none. */
    private String label = "";

    /** The components of the group. */
    private List<Component> components = new ArrayList<>();

    /**
     * Renders the group with the visitor.
     *
     * @param visitor the renderer
     * @return the group panel
     * @throws ComponentRenderException if a component cannot be rendered
     */
    public WizardGroupPanel accept(IRendererVisitor visitor) throws ComponentRenderException {
        // The visitor builds the panel and returns it, so each call makes a new panel.
        return visitor.render(this);
    }

    /**
     * Empty means no titled border is drawn around the group.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Component> getComponents() {
        return components;
    }

    /**
     * The list is kept as given, not copied, and is rendered in its order.
     */
    public void setComponents(List<Component> components) {
        this.components = components;
    }
}
