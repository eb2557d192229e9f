/*
 * Draws the generation result as its text label followed by a result label, which the component
 * later fills with the exit status.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link GenerationResult} as its label and the label showing the exit status.
 */
public class GenerationResultRenderer extends AComponentRenderer implements IComponentRenderer<GenerationResult> {

    @Override
    public void render(final WizardGroupPanel panel, final GenerationResult component) {
        final JLabel resultLabel = new JLabel(" ");
        resultLabel.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        final JLabel textLabel = getTextLabel(component);
        // Attach hands over the text label but no validation label. The layout then puts the text
        // label at the component's cell and the result label after its columns.
        attach(panel, component, resultLabel, textLabel, null);
        // HORIZONTAL fill lets the result label stretch across its columns.
        addComponentToPanel(panel, component, resultLabel, GridBagConstraints.HORIZONTAL);
    }
}
