package research.ch.cern.unicos.resources.exceptions;

/**
 * Thrown when the access to the Maven repositories cannot be set up.
 */
public class RepoSysException extends Exception
{
  private static final long serialVersionUID = 1L;

  public RepoSysException(String message)
  {
    // Message only, so the cause survives only as text.
    super(message);
  }
}
