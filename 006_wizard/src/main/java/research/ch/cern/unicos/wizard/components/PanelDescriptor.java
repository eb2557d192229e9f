package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A wizard panel described in a panel XML (Spring beans): the header texts and the groups of
 * components. It is rendered as a {@link WizardPanel}.
 */
public class PanelDescriptor {
    /** The title of the panel shown in the wizard header. */
    private String headerText;

    /** The description of the panel shown in the wizard header. */
    private String headerDesc;

    /** The groups of the panel, from top to bottom. */
    private List<Group> groups = new ArrayList<>();

    /**
     * Renders the panel with the visitor.
     *
     * @param visitor the renderer
     * @return the wizard panel
     * @throws ComponentRenderException if a component cannot be rendered
     */
    public WizardPanel accept(IRendererVisitor visitor) throws ComponentRenderException {
        // The visitor builds the wizard panel and returns it, so each call makes a new panel.
        return visitor.render(this);
    }

    public String getHeaderText() {
        return headerText;
    }

    /**
     * Null until the panel XML sets it.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderDesc() {
        return headerDesc;
    }

    public void setHeaderDesc(String headerDesc) {
        this.headerDesc = headerDesc;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * The list is kept as given, not copied; groups are laid out in its order.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
