package research.ch.cern.unicos.wizard.generation.model;

/**
 * Thrown when the application file (UnicosApplication.xml) of an application can't be created.
 */
public class UnicosApplicationModelException extends Exception {

  /**
   * Kept fixed so that serialized instances stay compatible between builds.
   */
  private static final long serialVersionUID = 3178925464372211547L;

  /**
   * @param message the error message
   */
  public UnicosApplicationModelException(final String message) {
    super(message);
  }

  /**
   * @param message the error message
   * @param cause the cause
   */
  public UnicosApplicationModelException(final String message, final Throwable cause) {
    // The cause is kept for the log.
    super(message, cause);
  }
}
