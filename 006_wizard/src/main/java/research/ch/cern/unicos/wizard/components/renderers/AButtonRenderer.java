/*
 * Draws a configurable button component as one JButton whose size, label, mnemonic, tooltip and
 * action command come from the component, which also listens to it.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;

import research.ch.cern.unicos.wizard.components.AButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a button component: a button labelled with the component's label; the component handles
 * its action.
 */
public class AButtonRenderer extends AComponentRenderer implements IComponentRenderer<AButton> {

    @Override
    public void render(final WizardGroupPanel panel, final AButton component) {
        // A negative mnemonic becomes null, so getButton leaves the button without one.
        final Integer mnemonic = component.getMnemonic() >= 0 ? Integer.valueOf(component.getMnemonic()) : null;
        final JButton button = getButton(component, new Dimension(component.getWidth(), component.getHeight()),
                component.getLabel(), mnemonic, component.getTooltipText(), component.getActionCommand());
        // Must run before the layout, because addComponentToPanel reads the text and validation
        // labels that attach sets here to null, so only the button is placed.
        attach(panel, component, button, null, null);
        addComponentToPanel(panel, component, button, GridBagConstraints.NONE);
    }
}
