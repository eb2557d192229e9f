package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when no component of the given name and version is in the registry.
 */
public class ComponentNotFoundException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ComponentNotFoundException(String message)
  {
    // Message only; any cause must be written into the text.
    super(message);
  }
}
