package research.ch.cern.unicos.utilities.upgrade.spec.result;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * The outcome of one step of a specs upgrade.
 */
public interface SpecUpgradeResult {

  /**
   * Lets the upgrade go on, or stops it.
   *
   * @throws SpecFileUpgradeException the failure of the step, if it failed.
   */
  void continueOrThrow() throws SpecFileUpgradeException;
}
