/*
 * Builds the generation wizard's window on the shared wizard frame. It adds a bottom bar with
 * back, next and exit buttons plus four configurable navigation buttons, a header showing the
 * current panel with project details, and a mail icon that zips the generated application and
 * sends it on. initComponents creates the widgets first and only then registers the named actions
 * in guiActions, each bound to one button or to the single upgrade dialog. Every navigation button
 * reports clicks to the controller under its own action command. The mail handler archives on a
 * background thread while the feedback dialogs are open, and joins that thread before sending.
 */
package research.ch.cern.unicos.wizard.generation;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.Archiver;
import research.ch.cern.unicos.wizard.AWizardGUI;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonEnabledAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonIconAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonKeyboardActionAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonTextAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonVisibleAction;
import research.ch.cern.unicos.wizard.actions.gui.SetUpgradeDialogResultAction;
import research.ch.cern.unicos.wizard.actions.gui.SetUpgradeDialogStepsAction;
import research.ch.cern.unicos.wizard.actions.gui.SetUpgradeDialogTextAction;
import research.ch.cern.unicos.wizard.actions.gui.SetUpgradeDialogVisibleAction;
import research.ch.cern.unicos.wizard.dialogs.MailFeedbackPanel;
import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;

public class GenerationGUI extends AWizardGUI {

  /**
   * Used together with UABLogger, so archive failures reach both the user report and standard
   * java.util.logging.
   */
  private static final Logger LOGGER = Logger.getLogger(GenerationGUI.class.getName());

  /**
   * These commands let the one controller listener tell the four navigation buttons apart; the
   * same strings are also given to the keyboard actions registered in initGuiActions.
   */
  public static final String NAVIGATION_BUTTON_1_ACTION_COMMAND = "NavigationButton1ActionCommand";
  public static final String NAVIGATION_BUTTON_2_ACTION_COMMAND = "NavigationButton2ActionCommand";
  public static final String NAVIGATION_BUTTON_3_ACTION_COMMAND = "NavigationButton3ActionCommand";
  public static final String NAVIGATION_BUTTON_4_ACTION_COMMAND = "NavigationButton4ActionCommand";
  public static final String GENERATE_TEXT = "Generate";
  public static final String CANCEL_TEXT = " Cancel ";

  public static final Icon GENERATE_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/generate.png");

  /**
   * Step count given to the upgrade dialog when initComponents creates it; setUpgradeDialogSteps
   * can change it later.
   */
  private static final int UPGRADE_STEP_NUMBER = 3;

  protected JPanel navigationPanel;
  protected JButton navigationButton1;
  protected JButton navigationButton2;
  protected JButton navigationButton3;
  protected JButton navigationButton4;
  /**
   * Default preferred size of 130 by 23 pixels for every navigation button;
   * navigationButtonDimension is read in initComponents, so any other value must be assigned
   * before that runs.
   */
  private static final Dimension DEFAULT_NAVIGATION_BUTTON_DIMENSION = new Dimension(130, 23);
  protected Dimension navigationButtonDimension = DEFAULT_NAVIGATION_BUTTON_DIMENSION;

  /**
   * One dialog serves both upgrade and specs repair; it stays null until initComponents calls
   * setUpgradeDialog, which is why the setters below check for null.
   */
  private UpgradeDialog upgradeDialog;

  public GenerationGUI(final IGenerationModel model, final IGenerationController controller) {
    super(model, controller);
  }

  public GenerationGUI(final IGenerationModel model, final IGenerationController controller, final ImageIcon backgroundIcon) {
    super(model, controller, backgroundIcon);
  }

  public GenerationGUI(final IGenerationModel model, final IGenerationController controller, final int mainWidth, final int mainHeight) {
    super(model, controller, mainWidth, mainHeight);
  }

  public GenerationGUI(final IGenerationModel model,
                       final IGenerationController controller,
                       final int mainWidth,
                       final int mainHeight,
                       final ImageIcon backgroundIcon) {
    super(model, controller, mainWidth, mainHeight, backgroundIcon);
  }

