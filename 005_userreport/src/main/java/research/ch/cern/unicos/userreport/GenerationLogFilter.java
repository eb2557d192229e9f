package research.ch.cern.unicos.userreport;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * The filter of the generation log: every message of the generation reaches it, the level being set on its handler
 * (setGenerationResultHandlerLevel). A record without a message is left out, since HTMLFormatter writes the message.
 */
public class GenerationLogFilter implements Filter {

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Filter#isLoggable(java.util.logging.LogRecord)
   */
  @Override
  public boolean isLoggable(final LogRecord record) {
    // Any level passes here, and an empty message still passes; only a null message is left out.
    return record.getMessage() != null;
  }
}
