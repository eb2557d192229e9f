/*
 * Turns java.util.logging records into HTML for a log file: getHead writes the page start and one
 * CSS class per standard level, format wraps each record in a span of its level's class, and
 * getTail closes the page. Apart from FINEST, each line carries the formatted time, the level in
 * brackets (FINER shown as DEBUG), a message type taken from the first record parameter, and the
 * message with platform line separators turned into <br/>. The date pattern is held in a
 * SimpleDateFormat that setDateFormat rebuilds and calcDate reuses for every record.
 */
package research.ch.cern.unicos.userreport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.XMLFormatter;

/**
 * The Class HTMLFormatter.
 */
public class HTMLFormatter extends XMLFormatter {

  private String dateFormat = "dd/MM/yyyy HH:mm:ss";

  /** The simple date format. */
  private SimpleDateFormat simpleDateFormat;

  private static final String CRLF = System.getProperty("line.separator");

  private static final int BUFFER_SIZE = 1024;

  /**
   * Instantiates a new HTML formatter.
   */
  public HTMLFormatter() {
    super();
    // Creates simpleDateFormat from the default pattern; calcDate dereferences it, so it must
    // exist before the first format call.
    setDateFormat(dateFormat);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.XMLFormatter#getHead(java.util.logging.Handler)
   */
  @Override
  public String getHead(final Handler h) {
    final StringBuilder sb = new StringBuilder(BUFFER_SIZE);
    sb.append("<html><head><title>UAB Logging</title>\n<style type=\"text/css\">\n ")
        .append(" .severe { color:#FF0000; font-size:14px; font-weight:bold; } \n ")
        .append(" .warning { color:#FF8C00; font-size:14px; font-weight:normal; } \n ")
        .append(" .info { color:#0000FF; font-size:14px; font-weight:normal; } \n ")
        .append(" .config { color:#0000FF; font-size:14px; font-weight:normal; font-style:italic; } \n ")
        .append(" .fine { color:#339900; font-size:14px; font-weight:normal; } \n ")
        .append(" .finer { color:#000000; font-size:14px; font-weight:normal; } \n ")
        .append(" .finest { color:#000000; font-size:14px; font-weight:normal; } \n ")
        .append("</style></head><body>\n");
    return sb.toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.XMLFormatter#getTail(java.util.logging.Handler)
   */
  @Override
  public String getTail(final Handler h) {
    return "</body></html>\n";
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.util.logging.XMLFormatter#format(java.util.logging.LogRecord)
   */
  @Override
  public String format(final LogRecord record) {
    StringBuilder buf = new StringBuilder(BUFFER_SIZE);
    final Level level = record.getLevel();
    // The span classes opened here match the CSS rules written by getHead; each branch of format
    // appends the closing tag.
    appendStyle(level, buf);

    // FINEST records show only the raw message: no date, level or type, and line separators are
    // left unconverted.
    if (level.equals(Level.FINEST)) {
      buf.append(record.getMessage()).append("</span><br/>\n");
      return buf.toString();
    }
    // replace FINER by DEBUG in log
    final String levelstr =
        "FINER".equalsIgnoreCase(record.getLevel().toString()) ? "DEBUG" : record.getLevel().toString();

    String date = calcDate(record.getMillis());
    // An empty pattern passed to setDateFormat formats every time as an empty string, so the date
    // brackets are then left out.
    if (!"".equals(date)) {
      buf.append("[" + date + "]");
    }
    buf.append("[" + levelstr + "]");
    // The type follows the level bracket with no separator, so a FINER record whose first
    // parameter is a type reads "[date][DEBUG]" followed by that type's toString and then the
    // message.
    logMessageType(buf, record.getParameters());
    // Only the platform line separator is replaced, so on a system using "\r\n" a lone "\n" inside
    // the message stays as is.
    String message = record.getMessage().replace(CRLF, "<br/>");
    buf.append(message).append("</span><br/>\n");

    return buf.toString();
  }

  /**
   * Log message type.
   * 
   * @param buf
   *          the buffer to append to
   * @param theTypes
   *          the types
   */
  private void logMessageType(final StringBuilder buf, Object[] theTypes) {
    if ((theTypes != null) && (theTypes.length > 0)) {
      // With no parameters, or a first parameter of another class, the type falls back to PROGRAM.
      if (theTypes[0] instanceof UserReportGenerator.type) {
        buf.append(((UserReportGenerator.type)theTypes[0]).toString());
      } else {
        buf.append(UserReportGenerator.type.PROGRAM.toString());
      }
    } else {
      buf.append(UserReportGenerator.type.PROGRAM.toString());
    }
  }

  /**
   * Append style.
   * 
   * @param level
   *          the level
   * @param sb
   *          the message
   */
  private void appendStyle(final Level level, final StringBuilder sb) {
    if (level.equals(Level.SEVERE)) {
      sb.append("<span class=\"severe\">");
    } else if (level.equals(Level.WARNING)) {
      sb.append("<span class=\"warning\">");
    } else if (level.equals(Level.INFO)) {
      sb.append("<span class=\"info\">");
    } else if (level.equals(Level.CONFIG)) {
      sb.append("<span class=\"config\">");
    } else if (level.equals(Level.FINE)) {
      sb.append("<span class=\"fine\">");
    } else if (level.equals(Level.FINER)) {
      sb.append("<span class=\"finer\">");
    } else if (level.equals(Level.FINEST)) {
      sb.append("<span class=\"finest\">");
    }
  }

  /**
   * Set the format that will be used when displaying the date in a log.
   * 
   * @param format
   *          the date format
   */
  public void setDateFormat(final String format) {
    dateFormat = format;
    // The SimpleDateFormat constructor rejects an invalid pattern with IllegalArgumentException;
    // dateFormat has already been overwritten by then, while simpleDateFormat keeps its previous
    // value.
    simpleDateFormat = new SimpleDateFormat(dateFormat);
  }

  /**
   * Calc date.
   * 
   * @param millisecs
   *          the millisecs
   * @return the string
   */
  private String calcDate(final long millisecs) {
    final Date resultdate = new Date(millisecs);
    // Record millis count from the epoch and are formatted in the default time zone.
    return simpleDateFormat.format(resultdate);
  }
}
