package research.ch.cern.unicos.wizard.components;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Text field component. Each change of the text is validated against the schema and a valid text
 * is written to the application file.
 */
public class TextField extends Component implements DocumentListener {
    /** The command key, used as the name of the text field. */
    protected String commandKey;

    /** Whether the user can edit the text. */
    protected boolean editable = true;

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    public String getCommandKey() {
        return commandKey;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the text of the field; the change is validated like a typed one.
     */
    @Override
    public void setValue(Object value) throws WrongComponentValueException {
        // Before rendering there is no Swing field to hold the text, so the value is rejected
        // rather than kept. A null value becomes the empty text.
        if (swingComponent == null) {
            throw new WrongComponentValueException("The text field " + label + " is not rendered.");
        }
        ((JTextField) swingComponent).setText(value == null ? "" : value.toString());
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        // Before rendering, the listener is dropped, not kept for later, so listeners must be
        // added after the field is rendered.
        if (swingComponent != null) {
            ((JTextField) swingComponent).getDocument().addDocumentListener(listener);
        }
    }

    @Override
    public void removeDocumentListener(DocumentListener listener) {
        if (swingComponent != null) {
            ((JTextField) swingComponent).getDocument().removeDocumentListener(listener);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Every document event validates the whole text. Replacing the text fires a removal and
        // then an insertion, so it is validated twice.
        validateData();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        validateData();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes are validated too, although the text is unchanged.
        validateData();
    }
}
