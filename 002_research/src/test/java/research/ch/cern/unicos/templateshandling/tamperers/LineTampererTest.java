/*
 * Checks that a LineTamperer shifts the numbers in the "File ..., line N" entries of a Python
 * traceback by the offset its supplier gives, and leaves the error message, the Java frame and
 * text without a traceback as they are.
 */
package research.ch.cern.unicos.templateshandling.tamperers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineTampererTest {

  @Test
  public void movesOnlyTracebackLineNumbers() {
    final LineTamperer tamperer = new LineTamperer(() -> -4);
    final String trace = "Traceback (most recent call last):\n"
        + "  File \"<string>\", line 14, in <module>\n"
        + "  File \"/t/Foo.py\", line 9, in process\n"
        + "NameError: global name 'x' is not defined on line 3\n"
        + "\tat org.python.core.Py.NameError(Py.java:290)\n";

    assertEquals("Traceback (most recent call last):\n"
        + "  File \"<string>\", line 10, in <module>\n"
        + "  File \"/t/Foo.py\", line 5, in process\n"
        + "NameError: global name 'x' is not defined on line 3\n"
        + "\tat org.python.core.Py.NameError(Py.java:290)\n", tamperer.apply(trace));
    assertEquals("no traceback", tamperer.apply("no traceback"));
  }
}
