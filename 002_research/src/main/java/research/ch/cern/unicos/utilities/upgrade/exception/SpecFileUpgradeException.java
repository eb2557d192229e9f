package research.ch.cern.unicos.utilities.upgrade.exception;

/**
 * Exception thrown when the upgrade of a specs file cannot be done.
 */
public class SpecFileUpgradeException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the description of the problem
   */
  public SpecFileUpgradeException(String message)
  {
    super(message);
  }

  /**
   * @param message the description of the problem
   * @param cause the exception which caused the failure
   */
  public SpecFileUpgradeException(String message, Throwable cause)
  {
    // The cause is kept so the underlying I/O or parsing failure still shows in the stack trace.
    super(message, cause);
  }
}
