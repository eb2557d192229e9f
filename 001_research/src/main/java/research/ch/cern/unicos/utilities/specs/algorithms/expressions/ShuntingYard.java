package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Turns one condition into postfix order with the shunting-yard algorithm.
 * <p>
 * A comparison ('#Attribute#' operator 'Value') is one operand: its three tokens go to the output
 * in the order they are written. Only the logical operators 'and', 'or', 'not' and the parentheses
 * are reordered, with 'not' binding tighter than 'and', and 'and' tighter than 'or'. For example
 * <code>'#A#' = 'x' and not ('#B#' contains 'y' or '#C#' = 'z')</code> gives
 * <code>'#A#' = 'x' '#B#' contains 'y' '#C#' = 'z' or not and</code>.
 * </p>
 * <p>
 * 'not' written in the operator place of a comparison is joined with the following operator into
 * one token, e.g. <code>'#A#' not contains 'x'</code> gives the operator token "not contains".
 * </p>
 */
public class ShuntingYard {

  private static final String AND = "and";
  private static final String OR = "or";
  private static final String NOT = "not";
  private static final String OPEN = "(";
  private static final String CLOSE = ")";
  private static final char QUOTE = '\'';

  /** What the next token of a condition must be. */
  private enum Expected {
    /** a comparison's lvalue, 'not' or '(' */
    OPERAND,
    /** the operator of a comparison */
    COMPARISON_OPERATOR,
    /** the rvalue of a comparison */
    RVALUE,
    /** 'and', 'or' or ')' */
    LOGICAL_OPERATOR
  }

  /**
   * Converts a condition into its postfix tokens. Logical operators are recognised in any letter
   * case and given in lower case.
   * 
   * @param condition
   *          the condition, without top-level commas
   * @return the tokens in postfix order
   * @throws ExpressionSyntaxException
   *           if a quote or a parenthesis is not closed, or a token is missing or misplaced
   */
  public List<String> process(final String condition) throws ExpressionSyntaxException {
    // Tokenizing comes first, so an unclosed quote is reported before any grammar error.
    final List<String> tokens = this.tokenize(condition);
    final List<String> output = new ArrayList<>();
    // Holds only 'not', 'and', 'or' in lower case, and '('.
    final Deque<String> operators = new LinkedList<>();

    // The expected token kind drives a small state machine; a condition starts with an operand.
    Expected expected = Expected.OPERAND;
    for (int i = 0; i < tokens.size(); i++) {
      final String token = tokens.get(i);
      // Only keywords are matched in lower case; tokens go to the output as written.
      // Locale.ENGLISH keeps the case mapping independent of the default locale.
      final String keyword = token.toLowerCase(Locale.ENGLISH);

      switch (expected) {
        case OPERAND:
          if (NOT.equals(keyword) || OPEN.equals(token)) {
            // 'not' and '(' leave an operand still expected, e.g. "not (not 'x' = 'y')".
            operators.push(keyword);
          } else if (this.isLogicalOperator(keyword) || CLOSE.equals(token)) {
            throw new ExpressionSyntaxException("A comparison is missing before '" + token + "'.");
          } else {
            // Any other token, quoted or not, is taken as the lvalue of a comparison.
            output.add(token);
            expected = Expected.COMPARISON_OPERATOR;
          }
          break;

        case COMPARISON_OPERATOR:
          if (this.isParenthesis(token)) {
            throw new ExpressionSyntaxException("The operator of the comparison is missing before '" + token + "'.");
          }
          if (AND.equals(keyword) || OR.equals(keyword)) {
            throw new ExpressionSyntaxException("Logical operator is not allowed in this position: " + token);
          }
          // "not" followed by an operator word is one composed operator, e.g. "not contains".
          if (NOT.equals(keyword)) {
            if ((i + 1 >= tokens.size()) || !this.isWord(tokens.get(i + 1))) {
              throw new ExpressionSyntaxException("The operator 'not' must be used with another operator.");
            }
            // Skips the operator word just joined with 'not'.
            i++;
            // The composed token keeps the letter case as written, e.g. "NOT contains".
            output.add(token + " " + tokens.get(i));
          } else {
            output.add(token);
          }
          expected = Expected.RVALUE;
          break;

        case RVALUE:
          // A quoted 'and' keeps its quotes, so it is a value here, not a keyword.
          if (this.isParenthesis(token) || this.isLogicalOperator(keyword)) {
            throw new ExpressionSyntaxException("The value of the comparison is missing before '" + token + "'.");
          }
          output.add(token);
          expected = Expected.LOGICAL_OPERATOR;
          break;

        default:
          if (AND.equals(keyword) || OR.equals(keyword)) {
            // Operators of higher or equal precedence are applied first (left associativity).
            while (!operators.isEmpty() && !OPEN.equals(operators.peek())
                && (this.getPrecedence(operators.peek()) >= this.getPrecedence(keyword))) {
              output.add(operators.pop());
            }
            operators.push(keyword);
            expected = Expected.OPERAND;
          } else if (CLOSE.equals(token)) {
            while (!operators.isEmpty() && !OPEN.equals(operators.peek())) {
              output.add(operators.pop());
            }
            if (operators.isEmpty()) {
              throw new ExpressionSyntaxException("The condition has a ')' without its '('.");
            }
            // Drops the '('; a closed group acts as an operand, so a logical operator or ')' is
            // still expected.
            operators.pop();
          } else {
            throw new ExpressionSyntaxException("A logical operator ('and', 'or') is missing before '" + token + "'.");
          }
          break;
      }
    }

    // An empty or blank condition, or one ending after a comparison's lvalue or operator, or after
    // 'and', 'or', 'not' or '(', stops here.
    if (expected != Expected.LOGICAL_OPERATOR) {
      throw new ExpressionSyntaxException("The condition is incomplete: " + condition);
    }

    while (!operators.isEmpty()) {
      final String operator = operators.pop();
      // A '(' left on the stack was never matched by a ')'.
      if (OPEN.equals(operator)) {
        throw new ExpressionSyntaxException("The condition has a '(' without its ')'.");
      }
      output.add(operator);
    }
    return output;
  }

