package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator 'startsWith': the value starts with the expected value.
 */
public final class StartsWithOperator extends AExpressionOperator
{
  private static final StartsWithOperator INSTANCE = new StartsWithOperator();

  private StartsWithOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static StartsWithOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // Case-sensitive. An empty expected value always matches, and a null value throws
    // NullPointerException.
    return value.startsWith(expectedValue);
  }
}
