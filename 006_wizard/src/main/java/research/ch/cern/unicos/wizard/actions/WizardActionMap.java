package research.ch.cern.unicos.wizard.actions;

import javax.swing.ActionMap;

/**
 * The actions of the wizard buttons by identifier. The subclasses keep their shared instance in
 * {@link #myself}.
 */
public class WizardActionMap extends ActionMap {
  private static final long serialVersionUID = 4396180286312962297L;

  /** The shared instance, created by the subclass' getInstance method. */
  protected static WizardActionMap myself;

  /**
   * Creates an empty action map.
   */
  protected WizardActionMap() {
    super();
  }
}
