package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;

/**
 * One step of a specs upgrade.
 */
@FunctionalInterface
public interface Upgrade {

  /**
   * Executes the step.
   *
   * @param upgradeParameters the parameters of the specs upgrade.
   * @return whether the upgrade can go on, or the failure that stops it.
   */
  SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters);
}
