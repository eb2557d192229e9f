package research.ch.cern.unicos.userreport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The logging configuration of the programs. After java.util.logging has been reset, setup puts the project's
 * handlers in place: the records of the project's classes at WARNING and above go to the console and, when the
 * debugLogFile system property names a file (the Bootstrap gives it to the components it launches), to that file,
 * at the finest level when the developerDebug system property is true. The messages for the user go through
 * UABLogger, which has handlers of its own.
 */
public final class LoggerConfig {

  /** The logger of the project's classes. */
  private static final Logger PROJECT_LOGGER = Logger.getLogger("research.ch.cern.unicos");

  /** The handlers installed by setup. */
  private static final List<Handler> HANDLERS = new ArrayList<>();

  private LoggerConfig() {}

  /**
   * Puts the project's logging configuration in place.
   */
  public static synchronized void setup() {
    // setup can run again. The earlier handlers are removed and closed first, so records are not
    // written twice and the log file is released.
    for (Handler handler : HANDLERS) {
      PROJECT_LOGGER.removeHandler(handler);
      handler.close();
    }
    HANDLERS.clear();
    // Stays at WARNING unless the debug log file opens.
    PROJECT_LOGGER.setLevel(Level.WARNING);
    install(new ConsoleHandler(), Level.WARNING);
    String debugLogFile = System.getProperty("debugLogFile");
    if (debugLogFile != null) {
      // Boolean.getBoolean is true only when the property equals "true", ignoring case.
      Level level = Boolean.getBoolean("developerDebug") ? Level.FINEST : Level.WARNING;
      try {
        // Opened in append mode, so earlier runs' records are kept.
        install(new FileHandler(debugLogFile, true), level);
        // Raised only once the file handler is in place. If the file can't be opened, the level
        // stays WARNING and the console reports the failure.
        PROJECT_LOGGER.setLevel(level);
      } catch (IOException e) {
        PROJECT_LOGGER.log(Level.WARNING, "The debug log file " + debugLogFile + " can't be written", e);
      }
    }
  }

  private static void install(final Handler handler, final Level level) {
    handler.setLevel(level);
    handler.setFormatter(new SimpleFormatter());
    HANDLERS.add(handler);
    PROJECT_LOGGER.addHandler(handler);
  }

  /**
   * Flushes the handlers installed by setup. They stay in place, as the windows of a program outlive its main
   * method; java.util.logging closes them when the program ends.
   */
  public static synchronized void close() {
    // Flushes without closing, so setup's handlers keep receiving records.
    HANDLERS.forEach(Handler::flush);
  }
}
