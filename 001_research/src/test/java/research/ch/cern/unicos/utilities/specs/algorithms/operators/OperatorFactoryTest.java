/*
 * Tests how operators are looked up by name. getOperator returns the shared instance of each
 * comparison and logical operator, and a "not " prefix builds a negated comparison. Names it
 * cannot map throw WrongOperatorException. Comparisons are used through
 * AExpressionOperator.evaluate on two strings, and logical operators through
 * ALogicalOperator.evaluate on two booleans.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OperatorFactoryTest
{
  /**
   * The cast lets evaluate take the value and the pattern as strings.
   */
  private static AExpressionOperator comparison(final String name) throws WrongOperatorException
  {
    return (AExpressionOperator) OperatorFactory.getOperator(name);
  }

  @Test
  public void findsEachOperatorByItsName() throws WrongOperatorException
  {
    // assertSame requires the factory to hand back the same object each time, not a new one per
    // call.
    assertSame(EqualsOperator.getInstance(), OperatorFactory.getOperator("="));
    assertSame(NotEqualOperator.getInstance(), OperatorFactory.getOperator("!="));
    assertSame(ContainsOperator.getInstance(), OperatorFactory.getOperator("contains"));
    assertSame(StartsWithOperator.getInstance(), OperatorFactory.getOperator("startsWith"));
    assertSame(EndsWithOperator.getInstance(), OperatorFactory.getOperator("endsWith"));
    assertSame(MatchesOperator.getInstance(), OperatorFactory.getOperator("matches"));
    assertSame(AndOperator.getInstance(), OperatorFactory.getOperator("and"));
    assertSame(OrOperator.getInstance(), OperatorFactory.getOperator("or"));
  }

  @Test
  public void comparisonOperatorsApplyTheirRule() throws WrongOperatorException
  {
    assertTrue(comparison("=").evaluate("V1", "V1"));
    // = is case sensitive: "V1" and "v1" differ.
    assertFalse(comparison("=").evaluate("V1", "v1"));
    assertTrue(comparison("!=").evaluate("V1", "V2"));
    // "T10" is found inside "PT101".
    assertTrue(comparison("contains").evaluate("PT101", "T10"));
    assertTrue(comparison("startsWith").evaluate("PT101", "PT"));
    assertFalse(comparison("startsWith").evaluate("PT101", "101"));
    assertTrue(comparison("endsWith").evaluate("PT101", "101"));
    // matches needs the whole value to match the regular expression
    assertTrue(comparison("matches").evaluate("PT101", "PT\\d+"));
    // "PT" matches only a prefix of "PT101", so the result is false.
    assertFalse(comparison("matches").evaluate("PT101", "PT"));
    assertTrue(((ALogicalOperator) OperatorFactory.getOperator("and")).evaluate(true, true));
    assertFalse(((ALogicalOperator) OperatorFactory.getOperator("and")).evaluate(true, false));
    assertTrue(((ALogicalOperator) OperatorFactory.getOperator("or")).evaluate(false, true));
  }

  @Test
  public void notComposesWithComparisonOperators() throws WrongOperatorException
  {
    // The not inverts the rule: PT101 contains T10, so the result is false.
    assertFalse(comparison("not contains").evaluate("PT101", "T10"));
    assertTrue(comparison("not startsWith").evaluate("PT101", "101"));
    assertTrue(comparison("not endsWith").evaluate("PT101", "PT"));
    // PT\d+ matches the whole of PT101, so the negation gives false.
    assertFalse(comparison("not matches").evaluate("PT101", "PT\\d+"));
  }

  @Test
  public void rejectsWrongOperators()
  {
    // bare not, not with = != or a logical operator, unknown, empty and three-word names
    String[] wrong = { "not", "not =", "not !=", "not and", "not not", "like", "", "  ", "not not contains", "contains not" };
    for (String name : wrong)
    {
      try
      {
        OperatorFactory.getOperator(name);
        fail("Accepted operator: '" + name + "'");
      }
      catch (WrongOperatorException e)
      {
        // Only the exact exception class passes, not a subclass.
        assertEquals(WrongOperatorException.class, e.getClass());
      }
    }
  }
}
