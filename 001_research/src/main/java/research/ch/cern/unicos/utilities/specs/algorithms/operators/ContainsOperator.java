package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator 'contains': the value contains the expected value.
 */
public final class ContainsOperator extends AExpressionOperator
{
  private static final ContainsOperator INSTANCE = new ContainsOperator();

  private ContainsOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static ContainsOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // Case-sensitive; an empty expected value matches any value, and a null on either side throws
    // NullPointerException.
    return value.contains(expectedValue);
  }
}
