package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.ALogicalOperator;

/**
 * Two expressions joined by 'and' or 'or'.
 */
public class LogicalBinaryExpression implements Expression {

  private final Expression lvalue;
  private final Expression rvalue;
  private final ALogicalOperator operator;

  /**
   * @param lvalue
   *          the left expression
   * @param rvalue
   *          the right expression
   * @param operator
   *          the logical operator joining them
   */
  public LogicalBinaryExpression(final Expression lvalue, final Expression rvalue, final ALogicalOperator operator) {
    this.lvalue = lvalue;
    this.rvalue = rvalue;
    this.operator = operator;
  }

  @Override
  public boolean evaluate(final IDeviceInstance instance) {
    // Both sides are always evaluated before the operator combines them, so 'and' and 'or' do not
    // short-circuit here.
    return this.operator.evaluate(this.lvalue.evaluate(instance), this.rvalue.evaluate(instance));
  }
}
