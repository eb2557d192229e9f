package research.ch.cern.unicos.wizard.generation;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Thrown when there is a problem loading (opening) an application in the generation wizard. The optional hint tells the user
 * what to check.
 */
public class LoadApplicationException extends WizardException {

  /**
   * Kept fixed so that serialized instances stay compatible between builds of this class.
   */
  private static final long serialVersionUID = 7718834271036627340L;

  /**
   * @param message the error message
   */
  public LoadApplicationException(final String message) {
    super(message);
  }

  /**
   * @param message the error message
   * @param hint the hint for the user
   */
  public LoadApplicationException(final String message, final String hint) {
    // The hint is passed to WizardException apart from the message.
    super(message, hint);
  }
}
