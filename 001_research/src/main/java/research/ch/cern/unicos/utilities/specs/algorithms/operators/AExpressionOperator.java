package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * Operator comparing the value of an attribute with an expected value.
 */
public abstract class AExpressionOperator implements Operator
{
  /**
   * Compares the attribute value with the expected value.
   *
   * @param value the value of the attribute
   * @param expectedValue the value written in the condition
   * @return true if the comparison holds
   */
  public abstract boolean evaluate(String value, String expectedValue);
}
