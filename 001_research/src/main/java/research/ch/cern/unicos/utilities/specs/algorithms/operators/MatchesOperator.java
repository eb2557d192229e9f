package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator 'matches': the value matches the regular expression given as expected value.
 */
public final class MatchesOperator extends AExpressionOperator
{
  private static final MatchesOperator INSTANCE = new MatchesOperator();

  private MatchesOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static MatchesOperator getInstance()
  {
    return INSTANCE;
  }

  /**
   * The pattern is compiled again on each call, and an invalid expression throws
   * PatternSyntaxException instead of returning false.
   */
  @Override
  public boolean evaluate(final String value, final String expectedValue)
  {
    // The whole value must match the regular expression.
    return value.matches(expectedValue);
  }
}
