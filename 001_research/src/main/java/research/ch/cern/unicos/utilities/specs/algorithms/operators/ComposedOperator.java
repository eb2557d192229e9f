package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator made of 'not' followed by a comparison operator, e.g. 'not contains'.
 */
public class ComposedOperator extends AExpressionOperator
{
  private final NotOperator        notOperator;
  private final AExpressionOperator operator;

  /**
   * Builds the composed operator.
   *
   * @param op1 the 'not' operator
   * @param op2 the comparison operator whose result is negated
   * @throws ClassCastException if op1 is not 'not' or op2 is not a comparison operator
   */
  public ComposedOperator(final Operator op1, final Operator op2)
  {
    // Wrong operator kinds fail here at construction, not later at evaluation.
    this.notOperator = (NotOperator) op1;
    this.operator = (AExpressionOperator) op2;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // The inner comparison runs first and 'not' negates it, e.g. 'not contains' holds when the
    // value lacks the expected text.
    return notOperator.evaluate(operator.evaluate(value, expectedValue));
  }
}
