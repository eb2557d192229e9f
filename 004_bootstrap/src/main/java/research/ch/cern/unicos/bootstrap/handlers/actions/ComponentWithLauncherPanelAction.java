package research.ch.cern.unicos.bootstrap.handlers.actions;

import java.awt.Cursor;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;

/**
 * The clean-up action for a launchable component when its panel is loaded.
 */
public class ComponentWithLauncherPanelAction implements ISleepAction {

    private final IWizardGUI wizard;
    private final IWizardModel model;

    /**
     * The constructor of the action.
     *
     * @param gui   the graphics object for the wizard
     * @param model the model of the wizard
     */
    public ComponentWithLauncherPanelAction(IWizardGUI gui, IWizardModel model) {
        this.wizard = gui;
        this.model = model;
    }

    /**
     * No setup is needed before the sleep; only the cleanup in executeAfter matters for this
     * action.
     */
    @Override
    public void executeBefore() {
        // nothing to do here.
    }

    @Override
    public void executeAfter() {
        // Runs from the finally block of SleepTask, so the cursor is reset and the next/finish
        // button re-enabled even when the sleep is interrupted.
        wizard.getFrame().setCursor(Cursor.getDefaultCursor());
        model.setNextFinishButtonEnabled(true);
    }
}
