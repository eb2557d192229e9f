package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when a worksheet is not in the spec.
 */
public class WorksheetNotFoundException extends Exception
{
  private static final long serialVersionUID = 1L;

  public WorksheetNotFoundException(String message)
  {
    super(message);
  }
}