  /**
   * Must run after the navigation buttons exist, because each action holds the button it was given
   * and would otherwise capture a null reference. Keys follow navigationButtonN plus Text,
   * Enabled, Icon, Visible or Action, so four buttons times five kinds gives twenty entries.
   */
  private void initGuiActions() {
    guiActions.put("navigationButton1TextProperty", new SetButtonTextAction(navigationButton1));
    guiActions.put("navigationButton2TextProperty", new SetButtonTextAction(navigationButton2));
    guiActions.put("navigationButton3TextProperty", new SetButtonTextAction(navigationButton3));
    guiActions.put("navigationButton4TextProperty", new SetButtonTextAction(navigationButton4));
    guiActions.put("navigationButton1EnabledProperty", new SetButtonEnabledAction(navigationButton1));
    guiActions.put("navigationButton2EnabledProperty", new SetButtonEnabledAction(navigationButton2));
    guiActions.put("navigationButton3EnabledProperty", new SetButtonEnabledAction(navigationButton3));
    guiActions.put("navigationButton4EnabledProperty", new SetButtonEnabledAction(navigationButton4));
    guiActions.put("navigationButton1IconProperty", new SetButtonIconAction(navigationButton1));
    guiActions.put("navigationButton2IconProperty", new SetButtonIconAction(navigationButton2));
    guiActions.put("navigationButton3IconProperty", new SetButtonIconAction(navigationButton3));
    guiActions.put("navigationButton4IconProperty", new SetButtonIconAction(navigationButton4));
    guiActions.put("navigationButton1VisibleProperty", new SetButtonVisibleAction(navigationButton1));
    guiActions.put("navigationButton2VisibleProperty", new SetButtonVisibleAction(navigationButton2));
    guiActions.put("navigationButton3VisibleProperty", new SetButtonVisibleAction(navigationButton3));
    guiActions.put("navigationButton4VisibleProperty", new SetButtonVisibleAction(navigationButton4));
    guiActions.put("navigationButton1ActionProperty",
                   new SetButtonKeyboardActionAction(navigationButton1, NAVIGATION_BUTTON_1_ACTION_COMMAND));
    guiActions.put("navigationButton2ActionProperty",
                   new SetButtonKeyboardActionAction(navigationButton2, NAVIGATION_BUTTON_2_ACTION_COMMAND));
    guiActions.put("navigationButton3ActionProperty",
                   new SetButtonKeyboardActionAction(navigationButton3, NAVIGATION_BUTTON_3_ACTION_COMMAND));
    guiActions.put("navigationButton4ActionProperty",
                   new SetButtonKeyboardActionAction(navigationButton4, NAVIGATION_BUTTON_4_ACTION_COMMAND));
  }

  /**
   * Stores the dialog and registers all eight of its actions so they point at this instance. The
   * upgrade and specs repair keys share the dialog; only the visible and result actions differ, by
   * the mode they pass.
   */
  protected void setUpgradeDialog(final UpgradeDialog dialog) {
    upgradeDialog = dialog;
    guiActions.put("upgradeDialogStepsProperty", new SetUpgradeDialogStepsAction(upgradeDialog));
    guiActions.put("specsRepairDialogStepsProperty", new SetUpgradeDialogStepsAction(upgradeDialog));
    guiActions.put("upgradeDialogVisibleProperty", new SetUpgradeDialogVisibleAction(upgradeDialog, UpgradeDialog.DialogMode.UPGRADE));
    guiActions.put("specsRepairDialogVisibleProperty", new SetUpgradeDialogVisibleAction(upgradeDialog, UpgradeDialog.DialogMode.REPAIR));
    guiActions.put("upgradeDialogDescTextProperty", new SetUpgradeDialogTextAction(upgradeDialog));
    guiActions.put("specsRepairDialogDescTextProperty", new SetUpgradeDialogTextAction(upgradeDialog));
    guiActions.put("upgradeDialogResultProperty", new SetUpgradeDialogResultAction(upgradeDialog, UpgradeDialog.DialogMode.UPGRADE));
    guiActions.put("specsRepairDialogResultProperty", new SetUpgradeDialogResultAction(upgradeDialog, UpgradeDialog.DialogMode.REPAIR));
  }

