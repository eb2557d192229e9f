package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator '=': the value equals the expected value.
 */
public final class EqualsOperator extends AExpressionOperator
{
  private static final EqualsOperator INSTANCE = new EqualsOperator();

  private EqualsOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static EqualsOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // Case-sensitive. A null expected value gives false, while a null value throws
    // NullPointerException.
    return value.equals(expectedValue);
  }
}
