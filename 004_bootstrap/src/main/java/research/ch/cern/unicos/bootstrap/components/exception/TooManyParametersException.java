/*
 * Checked exception that carries a set of extra parameter names, stored as given and returned by
 * its getter; it sets no message.
 */
package research.ch.cern.unicos.bootstrap.components.exception;

import java.util.Set;

public class TooManyParametersException extends Exception {

  private static final long serialVersionUID = -6221774590049877915L;

  private final Set<String> extraParameters;

  public TooManyParametersException(final Set<String> extraParams) {
    this.extraParameters = extraParams;
  }
  
  public Set<String> getExtraParameters() {
    return this.extraParameters;
  }
  
}
