package research.ch.cern.unicos.wizard.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The content of the feedback dialog: the sender and support addresses, the message and the
 * zipped project attached to it, which is set once the archiving thread has made it.
 */
public class MailFeedbackPanel extends JPanel {

  private static final long serialVersionUID = 6407353140211702862L;

  private final JTextField fromField = new JTextField(30);

  private final JTextField toField = new JTextField(30);

  private final JTextArea bodyArea = new JTextArea(8, 30);

  private final JLabel attachmentLabel = new JLabel("Preparing the attachment...");

  /**
   * The field is volatile because setupAttachment is called from the archiving thread while the
   * getters run on the event thread. For the same reason, the label update goes through
   * invokeLater.
   */
  private volatile File attachment;

  /**
   * Builds the panel.
   */
  public MailFeedbackPanel() {
    super(new BorderLayout());
    JPanel fields = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // One constraints object is reused for every cell, so these insets and this anchor apply to
    // all of them.
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.anchor = GridBagConstraints.WEST;

    constraints.gridx = 0;
    constraints.gridy = 0;
    fields.add(new JLabel("From:"), constraints);
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    fromField.setName("from");
    fields.add(fromField, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    // fill and weightx are reset for each label, because the object still holds the previous
    // field's values when the next add copies them.
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    fields.add(new JLabel("To:"), constraints);
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    toField.setName("to");
    fields.add(toField, constraints);

    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    fields.add(new JLabel("Attachment:"), constraints);
    constraints.gridx = 1;
    // The attachment label keeps fill NONE, so it is not stretched like the text fields.
    fields.add(attachmentLabel, constraints);

    bodyArea.setLineWrap(true);
    bodyArea.setWrapStyleWord(true);
    bodyArea.setName("body");
    JScrollPane bodyPane = new JScrollPane(bodyArea);
    bodyPane.setPreferredSize(new Dimension(400, 150));

    add(fields, BorderLayout.NORTH);
    add(new JLabel("Message:"), BorderLayout.WEST);
    add(bodyPane, BorderLayout.SOUTH);
  }

  /**
   * Sets the zipped project to attach; null if it couldn't be made.
   *
   * @param file the zipped project
   */
  public void setupAttachment(final File file) {
    attachment = file;
    // Sizes are whole kilobytes rounded down: 3000 bytes shows as "2 KB" and anything under 1024
    // bytes as "0 KB". The text is built before invokeLater so the event thread only sets it.
    final String text = file == null ? "The project couldn't be zipped." : file.getName() + " (" + (file.length() / 1024) + " KB)";
    SwingUtilities.invokeLater(() -> attachmentLabel.setText(text));
  }

  /** @return the zipped project, null until it is made or if it couldn't be made */
  public File getAttachment() {
    return attachment;
  }

  /** @return the sender address */
  public String getFrom() {
    // The address is trimmed; the message body is returned as typed.
    return fromField.getText().trim();
  }

  /** @return the support address */
  public String getTo() {
    return toField.getText().trim();
  }

  /** @return the message */
  public String getBody() {
    return bodyArea.getText();
  }
}
