/*
 * Turns a condition string into an Expression tree that device instances can be evaluated against.
 * parse splits the text at commas outside single quotes and trims each part. The ShuntingYard then
 * turns each part into a token list, which is rebuilt into comparison and logical expressions.
 * Finally the parts are joined with AND. Each call builds its own parser instance, which holds the
 * original text and method name only so that a syntax error can be reported in full before it is
 * rethrown.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.AExpressionOperator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.ALogicalOperator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.AndOperator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.NotOperator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.Operator;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.OperatorFactory;
import research.ch.cern.unicos.utilities.specs.algorithms.operators.WrongOperatorException;

/**
 * Converts a string with conditions into a set of expressions.
 */
public final class ExpressionsParser {

  private final String originalConditions;
  private final String methodName;
  /**
   * Reused for every comma-separated part within one parse call; nothing is shared between calls
   * because each call creates a new parser.
   */
  private final ShuntingYard conditionStack = new ShuntingYard();

  private static final int BUFFER_SIZE = 1024;
  /**
   * A comparison is exactly an lvalue, an operator and an rvalue, collected in that order.
   */
  private static final int EXPRESSION_TOKENS = 3;
  /**
   * Shortest accepted LValue: quote, #, one character, #, quote, as in '#A#'.
   */
  private static final int MIN_LVALUE_LENGTH = 5;

  private static final String LVALUE_SYNTAX_EXAMPLE = "LValue's syntax example: '#DeviceIdentification:Name#'";
  private static final String RVALUE_SYNTAX_EXAMPLE = "RValue's syntax example: 'ExpectedValue'";

  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(ExpressionsParser.class.getName());

  private ExpressionsParser(final String conds, final String method) {
    this.originalConditions = conds;
    this.methodName = method;
  }

  /**
   * Parse the input condition and return an {@link Expression} representing it.
   * 
   * @param conds
   *          the condition to be parsed
   * @param methodName
   *          the method name to show on error
   * @return an Expression object representing the input condition
   * @throws ExpressionSyntaxException
   *           if the input condition's syntax contains an error
   */
  public static Expression parse(final String conds, final String methodName) throws ExpressionSyntaxException {

    if (StringUtils.isEmpty(conds) || StringUtils.isEmpty(conds.trim())) {
      return new TrueExpression();
    }

    final ExpressionsParser parser = new ExpressionsParser(conds, methodName);

    final List<String> conditions = parser.splitConditionsByComma(conds);
    final Expression[] expressions = new Expression[conditions.size()];

    try {
      for (int i = 0; i < conditions.size(); i++) {
        final String fullCondition = conditions.get(i).trim();

        // Trimming here keeps spaces around commas away from the quote and # checks on each token.
        final List<String> stackResult = parser.conditionStack.process(fullCondition);
        expressions[i] = parser.convertStackToExpression(stackResult);
      }
    } catch (final ExpressionSyntaxException e) {
      // On the first failing part the error is written to the user report and then rethrown, so
      // later parts are never parsed.
      parser.showError(e);
      throw e;
    }

    // With parts p0, p1 and p2 the result is p0 AND (p1 AND p2).
    return parser.combineExpressions(expressions, 0);
  }

  /**
   * Splits only at commas outside single quotes and keeps the quotes in each piece. Example: '#A#'
   * = 'x,y', '#B#' = 'z' gives two pieces, the first ending in 'x,y'. Two commas in a row yield an
   * empty piece, but a trailing comma adds none, because the last buffer is kept only when it is
   * non-empty.
   */
  private List<String> splitConditionsByComma(final String conditions) {
    final StringBuilder sb = new StringBuilder(ExpressionsParser.BUFFER_SIZE);
    final List<String> conditionResult = new ArrayList<>();

    boolean inQuotes = false;

    final int length = conditions.length();
    for (int i = 0; i < length; i++) {
      final char c = conditions.charAt(i);

      if ((c == ',') && !inQuotes) {
        // comma is not in a quote: split here
        conditionResult.add(sb.toString());
        sb.delete(0, sb.length());
      } else if ((c == '\'') && !this.isCharacterEscaped(conditions, i)) {
        // single quote not escaped: toggle the boolean variable
        inQuotes = !inQuotes;
        sb.append(c);
      } else {
        sb.append(c);
      }
    }
    if (sb.length() > 0) {
      conditionResult.add(sb.toString());
    }
    return conditionResult;
  }

