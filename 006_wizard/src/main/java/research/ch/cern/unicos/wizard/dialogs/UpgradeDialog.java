package research.ch.cern.unicos.wizard.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog following an application upgrade or a specs repair: showing it blocks the caller
 * until the user closes it. An operation starts when its number of steps is set; each description
 * text received is one step done on the progress bar, and its result lets the user close the
 * dialog (the Close button or the window). Hiding the dialog ends the operation, so a result set
 * while no operation runs is not shown.
 */
public class UpgradeDialog extends JDialog {
  private static final long serialVersionUID = -3016316916262390417L;

  /**
   * What the dialog follows.
   */
  public enum DialogMode {
    /** The upgrade of an application. */
    UPGRADE("Application upgrade", "The application was upgraded successfully.",
            "The application upgrade failed. Please check the log for details."),
    /** The repair of a specs file. */
    REPAIR("Specs file repair", "The specs file was repaired successfully.",
           "The specs file repair failed. Please check the log for details.");

    private final String title;
    private final String successText;
    private final String failureText;

    DialogMode(final String title, final String successText, final String failureText) {
      this.title = title;
      this.successText = successText;
      this.failureText = failureText;
    }

    public String getTitle() {
      return title;
    }

    public String getSuccessText() {
      return successText;
    }

    public String getFailureText() {
      return failureText;
    }
  }

  private final JProgressBar progressBar;
  private final JTextArea descriptionArea;
  private final JLabel resultLabel;
  private final JButton closeButton;
  /**
   * The default mode matches the title given in the constructor.
   */
  private DialogMode mode = DialogMode.UPGRADE;
  /**
   * The flag is volatile so a change made by one thread is seen by the others.
   */
  private volatile boolean running;

  /**
   * Creates the dialog.
   *
   * @param owner the wizard frame
   * @param stepNumber the number of steps of the operation
   */
  public UpgradeDialog(final JFrame owner, final int stepNumber) {
    // The dialog is modal: setVisible(true) blocks the caller until the dialog is hidden.
    super(owner, DialogMode.UPGRADE.getTitle(), true);

    // Constructing the dialog alone starts no operation; running stays false until setStepNumber,
    // so earlier results are ignored.
    progressBar = new JProgressBar(0, stepNumber);
    progressBar.setStringPainted(true);
    descriptionArea = new JTextArea(6, 40);
    descriptionArea.setEditable(false);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    resultLabel = new JLabel(" ");
    closeButton = new JButton("Close");
    // The Close button and the window's close control do nothing until a result arrives.
    closeButton.setEnabled(false);
    // Close goes through the overridden setVisible, which ends the operation and clears the
    // dialog.
    closeButton.addActionListener(e -> setVisible(false));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    JPanel content = new JPanel(new BorderLayout(5, 5));
    content.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    content.add(progressBar, BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane(descriptionArea);
    scrollPane.setBorder(BorderFactory.createEtchedBorder());
    content.add(scrollPane, BorderLayout.CENTER);
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(resultLabel, BorderLayout.CENTER);
    bottom.add(closeButton, BorderLayout.EAST);
    content.add(bottom, BorderLayout.SOUTH);

    setContentPane(content);
    setMinimumSize(new Dimension(450, 250));
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Starts an operation from its first step.
   *
   * @param stepNumber the number of steps of the operation
   */
  public void setStepNumber(final int stepNumber) {
    // The dialog is cleared before the new maximum is set, so a restart begins at step 0 with no
    // text, no result and no way to close it.
    clear();
    progressBar.setMaximum(stepNumber);
    running = true;
  }

  /**
   * Sets what the dialog follows.
   *
   * @param dialogMode the mode
   */
  public void setMode(final DialogMode dialogMode) {
    // Result texts are read in setResult, so changing the mode before the result still picks the
    // right text.
    this.mode = dialogMode;
    setTitle(dialogMode.getTitle());
  }

  /**
   * Adds the description of the step being done and counts it on the progress bar.
   *
   * @param text the description of the step
   */
  public void setDescriptionText(final String text) {
    // A newline is added only between entries, never before the first one.
    if (descriptionArea.getDocument().getLength() > 0) {
      descriptionArea.append("\n");
    }
    descriptionArea.append(text);
    // Each text counts as one step, capped at the maximum: with 4 steps and 6 texts the bar stays
    // at 4.
    progressBar.setValue(Math.min(progressBar.getValue() + 1, progressBar.getMaximum()));
  }

  /**
   * Shows the result of the operation and lets the user close the dialog.
   *
   * @param success whether the operation succeeded
   */
  public void setResult(final boolean success) {
    // Results are ignored before setStepNumber, after the dialog is hidden, and after a first
    // result has been taken.
    if (!running) {
      return;
    }
    running = false;
    if (success) {
      // Success fills the bar even if fewer texts than steps arrived; failure leaves it at the
      // last counted step.
      progressBar.setValue(progressBar.getMaximum());
      resultLabel.setText(mode.getSuccessText());
    } else {
      resultLabel.setText(mode.getFailureText());
    }
    closeButton.setEnabled(true);
    // From now on, closing the window hides the dialog just as the Close button does.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }

  /**
   * Hiding the dialog ends the operation it follows.
   */
  @Override
  public void setVisible(final boolean visible) {
    // For a shown dialog this call blocks, so the reset below runs only when hiding.
    super.setVisible(visible);
    if (!visible) {
      // After hiding, setStepNumber must be called again before a result is accepted.
      running = false;
      clear();
    }
  }

  private void clear() {
    progressBar.setValue(0);
    descriptionArea.setText("");
    resultLabel.setText(" ");
    closeButton.setEnabled(false);
    // Closing the window is blocked again until the next result.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }
}
