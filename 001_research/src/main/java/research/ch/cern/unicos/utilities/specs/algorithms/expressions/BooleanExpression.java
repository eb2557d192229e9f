package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.AExpressionOperator;

/**
 * A comparison of one attribute of the instance with an expected value, e.g.
 * '#DeviceIdentification:Name#' = 'Valve1'.
 */
public class BooleanExpression implements Expression {

  private final String attributeName;
  private final String expectedValue;
  private final AExpressionOperator operator;

  /**
   * @param attributeName
   *          the attribute of the instance, e.g. DeviceIdentification:Name
   * @param expectedValue
   *          the value written in the condition
   * @param operator
   *          the comparison operator
   */
  public BooleanExpression(final String attributeName, final String expectedValue, final AExpressionOperator operator) {
    this.attributeName = attributeName;
    this.expectedValue = expectedValue;
    this.operator = operator;
  }

  @Override
  public boolean evaluate(final IDeviceInstance instance) {
    // The attribute value goes first and the expected value second; ContainsOperator checks that
    // the first contains the second, so swapping them changes the result.
    return this.operator.evaluate(instance.getAttributeData(this.attributeName), this.expectedValue);
  }
}
