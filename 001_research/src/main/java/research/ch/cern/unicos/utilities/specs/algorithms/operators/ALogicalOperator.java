package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator combining the results of two expressions.
 */
public abstract class ALogicalOperator implements Operator
{
  /**
   * Combines the results of two expressions.
   *
   * @param lvalue the result of the left expression
   * @param rvalue the result of the right expression
   * @return the combined result
   */
  public abstract boolean evaluate(boolean lvalue, boolean rvalue);
}