  /**
   * Recurses once per element, so the tree depth equals the number of parts. parse always passes a
   * non-empty array, since any non-empty string yields at least one piece.
   */
  private Expression combineExpressions(final Expression[] expressions, final int startIndex) {

    if (expressions.length == (startIndex + 1)) {
      return expressions[startIndex];
    }

    final Expression lvalue = expressions[startIndex];
    final Expression rvalue = this.combineExpressions(expressions, startIndex + 1);
    return new LogicalBinaryExpression(lvalue, rvalue, AndOperator.getInstance());
  }

  /**
   * Consumes tokens in postfix order. Plain tokens queue up until three of them form a comparison,
   * which is pushed as an expression. The tokens and and or pop two expressions and not pops one,
   * and each pushes the combined result. Example: '#A#' = 'x' '#B#' != 'y' or yields (A = x) or (B
   * != y). Logical tokens are recognised here only in lower case.
   */
  private Expression convertStackToExpression(final List<String> stack) throws ExpressionSyntaxException {

    final Deque<String> temp = new LinkedList<>();
    final Deque<Expression> expressions = new LinkedList<>();

    for (final String token : stack) {
      if ("and".equals(token) || "or".equals(token)) {

        // Combine the two last expressions with the logical operator
        final Expression rvalue = this.popExpression(expressions);
        final Expression lvalue = this.popExpression(expressions);
        final Operator op = this.getOperator(token, false);
        final Expression e = new LogicalBinaryExpression(lvalue, rvalue, (ALogicalOperator) op);
        expressions.push(e);
      } else if ("not".equals(token)) {
        Expression expression = this.popExpression(expressions);
        expression = new LogicalUnaryExpression(expression, NotOperator.getInstance());
        expressions.push(expression);
      } else {
        // add appends at the tail while pop takes from the head, so the three tokens leave in the
        // order they arrived.
        temp.add(token);
      }

      // This is checked after every token, but logical tokens never enter temp, so it fires only
      // when a third plain token arrives.
      if (temp.size() == ExpressionsParser.EXPRESSION_TOKENS) {
        final String lvalue = temp.pop();
        final String operator = temp.pop();
        final String rvalue = temp.pop();

        expressions.push(this.instantiateExpression(lvalue, operator, rvalue));
      }
    }

    // Exactly one expression must remain. An empty stack throws here; leftover expressions, or one
    // or two unused plain tokens, throw below.
    final Expression result = this.popExpression(expressions);
    // If the stacks are not empty there was an error.
    if ((!expressions.isEmpty()) || !temp.isEmpty()) {
      throw new ExpressionSyntaxException("The condition syntax is wrong.");
    }
    return result;
  }

  /**
   * Turns a missing operand, such as a leading and or not, into a syntax error instead of letting
   * the deque throw NoSuchElementException.
   */
  private Expression popExpression(final Deque<Expression> expressions) throws ExpressionSyntaxException {
    if (expressions.isEmpty()) {
      throw new ExpressionSyntaxException("The condition syntax is wrong.");
    }
    return expressions.pop();
  }

  /**
   * Verifies if the character at the given position in the given string is escaped or not.
   * 
   * @param str
   *          the string to verify
   * @param index
   *          the index of the character in the string
   * @return true if the character is escaped, false otherwise
   */
  private boolean isCharacterEscaped(final String str, final int index) {
    // if index is zero we're in the front of the string therefore it's not escaped
    if (index == 0) {
      return false;
    }

    // the character is escaped if the character before is a \
    return str.charAt(index - 1) == '\\';
  }

  /**
   * The LValue is checked before the operator and the operator before the RValue, which decides
   * which error message the user sees first; a logical operator is rejected in the middle slot.
   */
  private Expression instantiateExpression(final String lvalue, final String op, final String rvalue) throws ExpressionSyntaxException {

    final String leftValue = this.parseLValue(lvalue);
    final Operator operator = this.getOperator(op, true);
    final String rightValue = this.parseRValue(rvalue);

    return new BooleanExpression(leftValue, rightValue, (AExpressionOperator) operator);
  }

  /**
   * Needs a non-empty string, since it reads index 0. The last character must not be escaped, so
   * 'abc\' does not count as quoted. A one-character string matches itself at both ends, which is
   * why the callers enforce minimum lengths first.
   */
  private boolean checkFirstAndLastCharacters(final String str, final char car) {

    final char firstChar = str.charAt(0);
    final int lastPos = str.length() - 1;
    final char lastChar = str.charAt(lastPos);

    if ((firstChar == car) && (lastChar == car) && !this.isCharacterEscaped(str, lastPos)) {
      return true;
    }
    return false;
  }

