package research.ch.cern.unicos.resources.merge;

/**
 * Thrown when a resources package cannot be merged into an application.
 */
public class ResourcesPackageMergeException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Carries only the message and chains no cause, so SpecsMerger logs the cause before throwing
   * this.
   */
  public ResourcesPackageMergeException(String message)
  {
    super(message);
  }
}
