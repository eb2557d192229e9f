/*
 * Logical 'and', shared through one instance that the private constructor and getInstance provide.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Logical operator 'and'.
 */
public final class AndOperator extends ALogicalOperator
{
  private static final AndOperator INSTANCE = new AndOperator();

  private AndOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static AndOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final boolean lvalue, final boolean rvalue)
  {
    // Both operands arrive already evaluated, so no side is skipped.
    return lvalue && rvalue;
  }
}
