package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Renders a group: a new group panel (titled with the group label) that becomes the visitor's
 * panel, then each component of the group through the visitor.
 */
public class GroupRenderer {

    /**
     * Draws the group.
     *
     * @param visitor the renderer drawing the components
     * @param group the group
     * @return the group panel
     * @throws ComponentRenderException if a component cannot be rendered
     */
    public WizardGroupPanel render(final IRendererVisitor visitor, final Group group) throws ComponentRenderException {
        final WizardGroupPanel groupPanel = new WizardGroupPanel(group.getLabel());
        // Set before visiting so every component is drawn on this group's panel. The visitor still
        // points at it after return.
        visitor.setPanel(groupPanel);
        // A null component list gives an empty panel.
        if (group.getComponents() != null) {
            for (final Component component : group.getComponents()) {
                try {
                    component.accept(visitor);
                } catch (final RuntimeException e) {
                    throw new ComponentRenderException("Exception rendering the component '" + component.getLabel()
                            + "' (" + component.getClass().getSimpleName() + ") of the group '" + group.getLabel()
                            + "': " + e.getMessage(), e);
                }
            }
        }
        return groupPanel;
    }
}
