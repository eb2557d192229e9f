package research.ch.cern.unicos.utilities.upgrade.spec;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * A two-argument function of the specs upgrade that may fail with a
 * {@link SpecFileUpgradeException}.
 *
 * @param <T> the type of the first argument
 * @param <U> the type of the second argument
 * @param <R> the type of the result
 */
@FunctionalInterface
public interface CheckedUpgradeBiFunction<T, U, R>
{
  /**
   * Applies the function.
   * @param t the first argument
   * @param u the second argument
   * @return the result
   * @throws SpecFileUpgradeException if the function fails
   */
  R apply(T t, U u) throws SpecFileUpgradeException;
}
