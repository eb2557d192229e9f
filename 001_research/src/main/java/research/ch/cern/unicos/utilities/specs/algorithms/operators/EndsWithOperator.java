package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator 'endsWith': the value ends with the expected value.
 */
public final class EndsWithOperator extends AExpressionOperator
{
  private static final EndsWithOperator INSTANCE = new EndsWithOperator();

  private EndsWithOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static EndsWithOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // Case-sensitive. An empty expected value always matches, and a null value throws
    // NullPointerException.
    return value.endsWith(expectedValue);
  }
}
