/*
 * Draws the edit specs component as a fixed-size JButton that the component itself listens to,
 * placed alone in the component's grid cell.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import research.ch.cern.unicos.wizard.components.EditSpecsButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link EditSpecsButton} as a button (Alt+E unless the panel XML gives a mnemonic).
 */
public class EditSpecsButtonRenderer extends AComponentRenderer implements IComponentRenderer<EditSpecsButton> {

    /** The size of the button */
    private static final Dimension BUTTON_DIMENSION = new Dimension(100, 23);

    @Override
    public void render(final WizardGroupPanel panel, final EditSpecsButton component) {
        // A negative mnemonic from the component falls back to Alt+E. For example, -1 gives VK_E,
        // while a given value such as VK_S is kept.
        final Integer mnemonic = component.getMnemonic() >= 0 ? Integer.valueOf(component.getMnemonic()) : Integer.valueOf(KeyEvent.VK_E);
        final JButton button = getButton(component, BUTTON_DIMENSION, component.getLabel(), mnemonic, component.getTooltipText(),
                component.getActionCommand());
        // Attaching first sets both labels to null. This lets addComponentToPanel place just the
        // button at the component's cell, with no fill.
        attach(panel, component, button, null, null);
        addComponentToPanel(panel, component, button, GridBagConstraints.NONE);
    }
}
