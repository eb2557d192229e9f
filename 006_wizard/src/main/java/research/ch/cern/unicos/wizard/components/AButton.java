package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Base of the button components: a button with a text (the label), an action command, a mnemonic
 * and a tooltip. Subclasses define what pressing the button does.
 */
public abstract class AButton extends Component {
    /** The action command of the button. */
    protected String actionCommand;

    /** The mnemonic of the button, -1 for none. */
    protected int mnemonic = -1;

    /** The tooltip of the button. */
    protected String tooltipText;

    /**
     * visitor.render(this) resolves to the AButton overload. Subclasses override accept so the
     * visitor gets their own type.
     */
    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Does what the button is for.
     *
     * @param e the action of the button
     */
    @Override
    public abstract void actionPerformed(ActionEvent e);

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Listeners added before the Swing button is set are not kept, so call this only after
        // setSwingComponent.
        if (swingComponent != null) {
            ((JButton) swingComponent).addActionListener(listener);
        }
    }

    @Override
    public void loadData() {
        // A button has no value
    }

    @Override
    public void clean() {
        // A button has no value
    }

    @Override
    public void validateData() {
        // Nothing to validate
    }

    @Override
    public boolean isDataValid() {
        // A button has no data, so it is always valid.
        return true;
    }
}
