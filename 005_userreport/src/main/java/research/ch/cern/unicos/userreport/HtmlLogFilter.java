package research.ch.cern.unicos.userreport;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The filter of the application's HTML log, the user error log: only the warnings and the errors reach it.
 */
public class HtmlLogFilter extends GenerationLogFilter {

  /*
   * (non-Javadoc)
   * 
   * @see research.ch.cern.unicos.userreport.GenerationLogFilter#isLoggable(java.util.logging.LogRecord)
   */
  @Override
  public boolean isLoggable(final LogRecord record) {
    // Levels compare by their int value, so WARNING, SEVERE and any custom level between or above
    // them pass. A null message is still refused by the parent.
    return record.getLevel().intValue() >= Level.WARNING.intValue() && super.isLoggable(record);
  }
}
