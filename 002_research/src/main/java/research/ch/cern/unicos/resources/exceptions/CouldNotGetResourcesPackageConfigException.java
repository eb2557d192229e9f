package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources package configuration of an application cannot be read.
 */
public class CouldNotGetResourcesPackageConfigException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CouldNotGetResourcesPackageConfigException(String message)
  {
    // Message only; the wrapped exception's trace is not kept.
    super(message);
  }
}
