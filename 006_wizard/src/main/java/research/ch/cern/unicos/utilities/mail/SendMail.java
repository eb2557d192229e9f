package research.ch.cern.unicos.utilities.mail;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mails over SMTP. The server is the one of the standard JavaMail settings given as system
 * properties: mail.smtp.host and mail.smtp.port.
 */
public final class SendMail {

  private static final Logger LOGGER = Logger.getLogger(SendMail.class.getName());

  private SendMail() {
  }

  /**
   * Sends a mail with attachments.
   *
   * @param from the sender address
   * @param to the recipient addresses, separated by commas
   * @param subject the subject
   * @param body the text of the message
   * @param attachments the files to attach; null ones are skipped
   * @throws MessagingException if the mail can't be built or sent
   */
  public static void send(final String from, final String to, final String subject, final String body, final File[] attachments)
      throws MessagingException {
    Properties properties = new Properties();
    // Copies the system properties, so the session sees mail.smtp.host and mail.smtp.port without
    // the System properties being changed.
    properties.putAll(System.getProperties());
    Session session = Session.getInstance(properties);

    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress(from));
    // Splits the comma-separated list. A malformed address throws AddressException, which is a
    // MessagingException.
    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
    message.setSubject(subject);
    message.setSentDate(new Date());

    Multipart multipart = new MimeMultipart();
    MimeBodyPart textPart = new MimeBodyPart();
    // A null body is sent as empty text.
    textPart.setText(body == null ? "" : body);
    multipart.addBodyPart(textPart);

    if (attachments != null) {
      for (File attachment : attachments) {
        if (attachment == null) {
          continue;
        }
        MimeBodyPart filePart = new MimeBodyPart();
        try {
          filePart.attachFile(attachment);
        } catch (IOException e) {
          // One unreadable file aborts the whole mail before anything is sent.
          throw new MessagingException("The file " + attachment.getAbsolutePath() + " can't be attached: " + e.getMessage(), e);
        }
        multipart.addBodyPart(filePart);
      }
    }
    message.setContent(multipart);

    LOGGER.log(Level.FINE, "Sending a mail to " + to + " through " + properties.getProperty("mail.smtp.host") + ":"
        + properties.getProperty("mail.smtp.port"));
    // Connects, sends and closes in one blocking call.
    Transport.send(message);
  }
}
