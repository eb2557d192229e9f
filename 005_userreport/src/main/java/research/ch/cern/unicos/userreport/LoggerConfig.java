package research.ch.cern.unicos.userreport;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logging configuration of the programs. After java.util.logging has been reset, setup puts the project's
 * handler in place: the records of the project's classes at WARNING and above go to the console. The messages for
 * the user go through UABLogger, which has handlers of its own.
 */
public final class LoggerConfig {

  /** The logger of the project's classes. */
  private static final Logger PROJECT_LOGGER = Logger.getLogger("research.ch.cern.unicos");

  /** The handler installed by setup. */
  private static Handler handler;

  private LoggerConfig() {}

  /**
   * Puts the project's logging configuration in place.
   */
  public static synchronized void setup() {
    close();
    handler = new ConsoleHandler();
    handler.setLevel(Level.WARNING);
    PROJECT_LOGGER.setLevel(Level.WARNING);
    PROJECT_LOGGER.addHandler(handler);
  }

  /**
   * Flushes and removes the handler installed by setup.
   */
  public static synchronized void close() {
    if (handler != null) {
      handler.flush();
      PROJECT_LOGGER.removeHandler(handler);
      handler.close();
      handler = null;
    }
  }
}
