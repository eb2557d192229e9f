package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * The expression of an empty condition: every instance satisfies it.
 */
public class TrueExpression implements Expression {

  @Override
  public boolean evaluate(final IDeviceInstance instance) {
    // The instance is never read, so any instance, even null, satisfies it.
    return true;
  }
}
