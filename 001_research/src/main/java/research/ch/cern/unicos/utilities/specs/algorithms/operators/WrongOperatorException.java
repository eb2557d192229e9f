package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Thrown when an operator name does not name an operator, or names one that cannot be used there.
 */
public class WrongOperatorException extends Exception
{
  /**
   * Kept fixed so that serialized instances stay readable when the class changes.
   */
  private static final long serialVersionUID = 3527390871544256018L;

  /**
   * @param message the description of the error
   */
  public WrongOperatorException(final String message)
  {
    super(message);
  }
}
