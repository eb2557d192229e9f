package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;

import javax.swing.JComboBox;

import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders an application location chooser: like a file chooser, with a combo box of the recently
 * used locations instead of the path field.
 */
public class ApplicationLocationFileChooserRenderer extends AFileChooserRenderer
        implements IComponentRenderer<ApplicationLocationFileChooser> {

    @Override
    public void render(final WizardGroupPanel panel, final ApplicationLocationFileChooser component) {
        final JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        // Named by the command key, like the path field of a plain file chooser.
        comboBox.setName(component.getCommandKey());
        createFileChooserComponent(panel, component, comboBox, true);
        // Added after the combo box is placed, so item changes made while
        // createFileChooserComponent runs are not reported to the component.
        comboBox.addItemListener(component);
    }
}
