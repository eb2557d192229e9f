/*
 * Tests the condition parser. parse turns a condition text into an object whose evaluate checks a
 * device instance, and ill-formed text throws ExpressionSyntaxException. The instances are dynamic
 * proxies that answer getAttributeData only, so a test fails if evaluation asks an instance for
 * anything else.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class ExpressionsParserTest {

  /** An instance answering getAttributeData from the given name/value pairs, "" for others. */
  private static IDeviceInstance instance(String... pairs) {
    Map<String, String> data = new HashMap<>();
    // The pairs are read two at a time, as name then value. An odd count throws
    // ArrayIndexOutOfBoundsException at the last name.
    for (int i = 0; i < pairs.length; i += 2) {
      data.put(pairs[i], pairs[i + 1]);
    }
    return (IDeviceInstance) Proxy.newProxyInstance(IDeviceInstance.class.getClassLoader(), new Class<?>[] { IDeviceInstance.class },
        (proxy, method, args) -> {
          if ("getAttributeData".equals(method.getName())) {
            // A missing attribute gives "", so its placeholder compares as an empty value.
            return data.getOrDefault(args[0], "");
          }
          // Every other method throws, and this includes toString, equals and hashCode, which a
          // proxy also routes here.
          throw new UnsupportedOperationException(method.getName());
        });
  }

  /**
   * Parsing and evaluating happen in one step, so a syntax error reaches the test as the checked
   * exception.
   */
  private static boolean matches(String condition, IDeviceInstance instance) throws ExpressionSyntaxException {
    return ExpressionsParser.parse(condition, "test").evaluate(instance);
  }

  @Test
  public void evaluatesLogicalRules() throws ExpressionSyntaxException {
    IDeviceInstance valve = instance("DeviceIdentification:Name", "V1", "FEDeviceParameters:Mode", "Auto");

    // Name V1 equals 'V1', and Auto does not contain 'Man', so not gives true; true and true gives
    // true.
    assertTrue(matches("'#DeviceIdentification:Name#' = 'V1' and not ('#FEDeviceParameters:Mode#' contains 'Man')", valve));
    // The not covers only the next comparison: not (Auto = Auto) is false, so the and is false.
    assertFalse(matches("'#DeviceIdentification:Name#' = 'V1' and not '#FEDeviceParameters:Mode#' = 'Auto'", valve));
    // and before or: true or (false and false)
    assertTrue(matches("'#DeviceIdentification:Name#' = 'V1' or '#DeviceIdentification:Name#' = 'X' and '#FEDeviceParameters:Mode#' = 'X'", valve));
    // The parentheses come first: (true or false) and false gives false.
    assertFalse(matches("('#DeviceIdentification:Name#' = 'V1' or '#DeviceIdentification:Name#' = 'X') and '#FEDeviceParameters:Mode#' = 'X'", valve));
    // Auto does not start with M, so the negated operator gives true.
    assertTrue(matches("'#FEDeviceParameters:Mode#' not startsWith 'M'", valve));
    // Each not applies to the result of the next one: not not true gives true.
    assertTrue(matches("not not '#FEDeviceParameters:Mode#' = 'Auto'", valve));
  }

  @Test
  public void topLevelCommaMeansAnd() throws ExpressionSyntaxException {
    IDeviceInstance valve = instance("DeviceIdentification:Name", "V1", "DeviceDocumentation:Description", "a, b");

    // Only commas outside quotes split the conditions, so 'a, b' stays one value and both parts
    // are true.
    assertTrue(matches("'#DeviceIdentification:Name#' = 'V1', '#DeviceDocumentation:Description#' = 'a, b'", valve));
    assertFalse(matches("'#DeviceIdentification:Name#' = 'V1', '#DeviceDocumentation:Description#' = 'a'", valve));
    // an escaped quote stays in the value and does not end it
    assertTrue(matches("'#DeviceDocumentation:Description#' != 'it\\'s, here'", valve));
    // blank conditions match every instance
    assertTrue(matches("  ", valve));
    // null is treated like a blank condition.
    assertTrue(matches(null, valve));
  }

  @Test
  public void reportsIllFormedConditions() {
    // Each text must fail in parse itself, before any evaluation.
    String[] wrong = { "'#A#' = 'x", // unclosed quote
        "('#A#' = 'x'", "'#A#' = 'x')", // unbalanced parentheses
        "'#A#' =", "and '#A#' = 'x'", "'#A#' = 'x' and", "not", // missing parts
        "'#A#' = 'x' '#B#' = 'y'", // no logical operator between comparisons
        "'#A#' like 'x'", "'#A#' not = 'x'", "'#A#' and 'x'", "'#A#' not 'x'", "'#A#' = or", // wrong operators
        "#A# = 'x'", "'A' = 'x'", "'#A#' = x", "'#A#' = 'it's'", // wrong lvalue / rvalue
        "'#A#' = 'x',, '#B#' = 'y'" }; // empty condition between commas
    for (String condition : wrong) {
      try {
        ExpressionsParser.parse(condition, "test");
        fail("Accepted condition: " + condition);
      } catch (ExpressionSyntaxException e) {
        // Only the exact exception class passes, not a subclass.
        assertEquals(ExpressionSyntaxException.class, e.getClass());
      }
    }
  }
}
