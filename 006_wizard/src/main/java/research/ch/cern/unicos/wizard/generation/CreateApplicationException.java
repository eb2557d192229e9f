package research.ch.cern.unicos.wizard.generation;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Thrown when there is a problem creating a new application in the generation wizard. The optional hint tells the user
 * what to check.
 */
public class CreateApplicationException extends WizardException {

  /**
   * Kept fixed so serialized instances stay readable; changing it breaks reading instances
   * serialized before.
   */
  private static final long serialVersionUID = -4315170625813532017L;

  /**
   * @param message the error message
   */
  public CreateApplicationException(final String message) {
    super(message);
  }

  /**
   * @param message the error message
   * @param hint the hint for the user
   */
  public CreateApplicationException(final String message, final String hint) {
    super(message, hint);
  }
}
