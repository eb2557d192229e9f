/*
 * Builds a plain JLabel from the component's text and alignment and places it in the panel. It has
 * no text or validation label of its own.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.components.Label;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a label: its text alone at the component's cell.
 */
public class LabelRenderer extends AComponentRenderer implements IComponentRenderer<Label> {

    @Override
    public void render(final WizardGroupPanel panel, final Label component) {
        final JLabel label = new JLabel(component.getText());
        label.setHorizontalAlignment(component.getLabelHorizontalAlignment());
        // StringUtils.isEmpty is true for both null and "", so the tooltip is only set when the
        // description has text.
        if (!StringUtils.isEmpty(component.getCurrentDescription())) {
            label.setToolTipText(component.getCurrentDescription());
        }
        // No labels are passed, since the JLabel is itself the text.
        attach(panel, component, label, null, null);
        addComponentToPanel(panel, component, label, GridBagConstraints.HORIZONTAL);
    }
}
