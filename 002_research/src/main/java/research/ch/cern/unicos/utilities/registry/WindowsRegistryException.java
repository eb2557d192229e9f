package research.ch.cern.unicos.utilities.registry;

/**
 * Thrown when a value can't be read from the Windows registry.
 */
public class WindowsRegistryException extends Exception {

  /**
   * A fixed serialVersionUID keeps serialized instances readable while the class stays compatible.
   */
  private static final long serialVersionUID = 3407169822714937650L;

  /**
   * @param message the exception message
   */
  public WindowsRegistryException(String message) {
    super(message);
  }

  /**
   * @param message the exception message
   * @param cause the cause
   */
  public WindowsRegistryException(String message, Throwable cause) {
    super(message, cause);
  }
}
