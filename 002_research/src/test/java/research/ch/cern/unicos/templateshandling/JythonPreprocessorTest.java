/*
 * Checks JythonPreprocessor on Jython source. Text between dollar signs inside string literals is
 * turned into unicode(..., "iso-8859-1") calls, successful output starts with fileEncodingEnforce,
 * and unbalanced quotes or dollars give null.
 */
package research.ch.cern.unicos.templateshandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JythonPreprocessorTest {

  private String preprocess(final String source) {
    final StringBuilder result = new JythonPreprocessor().preprocessJythonString(source);
    // A null result marks rejected input and is passed through, so the rejection tests can assert
    // null.
    return result == null ? null : result.toString();
  }

  private String body(final String source) {
    final String result = preprocess(source);
    // Fails the test if the encoding prefix is missing, then strips it so that the assertions
    // compare only the converted source.
    assertEquals(JythonPreprocessor.fileEncodingEnforce, result.substring(0, JythonPreprocessor.fileEncodingEnforce.length()));
    return result.substring(JythonPreprocessor.fileEncodingEnforce.length());
  }

  @Test
  public void wrapsDollarPartsOfStringsInUnicodeCalls() {
    // For example, "a$b$c" splits into the literal a, a unicode(b, ...) call and the literal c,
    // joined with +; a string that is only $name$ becomes the bare call.
    assertEquals("x = \"a\"+ unicode(b, \"iso-8859-1\") +\"c\"\n", body("x = \"a$b$c\"\n"));
    assertEquals("x = unicode(name, \"iso-8859-1\")\n", body("x = \"$name$\"\n"));
    assertEquals("x = '''l1\n'''+ unicode(v, \"iso-8859-1\") +'''x'''\n", body("x = '''l1\n$v$x'''\n"));
    // plain strings, empty strings, escapes and comments are kept
    assertEquals("s = 'it\\'s' + \"\" # don't \"$\n", body("s = 'it\\'s' + \"\" # don't \"$\n"));
    // a lone quote inside a triple-quoted string is escaped
    assertEquals("t = \"\"\"a\\\"b\"\"\"\n", body("t = \"\"\"a\"b\"\"\"\n"));
  }

  @Test
  public void rejectsUnbalancedQuotesAndDollars() {
    assertNull(preprocess("x = \"open\n"));
    assertNull(preprocess("x = '''never closed\n"));
    // An odd number of dollars inside a string, as in a$b, is rejected just like an unclosed
    // quote.
    assertNull(preprocess("x = \"a$b\"\n"));
  }
}
