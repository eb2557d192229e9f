/*
 * Builds a JRadioButton from the component's label, mnemonic, action command and description, and
 * hands the component a ButtonGroup. The group is chosen by the component's command key from a map
 * held by this renderer instance. Buttons with the same key rendered by the same renderer share
 * one group, while separate renderer instances keep separate groups.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a radio button. The radio buttons sharing a command key (rendered by the same renderer)
 * form one button group.
 */
public class RadioButtonRenderer extends AComponentRenderer implements IComponentRenderer<RadioButton> {

    /** The button groups by command key. */
    private final Map<String, ButtonGroup> buttonGroups = new HashMap<>();

    @Override
    public void render(final WizardGroupPanel panel, final RadioButton component) {
        final JRadioButton radioButton = new JRadioButton(component.getLabel());
        // A negative mnemonic means none is set.
        if (component.getMnemonic() >= 0) {
            radioButton.setMnemonic(component.getMnemonic());
        }
        radioButton.setActionCommand(component.getActionCommand());
        // The command key is also the widget's name.
        radioButton.setName(component.getCommandKey());
        if (!StringUtils.isEmpty(component.getCurrentDescription())) {
            radioButton.setToolTipText(component.getCurrentDescription());
        }

        attach(panel, component, radioButton, null, null);
        // A null key is treated as "", so every button without a key falls into one shared group.
        final String key = component.getCommandKey() == null ? "" : component.getCommandKey();
        // The first button with a given key creates its group, and later ones reuse it.
        component.setButtonGroup(buttonGroups.computeIfAbsent(key, k -> new ButtonGroup()));

        // The button reports both actions and state changes to the component.
        radioButton.addActionListener(component);
        radioButton.addChangeListener(component);
        addComponentToPanel(panel, component, radioButton, GridBagConstraints.NONE);
    }
}
