package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.AWizardGUI;
import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link IncompatibleSpecsIcon} as an error icon with its text, hidden until the specs
 * change listener shows it.
 */
public class IncompatibleSpecsIconRenderer extends AComponentRenderer implements IComponentRenderer<IncompatibleSpecsIcon> {

    /** The icon shown */
    private static final String ICON_PATH = "/research/ch/cern/unicos/wizard/icons/errorIcon.png";

    @Override
    public void render(final WizardGroupPanel panel, final IncompatibleSpecsIcon component) {
        final JLabel iconLabel = new JLabel(component.getLabel(), AWizardGUI.loadIcon(ICON_PATH), JLabel.LEFT);
        // The tooltip is the class constant, not the component's description.
        iconLabel.setToolTipText(IncompatibleSpecsIcon.TOOLTIP);
        attach(panel, component, iconLabel, null, null);
        addComponentToPanel(panel, component, iconLabel, GridBagConstraints.NONE);
        // After attach, so the component already holds the icon label when it is hidden.
        component.setVisible(false);
    }
}
