package research.ch.cern.unicos.wizard.components.interfaces;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentListener;

/**
 * A part of a wizard panel: a component or a group of components. A part loads its data from the
 * application file, validates it and tells its listeners about the changes.
 */
public interface IWizardPanelPart {

    /**
     * Loads the value of the part from the application file.
     */
    void loadData();

    /**
     * Validates the data of the part and writes a valid value to the application file.
     */
    void validateData();

    /**
     * @return true if the data of the part is valid
     */
    boolean isDataValid();

    /**
     * Clears the value of the part.
     */
    void clean();

    /**
     * A group panel counts the validity of a part only while the part is enabled and visible.
     */
    void setEnabled(boolean value);

    boolean isEnabled();

    boolean isVisible();

    /**
     * Disables the part while a generation runs, remembering its state.
     */
    void disableBeforeGeneration();

    /**
     * Gives the part back the state it had before the generation.
     */
    void enableAfterGeneration();

    void addActionListener(ActionListener listener);

    void addItemListener(ItemListener listener);

    /**
     * A group panel adds the listener to each of its parts.
     */
    void addDocumentListener(DocumentListener listener);

    /**
     * A group panel adds the listener to each of its parts for that property only.
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
