package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when the spec file could not be saved.
 */
public class CouldNotSaveSpecsException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Takes only a message, so the underlying cause is not chained.
   */
  public CouldNotSaveSpecsException(String message)
  {
    super(message);
  }
}
