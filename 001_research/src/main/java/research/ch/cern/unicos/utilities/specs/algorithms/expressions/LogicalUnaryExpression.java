package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.NotOperator;

/**
 * An expression negated by 'not'.
 */
public class LogicalUnaryExpression implements Expression {

  private final Expression expression;
  private final NotOperator operator;

  /**
   * @param expression
   *          the negated expression
   * @param operator
   *          the 'not' operator
   */
  public LogicalUnaryExpression(final Expression expression, final NotOperator operator) {
    this.expression = expression;
    this.operator = operator;
  }

  @Override
  public boolean evaluate(final IDeviceInstance instance) {
    // The inner expression is evaluated first; only its boolean result reaches 'not'.
    return this.operator.evaluate(this.expression.evaluate(instance));
  }
}
