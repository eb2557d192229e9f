package research.ch.cern.unicos.bootstrap.handlers;

/**
 * Handler used to listen for user interactions with each of the wizard
 * panels.
 *
 */

public interface IPanelHandler {
    /**
     * Notifies to the implementation class that an user has pressed the Next
     * button in the panel.
     */
    void nextButtonPressed();
}
