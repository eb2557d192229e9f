package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator 'not': negates an expression, or, written before a comparison operator, the result of
 * that comparison (see {@link ComposedOperator}). It takes one operand, so it is not an
 * {@link ALogicalOperator}.
 */
public final class NotOperator implements Operator
{
  /**
   * The class holds no state, so this single instance serves every condition that uses 'not'.
   */
  private static final NotOperator INSTANCE = new NotOperator();

  private NotOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static NotOperator getInstance()
  {
    return INSTANCE;
  }

  /**
   * Negates the given value.
   *
   * @param value the result of the negated expression
   * @return the negated result
   */
  public boolean evaluate(final boolean value)
  {
    // This is applied to an already computed result, never to the operand strings.
    return ! value;
  }
}
