package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when a worksheet name is not valid.
 */
public class WrongWorksheetNameException extends Exception
{
  private static final long serialVersionUID = 1L;

  public WrongWorksheetNameException(String message)
  {
    super(message);
  }
}
