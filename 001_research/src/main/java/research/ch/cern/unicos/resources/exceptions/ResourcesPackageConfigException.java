package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources package descriptor cannot be read or saved.
 */
public class ResourcesPackageConfigException extends Exception
{
  /**
   * Fixed serial version. Change it only to break compatibility with already serialized instances.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Only a message is kept; no cause can be chained.
   */
  public ResourcesPackageConfigException(String message)
  {
    super(message);
  }
}
