package research.ch.cern.unicos.wizard.components.models;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of recently used values: a value is held once, the most recent first, and the
 * oldest values beyond a maximum are dropped.
 *
 * @param <E> the type of the values
 */
public class LRUComboBoxModel<E> extends DefaultComboBoxModel<E> {
    private static final long serialVersionUID = -1811727785402227117L;

    /**
     * Puts the value at the index: a value already held elsewhere is moved there instead of being
     * added twice.
     *
     * @param element the value
     * @param index the index
     */
    public void insertElementAtIfNotExists(E element, int index) {
        int current = getIndexOf(element);
        // A value already at the index causes no change and no event.
        if (current == index) {
            return;
        }
        if (current >= 0) {
            // Removing the selected value would move the selection, so the selection is saved and
            // restored.
            Object selected = getSelectedItem();
            removeElementAt(current);
            // The index is clamped to the size after removal. For example, moving the last of 3
            // values to index 5 puts it at index 2.
            insertElementAt(element, Math.min(index, getSize()));
            setSelectedItem(selected);
        } else {
            // Clamping keeps an index past the end from failing; the value is appended instead.
            insertElementAt(element, Math.min(index, getSize()));
        }
    }

    /**
     * Adds the value at the end unless it is already held.
     *
     * @param element the value
     */
    public void addElementIfNotExists(E element) {
        if (getIndexOf(element) < 0) {
            addElement(element);
        }
    }

    /**
     * Drops the values beyond the maximum, from the end (the oldest).
     *
     * @param maxElements the number of values to keep; 0 or less keeps them all
     */
    public void removeExcessElements(int maxElements) {
        if (maxElements <= 0) {
            return;
        }
        while (getSize() > maxElements) {
            // Values are removed from the end, where the oldest are kept.
            removeElementAt(getSize() - 1);
        }
    }
}
