package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.ResourceVersionLabel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the resources version label: its text label and the label the component fills with the
 * resources version of the application.
 */
public class ResourceVersionLabelRenderer extends AComponentRenderer implements IComponentRenderer<ResourceVersionLabel> {

    @Override
    public void render(final WizardGroupPanel panel, final ResourceVersionLabel component) {
        // Left without text here; filling it is up to the component it is attached to.
        final JLabel versionLabel = new JLabel();
        // A version label has no validation label.
        attach(panel, component, versionLabel, getTextLabel(component), null);
        addComponentToPanel(panel, component, versionLabel, GridBagConstraints.HORIZONTAL);
    }
}
