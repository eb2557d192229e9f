/*
 * Builds the combo box of a resources component, attaches it with its text and validation labels,
 * and optionally adds a "..." button that opens the additional package dialog. The plug-in
 * identifier and version must be set through the setters before render, because render passes them
 * to the component's loadResources. A load failure is logged and rendering goes on. The combo box
 * is then placed, the button is added using the same constraints, and validation runs. An empty
 * combo box is finally forced to invalid.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.exception.LoadResourcesComboBoxException;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;

/**
 * Renders a resources combo box: label, combo box of the installed resources versions of the
 * plug-in, validation label and, when the component shows it, the button opening the selection
 * of additional packages.
 */
public class ResourcesComboBoxRenderer extends AComponentRenderer implements IComponentRenderer<ResourcesComboBox> {

    /**
     * Used only to report failures while the resources are loaded.
     */
    private static final Logger LOGGER = Logger.getLogger(ResourcesComboBoxRenderer.class.getName());

    /** The action command of the additional packages button, handled by the component. */
    public static final String MULTI_PACKAGE_COMMAND = "Select Additional Packages";

    /** The plug-in whose resources are listed. */
    private String pluginId;

    /** The version of the plug-in whose compatible resources are listed. */
    private String pluginVersion;

    /**
     * Read by render, so it must be set before render is called.
     */
    public void setPluginId(final String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * Read by render together with the plug-in identifier.
     */
    public void setPluginVersion(final String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    @Override
    public void render(final WizardGroupPanel panel, final ResourcesComboBox component) {
        final JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setPreferredSize(new Dimension(component.getWidth(), component.getHeight()));
        comboBox.setName(component.getCommandKey());
        comboBox.setActionCommand(component.getActionCommand());

        final JLabel textLabel = getTextLabel(component);
        final JLabel validationLabel = getValidationLabel(component);
        attach(panel, component, comboBox, textLabel, validationLabel);

        // Stays null when the component hides the package selection, and is then never added to
        // the panel.
        JButton multiPackageButton = null;
        if (component.isShowMultiPackageSelection()) {
            // The dialog and the button are created only when the component shows the package
            // selection. The button's action command matches the title given to the dialog.
            component.setMultiPackageDialog(new MultiPackageSelectDialog(Component.getWizardFrame(), MULTI_PACKAGE_COMMAND, true));
            multiPackageButton = getButton(component, new Dimension(30, 22), "...", null, MULTI_PACKAGE_COMMAND,
                    MULTI_PACKAGE_COMMAND);
            component.setMultiPackageButton(multiPackageButton);
        }

        // A LoadResourcesComboBoxException is logged as a warning with the plug-in and version and
        // is not rethrown. The panel is still built, and the empty check below marks the data
        // invalid if no items were loaded.
        try {
            component.loadResources(pluginId, pluginVersion);
        } catch (final LoadResourcesComboBoxException e) {
            LOGGER.log(Level.WARNING, "Exception loading the resources of " + pluginId + " " + pluginVersion + ": "
                    + e.getMessage(), e);
        }
        // The listener is registered only after loading, so no action events raised while the
        // items are loaded reach the component.
        comboBox.addActionListener(component);

        // The button reuses the constraints returned for the combo box, with only the insets
        // cleared to zero.
        final GridBagConstraints constraints = addComponentToPanel(panel, component, comboBox, GridBagConstraints.NONE);
        if (multiPackageButton != null) {
            constraints.insets = new Insets(0, 0, 0, 0);
            panel.add(multiPackageButton, constraints);
        }
        // This runs after validateData, so a combo box with no items is invalid whatever
        // validateData decided. For example, a failed load with no items ends invalid.
        component.validateData();
        if (comboBox.getItemCount() == 0) {
            component.setDataValid(false);
        }
    }
}
