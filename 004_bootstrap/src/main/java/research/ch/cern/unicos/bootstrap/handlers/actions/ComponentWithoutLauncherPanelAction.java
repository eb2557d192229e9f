package research.ch.cern.unicos.bootstrap.handlers.actions;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * The class defining the actions to be executed in the thread of a selected, but not enabled
 * launcher button.
 */
public class ComponentWithoutLauncherPanelAction implements ISleepAction {

    private final LauncherPanel.BootstrapButton launcherButton;

    /**
     * Creates a new ComponentWithoutLauncherPanelAction.
     *
     * @param launcherButton the surrogate launcher button for a component without launcher panels.
     */
    public ComponentWithoutLauncherPanelAction(LauncherPanel.BootstrapButton launcherButton) {
        super();
        this.launcherButton = launcherButton;
    }

    @Override
    public void executeBefore() {
        // Disabled before the sleep so the button cannot be pressed again while the task is
        // waiting.
        launcherButton.setEnabled(false);
    }

    @Override
    public void executeAfter() {
        // Called from the finally block of SleepTask, so the button is re-enabled even if the
        // sleep is interrupted.
        launcherButton.setEnabled(true);
    }

}
