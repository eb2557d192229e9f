/*
 * Logical 'or' operator, shared as one instance from getInstance; evaluate combines two boolean
 * results that are already computed.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Logical operator 'or'.
 */
public final class OrOperator extends ALogicalOperator
{
  private static final OrOperator INSTANCE = new OrOperator();

  private OrOperator()
  {
  }

  /**
   * @return the instance of the operator
   */
  public static OrOperator getInstance()
  {
    return INSTANCE;
  }

  @Override
  public boolean evaluate(final boolean lvalue, final boolean rvalue)
  {
    // Both operands arrive already evaluated, so nothing is short-circuited here.
    return lvalue || rvalue;
  }
}