  /**
   * Splits a condition into parentheses, quoted values (quotes kept, a quote preceded by a
   * backslash does not close the value) and words separated by spaces, parentheses or quotes.
   */
  private List<String> tokenize(final String condition) throws ExpressionSyntaxException {
    final List<String> tokens = new ArrayList<>();
    final int length = condition.length();
    int i = 0;
    while (i < length) {
      final char c = condition.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if ((c == '(') || (c == ')')) {
        tokens.add(String.valueOf(c));
        i++;
      } else if (c == QUOTE) {
        // Searches from after the opening quote; a quote preceded by a backslash does not close
        // the value.
        final int end = this.findClosingQuote(condition, i + 1);
        if (end < 0) {
          throw new ExpressionSyntaxException("The closing ''' is missing in: " + condition.substring(i));
        }
        // The token keeps both quotes and any backslashes, e.g. 'it\'s' stays as written.
        tokens.add(condition.substring(i, end + 1));
        i = end + 1;
      } else {
        final int start = i;
        // The first character is a word character, so each word has at least one character and the
        // loop always advances; e.g. a'b' splits into a and 'b'.
        while ((i < length) && this.isWordCharacter(condition.charAt(i))) {
          i++;
        }
        tokens.add(condition.substring(start, i));
      }
    }
    return tokens;
  }

  private int findClosingQuote(final String condition, final int from) {
    for (int i = from; i < condition.length(); i++) {
      // i - 1 is at least the opening quote, so the index is in range. A value cannot end with a
      // backslash, since its closing quote would count as escaped.
      if ((condition.charAt(i) == QUOTE) && (condition.charAt(i - 1) != '\\')) {
        return i;
      }
    }
    return -1;
  }

  private boolean isWordCharacter(final char c) {
    return !Character.isWhitespace(c) && (c != '(') && (c != ')') && (c != QUOTE);
  }

  private boolean isWord(final String token) {
    // Tokens are never empty, so charAt(0) cannot fail.
    return !this.isParenthesis(token) && (token.charAt(0) != QUOTE);
  }

  private boolean isLogicalOperator(final String keyword) {
    return AND.equals(keyword) || OR.equals(keyword) || NOT.equals(keyword);
  }

  private boolean isParenthesis(final String token) {
    return OPEN.equals(token) || CLOSE.equals(token);
  }

  /**
   * '(' never reaches here because the loops stop at it; only 'or' falls through to 1.
   */
  private int getPrecedence(final String operator) {
    if (NOT.equals(operator)) {
      return 3;
    }
    if (AND.equals(operator)) {
      return 2;
    }
    return 1;
  }
}
