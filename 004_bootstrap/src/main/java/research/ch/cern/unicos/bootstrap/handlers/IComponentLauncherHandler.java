package research.ch.cern.unicos.bootstrap.handlers;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * Handler used to listen to user interactions with each UAB component at the
 * Launcher Panel.
 *
 */

public interface IComponentLauncherHandler {
    /**
     * Notifies to the implementation class that an user has pressed an UAB
     * component button in the panel.
     *
     * @param componentButton The component button pressed.
     */
    void componentButtonPressed(LauncherPanel.BootstrapButton componentButton);
}
