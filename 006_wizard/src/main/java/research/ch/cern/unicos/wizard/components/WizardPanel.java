package research.ch.cern.unicos.wizard.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A panel of the wizard. A panel rendered from a {@link PanelDescriptor} holds one
 * {@link WizardGroupPanel} per group, stacked from top to bottom; the panel operations (load,
 * validation, listeners) are forwarded to the components of its groups and a "dataValid" property
 * change is fired when the validity of the panel changes. Panels made by hand (subclasses) add
 * their own Swing components and have no group.
 */
public class WizardPanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = 5367512478012470375L;

    /** The group panels, in the order they were added. */
    private final List<WizardGroupPanel> groupPanels = new ArrayList<>();

    /** The validity last reported to the listeners. */
    private Boolean dataValid;

    /** The row the next group panel is placed on. */
    private int nextRow;

    /**
     * Creates an empty panel.
     */
    public WizardPanel() {
        super(new GridBagLayout());
    }

    /**
     * Adds a group panel below the previous ones.
     *
     * @param groupPanel the group panel
     */
    public void addGroupPanel(WizardGroupPanel groupPanel) {
        // Added without constraints, so addImpl puts the group on the next row.
        add(groupPanel);
        groupPanels.add(groupPanel);
        // The panel listens only to the group's validity changes.
        groupPanel.addPropertyChangeListener(Component.DATA_VALID_PROPERTY, this);
    }

    /**
     * Places what is added without constraints (a group panel, or the Swing content of a panel made
     * by hand) below the previous one, filling the width and sharing the height.
     */
    @Override
    protected void addImpl(java.awt.Component comp, Object constraints, int index) {
        // Explicit constraints, or a replaced layout, skip the stacking and do not advance the
        // row.
        if (constraints != null || !(getLayout() instanceof GridBagLayout)) {
            super.addImpl(comp, constraints, index);
            return;
        }
        GridBagConstraints filling = new GridBagConstraints();
        filling.gridx = 0;
        // For example, the third component added without constraints goes to row 2.
        filling.gridy = nextRow++;
        filling.fill = GridBagConstraints.BOTH;
        filling.anchor = GridBagConstraints.NORTHWEST;
        filling.weightx = 1.0;
        // Every row has the same weights, so extra height is shared equally between rows.
        filling.weighty = 1.0;
        filling.insets = new Insets(2, 2, 2, 2);
        super.addImpl(comp, filling, index);
    }

    /**
     * @return the components of every group of the panel
     */
    private List<Component> getWizardComponents() {
        // Only parts that are wizard Components are collected. Group panels nested as parts are
        // not searched.
        List<Component> components = new ArrayList<>();
        for (WizardGroupPanel groupPanel : groupPanels) {
            for (IWizardPanelPart part : groupPanel.getComponentList()) {
                if (part instanceof Component) {
                    components.add((Component) part);
                }
            }
        }
        return components;
    }

    /**
     * Loads the values of the components from the application file.
     */
    public void loadData() {
        loadData(false);
    }

    /**
     * Loads the values of the components from the application file, then validates them. While the
     * values are loaded the components write nothing back to the application file (as while
     * panels are rendered), so loading a component cannot overwrite the stored value of another.
     *
     * @param clean if true the components are cleared first, so values of a previous application
     *        do not stay where the new application has none
     */
    public void loadData(boolean clean) {
        // The previous flag is restored rather than cleared, so a load nested inside rendering
        // leaves the flag set. The finally block restores it even when a load throws.
        final boolean wasRenderingPanels = Component.isRenderingPanels();
        Component.setRenderingPanels(true);
        try {
            for (WizardGroupPanel groupPanel : groupPanels) {
                // Each group is cleared just before it loads, not all groups first.
                if (clean) {
                    groupPanel.clean();
                }
                groupPanel.loadData();
            }
        } finally {
            Component.setRenderingPanels(wasRenderingPanels);
        }
        // Validation writes valid values to the application file, so it runs only when this call
        // was the one that turned writing off. During rendering only the validity is recomputed.
        if (!wasRenderingPanels) {
            validateData();
        } else {
            updateDataValid();
        }
    }

    /**
     * Validates the data of every component.
     */
    public void validateData() {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.validateData();
        }
        updateDataValid();
    }

    /**
     * @return true if every group of the panel is valid
     */
    public boolean isDataValid() {
        // A panel with no groups, such as one made by hand, is always valid.
        for (WizardGroupPanel groupPanel : groupPanels) {
            if (!groupPanel.isDataValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the values of the components.
     */
    public void clean() {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.clean();
        }
    }

    /**
     * Disables the components while a generation runs.
     */
    public void disableBeforeGeneration() {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.disableBeforeGeneration();
        }
    }

    /**
     * Gives the components back the state they had before the generation.
     */
    public void enableAfterGeneration() {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.enableAfterGeneration();
        }
    }

    public void addActionListener(ActionListener listener) {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.addActionListener(listener);
        }
    }

    public void addItemListener(ItemListener listener) {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.addItemListener(listener);
        }
    }

    public void addDocumentListener(DocumentListener listener) {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.addDocumentListener(listener);
        }
    }

    /**
     * Adds a listener of a property of every component of the panel (e.g. the
     * {@link ResourcesComboBox#MULTI_PACKAGE_SELECTION_EVENT}).
     *
     * @param propertyName the property
     * @param listener the listener
     */
    public void addComponentPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        for (WizardGroupPanel groupPanel : groupPanels) {
            groupPanel.addComponentPropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * Finds the components whose command key (the name of their Swing component) is the given
     * one.
     *
     * @param commandKey the command key (e.g. "-Daction")
     * @return the components, in panel order
     */
    public List<Component> findComponentsByCommandKey(String commandKey) {
        List<Component> components = new ArrayList<>();
        for (Component component : getWizardComponents()) {
            // Components that are not rendered are skipped. The command key must not be null once
            // a rendered component exists.
            if (component.getSwingComponent() != null && commandKey.equals(component.getSwingComponent().getName())) {
                components.add(component);
            }
        }
        return components;
    }

    /**
     * Finds the components of a class (or of its subclasses).
     *
     * @param componentClass the class
     * @return the components, in panel order
     */
    public List<Component> findComponentsByClass(Class<?> componentClass) {
        List<Component> components = new ArrayList<>();
        for (Component component : getWizardComponents()) {
            if (componentClass.isInstance(component)) {
                components.add(component);
            }
        }
        return components;
    }

    /**
     * Gives a value to the components with the command key. Of radio buttons sharing the key, the
     * one whose action command is the value is selected.
     *
     * @param commandKey the command key
     * @param value the value
     * @throws WrongComponentValueException if no component with the key takes the value
     */
    public void setComponentValue(String commandKey, Object value) throws WrongComponentValueException {
        boolean set = false;
        for (Component component : findComponentsByCommandKey(commandKey)) {
            // A radio button whose action command differs is left as it is, not deselected. A null
            // value selects no radio button.
            if (component instanceof RadioButton) {
                if (value != null && value.toString().equals(((RadioButton) component).getActionCommand())) {
                    component.setValue(Boolean.TRUE);
                    set = true;
                }
            } else {
                // Every other component with the key gets the value. The first one that throws
                // stops the rest.
                component.setValue(value);
                set = true;
            }
        }
        // Also thrown when no component has the key at all.
        if (!set) {
            throw new WrongComponentValueException("No component of the panel takes the value '" + value
                + "' for the command key " + commandKey);
        }
    }

    /**
     * A group changed its validity: the panel tells its listeners when its own validity changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (Component.DATA_VALID_PROPERTY.equals(evt.getPropertyName())) {
            updateDataValid();
        }
    }

    /**
     * Recomputes the validity of the panel and fires a "dataValid" change if it changed.
     */
    protected void updateDataValid() {
        boolean valid = isDataValid();
        // The validity is null until the first recomputation, so the first one always fires. The
        // old value is passed as !valid so the event is never dropped as unchanged.
        if (dataValid == null || dataValid.booleanValue() != valid) {
            dataValid = valid;
            firePropertyChange(Component.DATA_VALID_PROPERTY, !valid, valid);
        }
    }
}
