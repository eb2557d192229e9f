/*
 * Builds a JProgressBar for the component, sized from the component, and places it with the
 * component's text label. It has no validation label.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link ProgressBar} as its label and a progress bar from 0 to 100 %.
 */
public class ProgressBarRenderer extends AComponentRenderer implements IComponentRenderer<ProgressBar> {

    @Override
    public void render(final WizardGroupPanel panel, final ProgressBar component) {
        // Values run from 0 to 100, read as a percentage.
        final JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        // With string painting on and an empty string, the bar shows no text rather than Swing's
        // default percentage.
        progressBar.setString("");
        progressBar.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        final JLabel textLabel = getTextLabel(component);
        attach(panel, component, progressBar, textLabel, null);
        addComponentToPanel(panel, component, progressBar, GridBagConstraints.HORIZONTAL);
    }
}
