package research.ch.cern.unicos.wizard.components;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * The panel a {@link Group} of components is drawn on (grid bag layout). It keeps the list of its
 * parts, forwards the panel operations to them and fires a "dataValid" property change when the
 * validity of the group changes.
 */
public class WizardGroupPanel extends JPanel implements PropertyChangeListener, IWizardPanelPart {
    private static final long serialVersionUID = -2398713016315618418L;

    /** The parts of the group, in the order they were added. */
    private final List<IWizardPanelPart> componentList = new ArrayList<>();

    /** The validity last reported to the listeners. */
    private Boolean dataValid;

    /**
     * Creates an empty group panel.
     */
    public WizardGroupPanel() {
        // No title, so the panel has no border.
        this(null);
    }

    /**
     * Creates an empty group panel with a titled border.
     *
     * @param title the title of the border, or null/empty for no border
     */
    public WizardGroupPanel(String title) {
        super(new GridBagLayout());
        if (!StringUtils.isEmpty(title)) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /**
     * Adds a part to the group. The part is laid out by its renderer.
     *
     * @param part the part
     */
    public void addComponent(IWizardPanelPart part) {
        // A part added twice gets every forwarded operation twice.
        componentList.add(part);
    }

    /**
     * @return the parts of the group
     */
    public List<IWizardPanelPart> getComponentList() {
        // A read-only view that still shows parts added later.
        return Collections.unmodifiableList(componentList);
    }

    @Override
    public void loadData() {
        for (IWizardPanelPart part : componentList) {
            part.loadData();
        }
        // The validity is recomputed once, after every part has loaded, so at most one event is
        // fired.
        updateDataValid();
    }

    @Override
    public void validateData() {
        for (IWizardPanelPart part : componentList) {
            part.validateData();
        }
        updateDataValid();
    }

    /**
     * The group is valid when every part that is enabled and visible is valid.
     */
    @Override
    public boolean isDataValid() {
        // Disabled or hidden parts never make the group invalid. A group with no parts is valid.
        for (IWizardPanelPart part : componentList) {
            if (part.isEnabled() && part.isVisible() && !part.isDataValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clean() {
        for (IWizardPanelPart part : componentList) {
            part.clean();
        }
    }

    @Override
    public void disableBeforeGeneration() {
        for (IWizardPanelPart part : componentList) {
            part.disableBeforeGeneration();
        }
    }

    @Override
    public void enableAfterGeneration() {
        for (IWizardPanelPart part : componentList) {
            part.enableAfterGeneration();
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        for (IWizardPanelPart part : componentList) {
            part.addActionListener(listener);
        }
    }

    @Override
    public void addItemListener(ItemListener listener) {
        for (IWizardPanelPart part : componentList) {
            part.addItemListener(listener);
        }
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        for (IWizardPanelPart part : componentList) {
            part.addDocumentListener(listener);
        }
    }

    /**
     * Adds a listener of a property of every part of the group.
     *
     * @param propertyName the property
     * @param listener the listener
     */
    public void addComponentPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        for (IWizardPanelPart part : componentList) {
            part.addPropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * A part changed its validity: the group tells its listeners when its own validity changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property changes are ignored.
        if (Component.DATA_VALID_PROPERTY.equals(evt.getPropertyName())) {
            updateDataValid();
        }
    }

    /**
     * Recomputes the validity of the group and fires a "dataValid" change if it changed.
     */
    protected void updateDataValid() {
        boolean valid = isDataValid();
        // The validity is null until the first recomputation, so the first one always fires. The
        // old value is passed as !valid so that the two values always differ and the event is not
        // dropped.
        if (dataValid == null || dataValid.booleanValue() != valid) {
            dataValid = valid;
            firePropertyChange(Component.DATA_VALID_PROPERTY, !valid, valid);
        }
    }
}
