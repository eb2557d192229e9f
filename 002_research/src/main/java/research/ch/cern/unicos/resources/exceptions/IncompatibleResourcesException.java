package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the resources of an application are not compatible with the wizard.
 */
public class IncompatibleResourcesException extends Exception
{
  private static final long serialVersionUID = 1L;

  public IncompatibleResourcesException(String message)
  {
    // Message only; no cause is chained to it.
    super(message);
  }
}
