package research.ch.cern.unicos.wizard.components.models;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Combo box model that warns the user (with a message dialog) when the selected value is one the
 * notification map marks with true, e.g. a deprecated resources version. The warning can be turned
 * off, for example while the model is filled.
 *
 * @param <E> the type of the values
 */
public class NotificationComboBoxModel<E> extends DefaultComboBoxModel<E> {
    private static final long serialVersionUID = 3466214003262301736L;

    private final String title;

    private final String message;

    /** The values to warn about: those mapped to true. */
    private final Map<String, Boolean> notifiedValues;

    private boolean notificationEnabled = true;

    /**
     * @param title the title of the warning
     * @param message the text of the warning
     * @param notifiedValues the values to warn about (mapped to true), by their text
     */
    public NotificationComboBoxModel(String title, String message, Map<String, Boolean> notifiedValues) {
        this.title = title;
        this.message = message;
        this.notifiedValues = notifiedValues;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * @param value a value
     * @return true if selecting the value warns the user
     */
    private boolean isNotified(Object value) {
        // Matches by the value's text against the map keys. Null, a text missing from the map and
        // a text mapped to false or null all give no warning.
        return value != null && Boolean.TRUE.equals(notifiedValues.get(value.toString()));
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // Read before the new value is stored, because afterwards it would equal anObject.
        // Re-selecting the current value therefore never warns twice.
        Object previous = getSelectedItem();
        super.setSelectedItem(anObject);
        if (notificationEnabled && anObject != null && !anObject.equals(previous) && isNotified(anObject)) {
            // The selection is already stored when the dialog opens, so the warned value stays
            // selected whatever the user does with the dialog.
            JOptionPane.showMessageDialog(Component.getWizardFrame(), message, title, JOptionPane.WARNING_MESSAGE);
        }
    }
}