  /**
   * Initializes all components.
   */
  @Override
  protected void initComponents() {

    // The superclass call comes first so the inherited setup runs before this code adds to
    // composeMail, buttonBox and wizardFrame.
    super.initComponents();

    composeMail.setIcon(COMPOSE_MAIL_ICON);

    composeMail.setToolTipText("Zip and send project to EN-ICE Support");

    composeMail.addMouseListener(new ComposeMailMouseAdapter());

    buttonPanel = new JPanel();
    JSeparator separator = new JSeparator();

    navigationButton1 = new JButton();
    navigationButton2 = new JButton();
    navigationButton3 = new JButton();
    navigationButton4 = new JButton();

    navigationButton1.setPreferredSize(navigationButtonDimension);
    navigationButton2.setPreferredSize(navigationButtonDimension);
    navigationButton3.setPreferredSize(navigationButtonDimension);
    navigationButton4.setPreferredSize(navigationButtonDimension);

    navigationButton1.setActionCommand(NAVIGATION_BUTTON_1_ACTION_COMMAND);
    navigationButton2.setActionCommand(NAVIGATION_BUTTON_2_ACTION_COMMAND);
    navigationButton3.setActionCommand(NAVIGATION_BUTTON_3_ACTION_COMMAND);
    navigationButton4.setActionCommand(NAVIGATION_BUTTON_4_ACTION_COMMAND);

    // All four buttons share the controller as listener, which tells them apart by the action
    // commands set just above.
    navigationButton1.addActionListener(wizardController);
    navigationButton2.addActionListener(wizardController);
    navigationButton3.addActionListener(wizardController);
    navigationButton4.addActionListener(wizardController);

    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(separator, BorderLayout.NORTH);

    // The empty border pads the box by 5 pixels top and bottom and 10 at the sides; back and next
    // sit 10 pixels apart, with a wider 30-pixel gap before exit.
    buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
    buttonBox.add(backButton);
    buttonBox.add(Box.createHorizontalStrut(10));
    buttonBox.add(nextButton);
    buttonBox.add(Box.createHorizontalStrut(30));
    buttonBox.add(exitButton);

    // Lays the navigation buttons out as a 2 by 2 grid: buttons 1 and 2 on the top row, 3 and 4
    // below.
    navigationPanel = new JPanel();
    navigationPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    navigationPanel.add(navigationButton1, constraints);
    constraints.gridx = 1;
    constraints.gridy = 0;
    navigationPanel.add(navigationButton2, constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    navigationPanel.add(navigationButton3, constraints);
    constraints.gridx = 1;
    constraints.gridy = 1;
    navigationPanel.add(navigationButton4, constraints);

    // The navigation grid takes the left edge and the back/next/exit box the right, both under the
    // separator.
    buttonPanel.add(buttonBox, BorderLayout.EAST);
    buttonPanel.add(navigationPanel, BorderLayout.WEST);

    // Keeps the width the layout computed but fixes the bar height at 50 pixels, which leaves room
    // for two rows of 23-pixel buttons.
    Dimension dim = buttonPanel.getPreferredSize();
    buttonPanel.setPreferredSize(new Dimension((int) dim.getWidth(), 50));

    wizardFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    wizardFrame.setResizable(true);

    // Created only after the frame is built, since the dialog is given wizardFrame;
    // setUpgradeDialog also registers the dialog's actions.
    setUpgradeDialog(new UpgradeDialog(wizardFrame, UPGRADE_STEP_NUMBER));

    initGuiActions();
  }

  @Override
  public IGenerationModel getModel() {
    // The cast holds because every constructor takes an IGenerationModel and hands it to the
    // superclass.
    return (IGenerationModel) wizardModel;
  }

  /**
   * This setter and the two below do nothing while no dialog has been set yet.
   */
  protected void setUpgradeDialogSteps(final int steps) {
    if (upgradeDialog == null) {
      return;
    }
    upgradeDialog.setStepNumber(steps);
  }

  protected void setUpgradeDialogMode(final UpgradeDialog.DialogMode mode) {
    if (upgradeDialog == null) {
      return;
    }
    upgradeDialog.setMode(mode);
  }

  protected void setUpgradeDialogVisible(final Boolean value) {
    if (upgradeDialog == null) {
      return;
    }
    upgradeDialog.setVisible(value);
  }

  @Override
  public void setCurrentPanel(final Object id) {
    // Rebuilds the header text and its detail line each time the shown panel changes.
    super.setCurrentPanel(id);

    StringBuilder panelTitleSb = new StringBuilder();
    panelTitleSb.append(getModel().getCurrentPanelDescriptor().getHeaderText());

    final String projectName = getModel().getProjectName();
    final String appName = getModel().getApplicationName();
    final String appVersion = getModel().getApplicationVersion();
    // An empty description becomes a single space; otherwise, for example, "X" becomes "Resources:
    // X ".
    final String resDescription = StringUtils.isEmpty(getModel().getResourcesDescription()) ? " "
                                                                                            : "Resources: " +
                                                                                              getModel().getResourcesDescription() + " ";

    // The project part is added only when all three values are present: header "Step", project
    // "P", application "A" and version "1.0" give "Step: P - A v1.0", while a missing version
    // leaves just "Step".
    if (!StringUtils.isEmpty(projectName) && !StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appVersion)) {
      panelTitleSb.append(": ").append(projectName).append(" - ").append(appName).append(" v").append(appVersion);
    }

    headerLabel.setText(panelTitleSb.toString());
    headerDetail.setText(resDescription);
    // The single-space placeholder counts as blank, so the tooltip is removed instead of showing a
    // space.
    if (StringUtils.isBlank(resDescription)) {
      headerDetail.setToolTipText(null);
    } else {
      headerDetail.setToolTipText(resDescription);
    }
  }

