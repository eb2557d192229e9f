package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.PluginLabel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a plug-in label like a label; its text names the running wizard and its version.
 */
public class PluginLabelRenderer extends AComponentRenderer implements IComponentRenderer<PluginLabel> {

    private final LabelRenderer labelRenderer = new LabelRenderer();

    @Override
    public void render(final WizardGroupPanel panel, final PluginLabel component) {
        // The plug-in label goes through LabelRenderer unchanged, so label layout changes apply
        // here as well.
        labelRenderer.render(panel, component);
    }
}
