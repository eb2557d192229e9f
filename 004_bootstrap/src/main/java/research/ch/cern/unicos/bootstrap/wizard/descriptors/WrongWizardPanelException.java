/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

public class WrongWizardPanelException extends Exception
{
  private static final long serialVersionUID = 6667378120710160171L;

  public WrongWizardPanelException(String msg)
  {
    super(msg);
  }
}
