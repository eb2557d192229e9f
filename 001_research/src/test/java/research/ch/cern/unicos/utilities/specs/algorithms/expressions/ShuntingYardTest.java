package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ShuntingYardTest {

  @Test
  public void givesComparisonsInOrderAndLogicalOperatorsInPostfix() throws ExpressionSyntaxException {
    ShuntingYard yard = new ShuntingYard();

    // not binds tighter than and, and tighter than or; parentheses group
    assertEquals(Arrays.asList("'#A#'", "=", "'x'", "'#B#'", "=", "'y'", "not", "'#C#'", "=", "'z'", "and", "or"),
        yard.process("'#A#' = 'x' or not '#B#' = 'y' and '#C#' = 'z'"));
    // Keywords are matched without regard to case and come out in lower case. Comparisons need no
    // spaces around =.
    assertEquals(Arrays.asList("'#A#'", "=", "'x'", "'#B#'", "=", "'y'", "or", "not", "'#C#'", "=", "'z'", "and"),
        yard.process("NOT ('#A#'='x' OR '#B#'='y') And '#C#'='z'"));
    // not in the operator place joins the operator; quoted values keep spaces, brackets and escaped quotes
    assertEquals(Arrays.asList("'#FE Config:Type#'", "not contains", "'it\\'s (a)'"),
        yard.process("'#FE Config:Type#' not contains 'it\\'s (a)'"));
  }
}
