package research.ch.cern.unicos.utilities.specs.algorithms.expressions;

/**
 * Thrown when a condition is ill-formed.
 */
public class ExpressionSyntaxException extends Exception {

  /**
   * Fixed so that serialized exceptions stay readable across builds.
   */
  private static final long serialVersionUID = -2307981765044179370L;

  /**
   * @param message
   *          the description of the syntax error
   */
  public ExpressionSyntaxException(final String message) {
    super(message);
  }
}