  /**
   * An inner class, so it can reach the enclosing GUI's frame, model and controller.
   */
  class ComposeMailMouseAdapter extends MouseAdapter {

    @Override
    public void mouseEntered(final MouseEvent e) {
      // The cursor is set on the whole frame, so mouseExited must restore the default.
      wizardFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
      wizardFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
      // check if it is already generated
      String applicationPath = getModel().getApplicationPath();
      if (StringUtils.isEmpty(applicationPath) || !new File(applicationPath).exists()) {
        return;
      }

      // get feedback details
      MailFeedbackPanel feedbackPanel = new MailFeedbackPanel();

      // Zip files
      final File[] archivedZip = new File[1];
      // Archiving starts at once so the zip can be built while the user fills in the dialog; the
      // one-element array carries the result out of the lambda, whose captured locals must be
      // effectively final.
      Thread archiveThread = new Thread(() -> {
        File uabProjectZipAttachment = null;
        try {
          uabProjectZipAttachment = Archiver.archiveUabApplication(getModel().getApplicationPath(), "uab_project.zip");
        } catch (IOException e1) {
          String severeMsg = "Unable to generate attachment file.";
          String infoMsg = "Please close the spec file if it is opened and try to recreate the attachment.";
          UABLogger.getLogger().log(Level.SEVERE, severeMsg, e1);
          UABLogger.getLogger().log(Level.INFO, infoMsg);
          LOGGER.log(Level.SEVERE, severeMsg, e1);
          LOGGER.log(Level.INFO, infoMsg);
        } finally {
          // The finally block runs on success and failure alike, so after an IOException the panel
          // receives a null attachment; the panel update is posted to the event thread because
          // Swing components are updated there.
          archivedZip[0] = uabProjectZipAttachment;
          final File attachment = uabProjectZipAttachment;
          SwingUtilities.invokeLater(() -> feedbackPanel.setupAttachment(attachment));
        }
      });
      archiveThread.start();

      // confirm
      while (true) {
        // OK equals YES_OPTION (0) and Cancel is CANCEL_OPTION (2). OK opens the Yes/No
        // confirmation, whose result is the chosen index, so Yes is 0 and sends. No gives 1 and
        // closing it gives -1, and neither equals 2, so the loop shows the feedback dialog again
        // with the user's input still in the panel.
        int result = JOptionPane.showConfirmDialog(wizardFrame,
                                                   feedbackPanel,
                                                   "Feedback",
                                                   JOptionPane.OK_CANCEL_OPTION,
                                                   JOptionPane.PLAIN_MESSAGE);
        // Closing the feedback dialog ends it as Cancel does.
        if (result == JOptionPane.CLOSED_OPTION) {
          break;
        }
        Object[] options = { "Yes", "No" };
        if (result == JOptionPane.YES_OPTION) {
          result = JOptionPane.showOptionDialog(wizardFrame,
                                                "Are you sure you want to send the message?",
                                                "Confirmation",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE,
                                                null,
                                                options,
                                                options[1]);
          if (result == JOptionPane.YES_OPTION) {
            // The send runs on the event thread, so the wait cursor stays until it returns. It
            // first waits for the archiving thread to finish.
            wizardFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
              // join also makes the worker's write to archivedZip visible here; the attachment is
              // set again in case the queued panel update has not run yet.
              archiveThread.join();
            } catch (InterruptedException ie) {
              // Restores the interrupt flag, which catching InterruptedException clears.
              Thread.currentThread().interrupt();
            }
            feedbackPanel.setupAttachment(archivedZip[0]);

            // send e-mail
            ((IGenerationController) wizardController).sendProjectToSupport(feedbackPanel.getFrom(),
                                                                            feedbackPanel.getTo(),
                                                                            feedbackPanel.getBody(),
                                                                            feedbackPanel.getAttachment());
            // The default cursor returns only after sendProjectToSupport returns, and the break
            // ends the dialog loop after a single send.
            wizardFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            break;
          }

        }
        // Reached with 2 only when Cancel was pressed on the feedback dialog, since the Yes/No
        // confirmation never yields 2.
        if (result == JOptionPane.CANCEL_OPTION) {
          break;
        }
      }

    }

  }
}
