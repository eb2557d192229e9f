package research.ch.cern.unicos.wizard;

/**
 * Exception raised by the wizard when an action on its panels (for example moving to the next
 * panel) cannot be carried out. Besides its message it may carry a hint telling the user what to
 * do about it.
 */
public class WizardException extends Exception {
  /**
   * Kept fixed so serialized exceptions stay readable across builds.
   */
  private static final long serialVersionUID = 5211904207392531861L;

  /** What the user can do about the problem, or null. */
  private final String hint;

  /**
   * Creates the exception with a message and no hint.
   *
   * @param message the detail message
   */
  public WizardException(final String message) {
    // A null hint means there is nothing to suggest, and getHint then returns null.
    this(message, null);
  }

  /**
   * Creates the exception with a message and a hint.
   *
   * @param message the detail message
   * @param hint what the user can do about the problem
   */
  public WizardException(final String message, final String hint) {
    super(message);
    this.hint = hint;
  }

  /**
   * @return what the user can do about the problem, or null
   */
  public String getHint() {
    return hint;
  }
}
