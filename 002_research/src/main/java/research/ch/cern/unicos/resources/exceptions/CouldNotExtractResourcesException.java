package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when a resources package cannot be extracted.
 */
public class CouldNotExtractResourcesException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CouldNotExtractResourcesException(String message)
  {
    // Message only, so callers fold the cause's text into it.
    super(message);
  }
}
