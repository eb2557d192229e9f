package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources manager cannot be obtained.
 */
public class CouldNotGetResourcesManagerException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CouldNotGetResourcesManagerException(String message)
  {
    // Message only; no constructor takes a cause.
    super(message);
  }
}
