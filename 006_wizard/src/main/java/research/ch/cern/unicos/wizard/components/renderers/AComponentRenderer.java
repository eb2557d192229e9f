package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Base of the component renderers: builds the text label, the validation label and the buttons
 * of a component and lays a component out on a group panel (grid bag layout): the text label at
 * the component's cell, the Swing component after it and the validation label after that.
 */
public abstract class AComponentRenderer {

    /**
     * Creates the text label of a component: its label text, alignment, size and description as
     * tooltip.
     *
     * @param component the component
     * @return the text label
     */
    protected JLabel getTextLabel(final Component component) {
        final JLabel textLabel = new JLabel(component.getLabel());
        textLabel.setHorizontalAlignment(component.getLabelHorizontalAlignment());
        textLabel.setAlignmentX(component.getLabelAlignmentX());
        textLabel.setPreferredSize(new Dimension(component.getLabelWidth(), component.getLabelHeight()));
        final String description = component.getCurrentDescription();
        // A null or empty description leaves the label with no tooltip.
        if (!StringUtils.isEmpty(description)) {
            textLabel.setToolTipText(description);
        }
        return textLabel;
    }

    /**
     * Creates the label showing the error icon when the data of a component is not valid. It is
     * as large as the error icon, so showing the icon does not move the other components.
     *
     * @param component the component
     * @return the validation label
     */
    protected JLabel getValidationLabel(final Component component) {
        final JLabel validationLabel = new JLabel();
        // Sized like the error icon even while empty, so the other components stay put when the
        // icon appears.
        validationLabel.setPreferredSize(new Dimension(component.getErrorIconWidth(), component.getErrorIconHeight()));
        return validationLabel;
    }

    /**
     * Creates a button of a component; the component listens to it.
     *
     * @param component the component
     * @param dimension the size of the button
     * @param text the text of the button
     * @param mnemonic the mnemonic of the button, or null for none
     * @param tooltip the tooltip of the button, or null for none
     * @param actionCommand the action command of the button, or null to use its text
     * @return the button
     */
    protected JButton getButton(final Component component, final Dimension dimension, final String text,
            final Integer mnemonic, final String tooltip, final String actionCommand) {
        final JButton button = new JButton(text);
        button.setPreferredSize(dimension);
        // Null or negative gives no mnemonic.
        if (mnemonic != null && mnemonic.intValue() >= 0) {
            button.setMnemonic(mnemonic.intValue());
        }
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        }
        if (actionCommand != null) {
            // Left unset when null, so Swing reports the button text as its action command.
            button.setActionCommand(actionCommand);
        }
        // A component may get several buttons, all reporting to it. It tells them apart by action
        // command.
        button.addActionListener(component);
        return button;
    }

    /**
     * Lays a component out on the panel: its text label (if any) at the component's cell, the
     * Swing component after the label's columns and its validation label (if any) after the Swing
     * component's columns.
     *
     * @param panel the group panel
     * @param component the component
     * @param swingComponent the Swing component to place (the component's or one holding it)
     * @param fill the {@link GridBagConstraints} fill of the Swing component
     * @return the constraints of the cell after the last element placed
     */
    protected GridBagConstraints addComponentToPanel(final WizardGroupPanel panel, final Component component,
            final JComponent swingComponent, final int fill) {
        // Worked example: gridX 0, label width 1, component width 2 puts the label in column 0,
        // the Swing component in columns 1 to 2 and the validation label in column 3. The returned
        // gridx is 4.
        int col = component.getGridX();
        final int row = component.getGridY();

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;

        // The labels come from the component, so attach must have run first. A label that was
        // built but not attached is not placed.
        if (component.getTextLabel() != null) {
            constraints.gridx = col;
            constraints.insets = component.getLabelInsets();
            constraints.gridwidth = component.getLabelGridWidth();
            constraints.gridheight = component.getLabelGridHeight();
            panel.add(component.getTextLabel(), constraints);
            col += component.getLabelGridWidth();
        }

        constraints.gridx = col;
        constraints.insets = component.getSwingComponentInsets();
        constraints.gridwidth = component.getGridWidth();
        constraints.gridheight = component.getGridHeight();
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        constraints.fill = fill;
        // GridBagLayout keeps its own copy of the constraints on add, so the same object can be
        // changed and reused below.
        panel.add(swingComponent, constraints);
        col += component.getGridWidth();

        // Reset to a single cell with no weight and no fill, so the validation label and anything
        // the caller places with the returned constraints are not stretched.
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // Set even without a validation label, so the result always points right after the last
        // element placed.
        constraints.gridx = col;
        if (component.getValidationLabel() != null) {
            constraints.insets = component.getValidationLabelInsets();
            panel.add(component.getValidationLabel(), constraints);
            constraints.gridx = col + 1;
        }
        // The returned insets are those of the last element placed. Row and WEST anchor are those
        // of the component.
        return constraints;
    }

    /**
     * Hands the Swing components to the component, makes the panel follow its validity and adds it
     * to the panel's parts.
     *
     * @param panel the group panel
     * @param component the component
     * @param swingComponent the Swing component of the component
     * @param textLabel the text label, or null
     * @param validationLabel the validation label, or null
     */
    protected void attach(final WizardGroupPanel panel, final Component component, final JComponent swingComponent,
            final JLabel textLabel, final JLabel validationLabel) {
        // The panel hears only validity changes of this component.
        component.addPropertyChangeListener(Component.DATA_VALID_PROPERTY, panel);
        component.setTextLabel(textLabel);
        component.setValidationLabel(validationLabel);
        component.setSwingComponent(swingComponent);
        // Done last, so the component already holds its Swing parts when the panel takes it.
        panel.addComponent(component);
    }
}
