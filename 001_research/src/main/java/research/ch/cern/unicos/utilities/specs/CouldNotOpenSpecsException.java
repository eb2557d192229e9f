package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when the spec file could not be opened.
 */
public class CouldNotOpenSpecsException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Takes only a message, so the underlying cause is not chained.
   */
  public CouldNotOpenSpecsException(String message)
  {
    super(message);
  }
}
