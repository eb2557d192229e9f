package research.ch.cern.unicos.bootstrap.handlers.actions;

/**
 * The interface for the actions to be executed in the thread of a launcher button.
 */
public interface ISleepAction {
    /**
     * Executes the actions to be performed before the sleep time in milliseconds.
     */
    void executeBefore();

    /**
     * Executes the actions to be performed after the sleep time in milliseconds.
     */
    void executeAfter();
}
