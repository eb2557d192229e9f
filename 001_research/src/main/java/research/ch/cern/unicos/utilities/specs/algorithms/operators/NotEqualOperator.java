package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator '!=': the value differs from the expected value.
 */
public final class NotEqualOperator extends AExpressionOperator
{
  private static final NotEqualOperator INSTANCE = new NotEqualOperator();

  private NotEqualOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static NotEqualOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // This is the negation of EqualsOperator, so it is case-sensitive too. A null value throws
    // NullPointerException.
    return ! value.equals(expectedValue);
  }
}
