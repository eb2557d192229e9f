/*
 * Builds a wizard from anonymous subclasses of the model, controller, GUI and AWizard, registers
 * two linked panels, FIRST and SECOND, and drives the Back and Next buttons. Each Swing call runs
 * through invokeAndWait, so the assertions that follow see the state after the event was handled.
 * RecordingDescriptor appends to a shared list, which lets the tests check the order of the
 * display and hide callbacks. The tests are skipped, not failed, where no display exists.
 */
package research.ch.cern.unicos.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import research.ch.cern.unicos.wizard.actions.GenerationActionMap;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The wizard window moves between its registered panels with the Back and Next buttons.
 */
public class AWizardGUITest {

  /**
   * Filled by every RecordingDescriptor in call order across both panels.
   */
  private final List<String> calls = new ArrayList<>();

  private AWizardModel model;
  private AWizardGUI gui;
  private IWizard wizard;

  /** A panel descriptor recording when it is shown and hidden. */
  private class RecordingDescriptor extends WizardPanelDescriptor {
    RecordingDescriptor(final String id, final String back, final String next) {
      super(id, new WizardPanel());
      // A null back or next identifier means the panel has no neighbour on that side, and the
      // tests expect the matching button to be disabled.
      setBackPanelIdentifier(back);
      setNextPanelIdentifier(next);
      setHeaderDesc("Description of " + id);
    }

    @Override
    public void aboutToDisplayPanel() {
      calls.add("display " + getPanelDescriptorIdentifier());
    }

    @Override
    public void aboutToHidePanel() {
      calls.add("hide " + getPanelDescriptorIdentifier());
    }
  }

  @Before
  public void setUp() throws Exception {
    Assume.assumeFalse("The wizard window needs a display", GraphicsEnvironment.isHeadless());
    SwingUtilities.invokeAndWait(() -> {
      model = new AWizardModel() {
      };
      gui = new AWizardGUI(model, new AWizardController() {
      }) {
      };
      // The first test expects AWizard.getWizardManager() to return this instance just after
      // construction, with no explicit registration.
      wizard = new AWizard() {
        @Override
        public IWizardGUI getWizardGUI() {
          return gui;
        }

        @Override
        public IWizardModel getWizardModel() {
          return model;
        }

        @Override
        public String getId() {
          return "test";
        }

        @Override
        public void start() {
          gui.showDialog();
        }
      };
      // This is a static setter, so each setUp sets it again with that test's GUI.
      WizardPanelDescriptor.setWizard(gui);
      gui.registerWizardPanel("FIRST", new RecordingDescriptor("FIRST", null, "SECOND"));
      gui.registerWizardPanel("SECOND", new RecordingDescriptor("SECOND", "FIRST", null));
    });
  }

  @After
  public void tearDown() throws Exception {
    if (gui != null) {
      // The null check covers setUp ending early, as under the headless assumption.
      SwingUtilities.invokeAndWait(() -> gui.getFrame().dispose());
    }
  }

  @Test
  public void nextAndBackMoveBetweenThePanels() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      assertSame(wizard, AWizard.getWizardManager());
      // The current panel is chosen before the dialog is shown.
      gui.setCurrentPanel("FIRST");
      gui.showDialog();
    });
    assertEquals("FIRST", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    assertFalse(gui.backButton.isEnabled());
    assertTrue(gui.nextButton.isEnabled());
    assertEquals("Description of FIRST", gui.headerDesc.getText());
    // isShowing is true only once the frame is visible, which requires the showDialog call above.
    assertTrue(model.getCurrentPanelDescriptor().getPanelComponent().isShowing());

    SwingUtilities.invokeAndWait(() -> gui.nextButton.doClick());
    assertEquals("SECOND", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    assertTrue(gui.backButton.isEnabled());
    assertFalse(gui.nextButton.isEnabled());
    assertTrue(model.getCurrentPanelDescriptor().getPanelComponent().isShowing());

    SwingUtilities.invokeAndWait(() -> gui.backButton.doClick());
    assertEquals("FIRST", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    // Each move hides the old panel before it displays the new one, and every visit calls display
    // again.
    assertEquals(List.of("display FIRST", "hide FIRST", "display SECOND", "hide SECOND", "display FIRST"), calls);
  }

  @Test
  public void panelRulesAndActionsApplyToTheButtons() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      gui.setCurrentPanel("FIRST");
      // A panel may give the Next button another action: the button takes its text but keeps the
      // command the controller knows.
      model.setNextFinishButtonAction(GenerationActionMap.getInstance().get("generateAction"));
    });
    JButton next = gui.nextButton;
    assertEquals("Generate", next.getText());
    // Clicking still reaches the controller's Next handling, whatever text the action gives the
    // button.
    assertEquals(AWizardController.NEXT_BUTTON_ACTION_COMMAND, next.getActionCommand());

    // An unknown panel is not shown and the buttons keep the current panel rules
    SwingUtilities.invokeAndWait(() -> gui.setCurrentPanel("UNKNOWN"));
    // The current panel and its enabled Next button stay as they were.
    assertEquals("FIRST", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    assertTrue(next.isEnabled());

    // Showing a panel again resets the buttons to its rules
    SwingUtilities.invokeAndWait(() -> gui.setCurrentPanel("FIRST"));
    // The "Generate" text set by the action is replaced by the default text.
    assertEquals(AWizardGUI.getDefaultNextButtonString(), next.getText());
  }
}
