package research.ch.cern.unicos.wizard.generation.upgrade;

import research.ch.cern.unicos.wizard.WizardException;

/**
 * Thrown when there is a problem upgrading an application in the generation wizard. The optional hint tells the user
 * what to check.
 */
public class UpgradeApplicationException extends WizardException {

  private static final long serialVersionUID = 2894371405228837163L;

  /**
   * @param message the error message
   */
  public UpgradeApplicationException(final String message) {
    super(message);
  }

  /**
   * @param message the error message
   * @param hint the hint for the user
   */
  public UpgradeApplicationException(final String message, final String hint) {
    super(message, hint);
  }
}
