package research.ch.cern.unicos.utilities.upgrade.spec.result;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * The step failed and the upgrade stops.
 */
public class SpecUpgradeResultFailure implements SpecUpgradeResult {

  /** The failure of the step */
  private final SpecFileUpgradeException exception;

  /**
   * @param exception the failure of the step.
   */
  public SpecUpgradeResultFailure(SpecFileUpgradeException exception) {
    this.exception = exception;
  }

  @Override
  public void continueOrThrow() throws SpecFileUpgradeException {
    // Throws the same exception object on every call, so its stack trace is the one from where it
    // was created.
    throw exception;
  }
}
