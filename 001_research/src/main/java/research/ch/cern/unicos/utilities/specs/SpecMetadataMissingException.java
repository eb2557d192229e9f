package research.ch.cern.unicos.utilities.specs;

/**
 * Thrown when a worksheet lacks the metadata of a device type.
 */
public class SpecMetadataMissingException extends Exception
{
  private static final long serialVersionUID = 1L;

  public SpecMetadataMissingException(String message)
  {
    super(message);
  }
}
