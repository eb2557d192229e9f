package research.ch.cern.unicos.userreport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The Class RichTextHandler.
 */
public class RichTextHandler extends Handler {

  /**
   * The default size of the string buffer used to reduce the number of actions on the frame.
   */
  private static final int DEFAULT_BUFFER_SIZE = 1000;

  private static final Logger LOGGER = Logger.getLogger(RichTextHandler.class.getName());

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Handler#close()
   */
  @Override
  public void close() {
    // do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Handler#flush()
   */
  @Override
  public void flush() {
    // do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
   */
  @Override
  public void publish(final LogRecord record) {
    if (!isLoggable(record)) {
      return;
    }

    // Records are dropped silently when there is no report instance or no frame yet.
    final IUserReport userReport = UserReportGenerator.getInstance();
    if (userReport != null) {
      final UserReportFrame frame = userReport.getFrame();

      if (frame != null) {
        // The whole line is assembled before it reaches the frame, so each record costs one
        // insertion.
        final StringBuilder buf = new StringBuilder(DEFAULT_BUFFER_SIZE);
        // replace FINER by DEBUG in UAB log
        final String level =
            "FINER".equalsIgnoreCase(record.getLevel().toString()) ? "DEBUG" : record.getLevel().toString();
        // Unlike HTMLFormatter, the date pattern here is fixed and a space separates the type from
        // the message.
        buf.append("[" + calcDate(record.getMillis()) + "][" + level + "]");
        logMessageType(buf, record.getParameters());
        buf.append(' ').append(record.getMessage()).append('\n');
        // The frame is updated on the Swing event dispatch thread, so publish may be called from
        // any thread.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            try {
              // The record level is passed so the frame can choose the style of the inserted text.
              frame.insertString(record.getLevel(), buf.toString());
            } catch (final BadLocationException e) {
              final String message = "Logs were cleared during writing some messages to log. " + e.toString();
              // The failure is reported at FINER, shown as DEBUG, through the report logger and
              // the class logger.
              UABLogger.getLogger("UABLogger").log(Level.FINER, message, UserReportGenerator.type.UNSPECIFIED);
              LOGGER.log(Level.FINER, message, e);
            }
          }
        });
      }
    }
  }

  /**
   * Log message type.
   * 
   * @param buf
   *          the buffer to append to
   * @param theTypes
   *          the types
   */
  private void logMessageType(final StringBuilder buf, final Object[] theTypes) {
    if ((theTypes != null) && (theTypes.length > 0) && theTypes[0] instanceof UserReportGenerator.type) {
      buf.append(((UserReportGenerator.type)theTypes[0]).toString());
    } else {
      buf.append(UserReportGenerator.type.PROGRAM.toString());
    }

  }

  /**
   * Calc date.
   * 
   * @param millisecs
   *          the millisecs
   * @return the string
   */
  private String calcDate(final long millisecs) {
    // A fresh formatter per call avoids sharing SimpleDateFormat's mutable state between threads.
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    final Date resultdate = new Date(millisecs);
    return dateFormat.format(resultdate);
  }
}
