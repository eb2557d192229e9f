package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when the data given to an instance does not match its columns.
 */
public class WrongDataSizeException extends Exception
{
  private static final long serialVersionUID = 1L;

  public WrongDataSizeException(String message)
  {
    super(message);
  }
}
