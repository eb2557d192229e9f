package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Shows the progress of an installation: a title, a progress bar with the current step and the
 * messages of the repository system in a text pane.
 */
@Service
public class ProgressPanel extends WizardPanel {

  private static final long serialVersionUID = 8817312054915386251L;

  private static final Font HEADER_FONT = new Font("Tahoma", Font.BOLD, 12);

  private static final Font TEXT_FONT = new Font("Tahoma", Font.PLAIN, 12);

  private JLabel titleLabel;

  private JLabel progressLabel;

  private JProgressBar progressBar;

  private JTextPane textPane;

  /**
   * Creates the progress panel.
   */
  public ProgressPanel() {
    initComponents();
  }

  /**
   * Sets the title shown above the progress bar.
   *
   * @param title the title
   */
  public void setTitle(String title) {
    // Unlike the progress setters, this changes the label directly, so it must be called on the
    // event thread.
    titleLabel.setText(title);
  }

  /**
   * Sets the text of the current installation step.
   *
   * @param text the text
   */
  public void setProgressText(String text) {
    // The installer runs on its own thread, so the change is made on the event thread.
    SwingUtilities.invokeLater(() -> progressLabel.setText(text));
  }

  /**
   * Sets the value of the progress bar, from 0 to 100.
   *
   * @param value the value
   */
  public void setProgressValue(int value) {
    // The bar's model clamps the value to its range of 0 to 100, so out-of-range values show as 0
    // or 100.
    SwingUtilities.invokeLater(() -> progressBar.setValue(value));
  }

  /**
   * Shows an indeterminate progress, used while the work still to do is not known.
   */
  public void startProgress() {
    // Percentage text is turned off while the bar animates, since no value is known yet.
    SwingUtilities.invokeLater(() -> {
      progressBar.setIndeterminate(true);
      progressBar.setStringPainted(false);
    });
  }

  /**
   * Shows the progress as a percentage, once the work to do is known.
   */
  public void startPercentageProgress() {
    // Tasks posted with invokeLater run in posting order, so values set after this call appear on
    // the percentage bar.
    SwingUtilities.invokeLater(() -> {
      progressBar.setIndeterminate(false);
      progressBar.setStringPainted(true);
    });
  }

  /**
   * @return the text pane where the messages of the repository system are written
   */
  public JTextPane getTextPane() {
    // This returns the pane itself. Callers off the event thread should post their changes the way
    // the setters above do.
    return textPane;
  }

  private void initComponents() {
    titleLabel = new JLabel();
    progressLabel = new JLabel();
    // With a range of 0 to 100, each value is the percentage itself; for example, 40 shows as 40%.
    progressBar = new JProgressBar(0, 100);
    textPane = new JTextPane();
    JScrollPane textScrollPane = new JScrollPane();

    setPreferredSize(new Dimension(490, 325));

    titleLabel.setFont(HEADER_FONT);
    titleLabel.setText("Installing the selected components");

    progressLabel.setFont(TEXT_FONT);
    // A single space keeps the label's height before the first step is known.
    progressLabel.setText(" ");

    // The user cannot type in the pane, but the text can still be set by code.
    textPane.setEditable(false);
    textScrollPane.setViewportView(textPane);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(titleLabel)
                .addComponent(progressLabel)
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                .addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE))
            .addContainerGap()));
    // The progress bar keeps its preferred height. The text pane starts at 220 pixels and takes
    // any extra height.
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(titleLabel)
            .addGap(12, 12, 12).addComponent(progressLabel).addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.UNRELATED)
            .addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
            .addContainerGap()));
  }
}
