package research.ch.cern.unicos.utilities.dependencytree;

/**
 * Thrown when the dependency tree of the specs can't be built.
 */
public class DependencyTreeException extends Exception {

  /**
   * Kept fixed so serialized instances stay readable across builds of this class.
   */
  private static final long serialVersionUID = -2380264620128361467L;

  /**
   * @param message the error message
   */
  public DependencyTreeException(final String message) {
    super(message);
  }

  /**
   * @param message the error message
   * @param cause the cause
   */
  public DependencyTreeException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
