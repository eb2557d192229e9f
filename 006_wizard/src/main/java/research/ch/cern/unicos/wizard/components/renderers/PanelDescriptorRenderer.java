package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Renders a panel description: a wizard panel holding one group panel per group. While the panel
 * is rendered the components neither validate against the schema nor write to the application
 * file.
 */
public class PanelDescriptorRenderer {

    /**
     * Draws the panel.
     *
     * @param visitor the renderer drawing the groups
     * @param descriptor the panel description
     * @return the wizard panel
     * @throws ComponentRenderException if a component cannot be rendered
     */
    public WizardPanel render(final IRendererVisitor visitor, final PanelDescriptor descriptor) throws ComponentRenderException {
        // The previous value is restored rather than false, so a nested render leaves the outer
        // render still flagged.
        final boolean wasRenderingPanels = Component.isRenderingPanels();
        Component.setRenderingPanels(true);
        // The finally block restores the flag even when a group fails to render, so later
        // components are not left flagged.
        try {
            final WizardPanel panel = new WizardPanel();
            // A descriptor with no groups gives an empty panel.
            if (descriptor.getGroups() != null) {
                for (final Group group : descriptor.getGroups()) {
                    // Group panels are added in the descriptor's list order.
                    panel.addGroupPanel(visitor.render(group));
                }
            }
            return panel;
        } finally {
            Component.setRenderingPanels(wasRenderingPanels);
        }
    }
}
