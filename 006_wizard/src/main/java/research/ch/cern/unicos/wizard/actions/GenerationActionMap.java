package research.ch.cern.unicos.wizard.actions;

import java.awt.event.KeyEvent;

import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.AWizardGUI;

/**
 * The actions the generation wizard gives its Next button: next, or generate before a generation
 * step.
 */
public class GenerationActionMap extends WizardActionMap {
  private static final long serialVersionUID = -6700566906707418231L;

  /** The text of the generate action. */
  private static final String GENERATE_TEXT = "Generate";

  /**
   * Creates the map.
   */
  protected GenerationActionMap() {
    super();
    // Both actions use the Next command, so the controller handles Generate exactly as Next. Only
    // the text, icon, tooltip and Alt key differ.
    put("nextAction", new KeyboardAction(AWizardGUI.getDefaultNextButtonString(), AWizardGUI.NEXT_ICON,
                                         AWizardController.NEXT_BUTTON_ACTION_COMMAND, "Alt-Right arrow",
                                         KeyEvent.VK_RIGHT));
    put("generateAction", new KeyboardAction(GENERATE_TEXT,
                                             AWizardGUI.loadIcon("/research/ch/cern/unicos/wizard/icons/generate.png"),
                                             AWizardController.NEXT_BUTTON_ACTION_COMMAND, "Alt-G", KeyEvent.VK_G));
  }

  /**
   * Lazily creates the shared instance.
   *
   * @return the shared instance
   */
  public static GenerationActionMap getInstance() {
    // Any other map held in the shared field, including a plain WizardActionMap, is replaced.
    // Later calls then return this one.
    if (!(WizardActionMap.myself instanceof GenerationActionMap)) {
      WizardActionMap.myself = new GenerationActionMap();
    }
    return (GenerationActionMap) WizardActionMap.myself;
  }
}
