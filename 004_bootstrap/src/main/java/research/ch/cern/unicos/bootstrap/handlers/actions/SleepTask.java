package research.ch.cern.unicos.bootstrap.handlers.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executes a sleep of the thread using the defined sleep time in milliseconds.
 */
public class SleepTask implements Runnable {
    private final ISleepAction action;
    private final int sleepTime;

    private static final Logger LOGGER = Logger.getLogger(SleepTask.class.getName());

    /**
     * Creates a new SleepTask.
     *
     * @param action    the action to be performed before the thread sleeps for the sleepTime
     * @param sleepTime the time (ms) the thread will sleep
     */
    public SleepTask(ISleepAction action, int sleepTime) {
        super();
        this.action = action;
        this.sleepTime = sleepTime;
    }

    @Override
    public void run() {
        // executeBefore sits inside the try so that executeAfter still runs if it throws; an
        // exception from executeBefore is not caught here but the finally block still runs.
        try {
            action.executeBefore();
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            String msg = "Interrupted exception in Thread.sleep";
            LOGGER.log(Level.FINE, msg, e);
        } finally {
            // Always runs, whether the sleep completed, was interrupted or executeBefore threw, so
            // the state changed before the sleep is always undone.
            action.executeAfter();
        }
    }
}
