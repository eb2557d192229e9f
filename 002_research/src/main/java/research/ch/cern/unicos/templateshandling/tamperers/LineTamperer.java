package research.ch.cern.unicos.templateshandling.tamperers;

import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moves the line numbers that Jython reports in its tracebacks ({@code File "...", line N}) by a
 * given offset. It is used to hide the lines that the preprocessor inserts at the beginning of a
 * template, so that the reported line numbers match the file the user edits.
 */
public class LineTamperer implements Function<String, String> {

  /**
   * A traceback entry: the file part is kept and only the number is changed.
   */
  private static final Pattern LINE_PATTERN = Pattern.compile("(File \"[^\"]*\", line )(\\d+)");

  /**
   * Gives the number of lines to add to every reported line (negative to move them back)
   */
  private final IntSupplier offset;

  /**
   * Creates a tamperer adding the supplied offset to every traceback line number.
   *
   * @param offset the number of lines to add; it is read each time the tamperer is applied
   */
  public LineTamperer(final IntSupplier offset) {
    this.offset = offset;
  }

  /**
   * Returns the text with every traceback line number moved by the offset.
   *
   * @param text the message or stack trace
   * @return the tampered text, or the text itself when it is null
   */
  @Override
  public String apply(final String text) {
    if (text == null) {
      return null;
    }
    // Read once per call, so every line in one text is moved by the same amount even if the
    // supplier changes meanwhile.
    final int delta = this.offset.getAsInt();
    final Matcher matcher = LINE_PATTERN.matcher(text);
    final StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      final int line = Integer.parseInt(matcher.group(2)) + delta;
      // Quoted so "$" or "\" in the kept file name isn't read as a group reference.
      matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + line));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
