package research.ch.cern.unicos.processmanagement;

/**
 * Thrown when a task on the operating system processes (getting PIDs, killing a process) fails.
 */
public class TaskExecutionException extends Exception {

  private static final long serialVersionUID = -6001473926585094163L;

  /**
   * @param message the exception message
   */
  public TaskExecutionException(String message) {
    // Only the message is kept; no cause is chained to this exception.
    super(message);
  }
}
