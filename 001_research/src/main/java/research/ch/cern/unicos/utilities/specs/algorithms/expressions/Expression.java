package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * A parsed condition, evaluated against one device instance.
 */
public interface Expression {

  /**
   * @param instance
   *          the device instance to check
   * @return true if the instance satisfies the condition
   */
  boolean evaluate(IDeviceInstance instance);
}
