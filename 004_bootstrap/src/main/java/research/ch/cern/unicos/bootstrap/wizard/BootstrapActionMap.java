/*
 * Fills a wizard action map with keyboard-bound actions for the bootstrap's buttons, keyed by id,
 * and exposes a lazily created shared instance. The constructor takes most labels from
 * BootstrapWizardGUI's static getters. Calling those getters initializes BootstrapWizardGUI, so
 * its static block has already replaced the parent's default labels before they are read.
 * getInstance keeps the map in the inherited static WizardActionMap.myself field.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.KeyEvent;

import research.ch.cern.unicos.wizard.actions.KeyboardAction;
import research.ch.cern.unicos.wizard.actions.WizardActionMap;

/**
 * Singleton that manages the actions available on the {@link BootstrapWizardGUI} class.
 * <p>
 * To use it within the bootstrap:
 * 
 * <pre>
 * Get the singleton instance
 * BootstrapActionMap myActionMap = BootstrapActionMap.getInstance();
 * Get the desired action
 * AbstractAction myAction = myActionMap.get("actionId")
 * </pre>
 *
 */
public class BootstrapActionMap extends WizardActionMap {
  private static final long serialVersionUID = -1915212713464261460L;

  /** Update the UAB components action. */
  public static final String UPDATE_ACTION_ID = "updateAction";

  /** Run the bootstrap. */
  public static final String RUN_ACTION_ID = "runAction";

  /** Check bootstrap updates action. */
  public static final String CHECK_UPDATES_ACTION_ID = "checkUpdatesAction";

  /** Install the selected components. */
  public static final String INSTALL_ACTION_ID = "installAction";

  /**
   * Creates a new ActionMap.
   */
  protected BootstrapActionMap() {
    // Call super constructor
    super();

    // The back, next and exit entries use the same action command strings that BootstrapWizardGUI
    // later sets on its buttons, so a button built from either source reports the same command.
    put("backAction",
        new KeyboardAction(BootstrapWizardGUI.getBackButtonText(),
                           null,
                           "BackButtonActionCommand",
                           "Alt-Left arrow",
                           KeyEvent.VK_LEFT));

    put("nextAction",
        new KeyboardAction(BootstrapWizardGUI.getNextButtonText(),
                           null,
                           "NextButtonActionCommand",
                           "Alt-Right arrow",
                           KeyEvent.VK_RIGHT));

    put("exitAction",
        new KeyboardAction(BootstrapWizardGUI.getExitButtonText(),
                           null,
                           "ExitButtonActionCommand",
                           "Alt-F4",
                           java.awt.event.KeyEvent.VK_F4));

    // The update, run and install entries all pass the next button's command string, while their
    // labels and Alt keys differ.
    put(UPDATE_ACTION_ID,
        new KeyboardAction("Check Updates", 
                           null,
                           "NextButtonActionCommand",
                           "Alt-U",
                           KeyEvent.VK_U));

    put(RUN_ACTION_ID,
        new KeyboardAction(BootstrapWizardGUI.RUN_TEXT, 
                           null,
                           "NextButtonActionCommand",
                           "Alt-R",
                           KeyEvent.VK_R));

    // This is the one entry built with a null command string, unlike every other entry here.
    put(CHECK_UPDATES_ACTION_ID,
        new KeyboardAction(BootstrapWizardGUI.UPDATE_TEXT,
                           null,
                           null,
                           "Alt-C",
                           KeyEvent.VK_C));

    put(INSTALL_ACTION_ID,
        new KeyboardAction(BootstrapWizardGUI.INSTALL_TEXT,
                           null,
                           "NextButtonActionCommand",
                           "Alt-I",
                           KeyEvent.VK_I));
  }

  /**
   * Creation is lazy and unsynchronized, so the first caller builds the map. The cast assumes the
   * shared field holds a BootstrapActionMap; a map of another WizardActionMap subclass stored
   * there first makes it throw ClassCastException.
   */
  public static BootstrapActionMap getInstance() {
    if (WizardActionMap.myself == null) {
      WizardActionMap.myself = new BootstrapActionMap();
    }

    return (BootstrapActionMap) WizardActionMap.myself;
  }
}
