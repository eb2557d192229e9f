package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renames the spec paths matching a pattern where each <i>*</i> stands for any text. The text
 * matched by each <i>*</i> of <i>match</i> replaces, in order, the <i>*</i> of <i>to</i>; e.g. with
 * match <i>FEDeviceAlarm:*</i> and to <i>FEDeviceAlarms:*</i> the path <i>FEDeviceAlarm:Delay</i>
 * becomes <i>FEDeviceAlarms:Delay</i>.
 */
public class WildcardSpecPathTransformation implements SpecPathTransformation {

    /**
     * The pattern built from <i>match</i>.
     */
    private final Pattern pattern;

    /**
     * The new spec path, with its <i>*</i> to be replaced.
     */
    private final String to;

    /**
     * Constructor.
     *
     * @param match The spec path pattern, <i>*</i> standing for any text.
     * @param to    The new spec path, each <i>*</i> taking the text matched by the same <i>*</i> of
     *              <i>match</i>.
     */
    public WildcardSpecPathTransformation(final String match, final String to) {
        // The pattern is compiled once here, so transform only runs the matcher.
        this.pattern = Pattern.compile(toRegex(match));
        this.to = to;
    }

    @Override
    public String transform(final String specPath) {
        final Matcher matcher = pattern.matcher(specPath);
        // matches() requires the whole path to fit, not a part of it. For example, FEDeviceAlarm:*
        // does not match XFEDeviceAlarm:Delay.
        if (!matcher.matches()) {
            return specPath;
        }

        final StringBuilder result = new StringBuilder();
        int group = 1;
        for (final char c : to.toCharArray()) {
            // A * of to beyond the number of * in match is kept as a literal *. Text captured by
            // extra * of match is dropped.
            if (c == '*' && group <= matcher.groupCount()) {
                result.append(matcher.group(group++));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Turns a pattern where <i>*</i> stands for any text into a regular expression capturing each
     * <i>*</i>.
     *
     * @param match The pattern.
     * @return The regular expression.
     */
    private static String toRegex(final String match) {
        final StringBuilder regex = new StringBuilder();
        int start = 0;
        int star;
        while ((star = match.indexOf('*', start)) != -1) {
            // Literal text between stars is quoted, so characters such as . or ( match only
            // themselves. Each (.*) is greedy: match A*:* on path A:b:c captures :b and then c.
            regex.append(Pattern.quote(match.substring(start, star))).append("(.*)");
            start = star + 1;
        }
        // Adds the text after the last star. With no star at all, this is the whole pattern, which
        // then matches only itself.
        regex.append(Pattern.quote(match.substring(start)));
        return regex.toString();
    }
}