  private String parseLValue(final String lvalue) throws ExpressionSyntaxException {

    String result = lvalue;

    // Example: '#DeviceIdentification:Name#' passes the length check and loses its quotes here,
    // then its # signs below, giving DeviceIdentification:Name.
    if ((lvalue.length() >= ExpressionsParser.MIN_LVALUE_LENGTH) && this.checkFirstAndLastCharacters(result, '\'')) {
      result = result.substring(1, result.length() - 1);
    } else {
      throw new ExpressionSyntaxException("The syntax of the condition's LValue is wrong ('''"
          + " character missing). " + ExpressionsParser.LVALUE_SYNTAX_EXAMPLE);
    }

    // Checking for the values between '
    if (this.checkFirstAndLastCharacters(result, '#')) {
      // Rejects any single quote between the # signs, escaped or not.
      if (result.indexOf('\'') < 0) {
        result = result.substring(1, result.length() - 1);
      } else {
        throw new ExpressionSyntaxException("The syntax of the condition's LValue is wrong. "
            + ExpressionsParser.LVALUE_SYNTAX_EXAMPLE);
      }
    } else {
      throw new ExpressionSyntaxException("The syntax of the condition's LValue is wrong"
          + " ('#' character missing). " + ExpressionsParser.LVALUE_SYNTAX_EXAMPLE);
    }

    return result;
  }

  private String parseRValue(final String rvalue) throws ExpressionSyntaxException {

    String result = rvalue;
    final int length = result.length();

    // Two characters is the minimum: the empty quoted value '' is accepted and yields an empty
    // string.
    if (result.length() <= 1) {
      throw new ExpressionSyntaxException("The syntax of the condition's RValue is wrong. "
          + ExpressionsParser.RVALUE_SYNTAX_EXAMPLE);
    }

    if (this.checkFirstAndLastCharacters(result, '\'')) {
      result = result.substring(1, length - 1);

      // Inner quotes must be escaped with a backslash, and they are unescaped afterwards, so
      // 'it\'s' becomes it's.
      if (this.hasUnescapedQuotes(result)) {
        throw new ExpressionSyntaxException("The syntax of the condition's RValue is wrong. "
            + ExpressionsParser.RVALUE_SYNTAX_EXAMPLE);
      }

      result = result.replace("\\'", "'");
    } else {
      throw new ExpressionSyntaxException("The syntax of the condition's RValue is wrong"
          + " (''' character missing). " + ExpressionsParser.RVALUE_SYNTAX_EXAMPLE);
    }

    return result;
  }

  private boolean hasUnescapedQuotes(final String str) {

    final int length = str.length();
    for (int i = 0; i < length; i++) {
      final char c = str.charAt(i);
      if ((c == '\'') && !this.isCharacterEscaped(str, i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Maps the token through OperatorFactory. An unknown token is logged with its stack trace and
   * rethrown as a syntax error carrying the factory's message. When checkLogicalOperator is set,
   * logical operators are rejected, because only a comparison operator may stand between an LValue
   * and an RValue.
   */
  private Operator getOperator(final String op, final boolean checkLogicalOperator) throws ExpressionSyntaxException {
    Operator operator;
    try {
      operator = OperatorFactory.getOperator(op);
    } catch (final WrongOperatorException e) {
      final String message = "Wrong operator: " + op;
      ExpressionsParser.LOGGER.log(Level.SEVERE, message, e);
      throw new ExpressionSyntaxException(e.getMessage());
    }

    if (checkLogicalOperator && (operator instanceof ALogicalOperator)) {
      throw new ExpressionSyntaxException("Logical operator is not allowed in this position");
    }
    return operator;
  }

  /**
   * Writes the failing method name with the full original condition string, then the specific
   * error, then fixed syntax help, all under the PROGRAM report type.
   */
  private void showError(final ExpressionSyntaxException e) {

    final String message = "The condition specified in the " + this.methodName + "() method has a syntax error: " + this.originalConditions;
    ExpressionsParser.UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
    ExpressionsParser.UABLOGGER.log(Level.SEVERE, e.getMessage(), UserReportGenerator.type.PROGRAM);
    ExpressionsParser.UABLOGGER.log(Level.INFO, "The correct syntax to speficy conditions is: '#DeviceAttribute#'"
        + " <operator> 'DesiredValue' ", UserReportGenerator.type.PROGRAM);
    ExpressionsParser.UABLOGGER.log(Level.INFO, "The available operators are: 'contains', 'endsWith'"
        + ", 'matches', 'startsWith', '=', '!='", UserReportGenerator.type.PROGRAM);
    ExpressionsParser.UABLOGGER.log(Level.INFO, "The available logical operators are: 'and', 'or', 'not'",
        UserReportGenerator.type.PROGRAM);
  }
}
