package research.ch.cern.unicos.userreport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A singleton logger that counts the messages logged per level.
 * <p>
 * Upon a program start the logger behaves like a ConsoleHandler.
 */
public final class UABLogger extends Logger {

  /**
   * Created lazily under the class lock in getLogger; the name passed to getLogger(String) is
   * ignored.
   */
  private static UABLogger instance = null;

  /**
   * The initial handler of the logger, which writes to the console.
   */
  private final Handler initialHandler;

  /**
   * A map keeping the number of times each level has been used for logging.
   */
  private static ConcurrentMap<Level, Integer> counters = new ConcurrentHashMap<>();

  /**
   * Give the logger a name and attach the initial handler.
   */
  private UABLogger() {
    // A null resource bundle name means messages are logged without localisation.
    super("UABLogger", null);
    initialHandler = new ConsoleHandler();
    // The console handler keeps output visible until removeInitialHandler is called.
    addHandler(initialHandler);
  }

  /**
   * Get a logger.
   * <p>
   * A new logger is instantiated if there isn't already one active.
   * 
   * @param name
   *          The name of the logger that is requested.
   * @return The logger (new or not) instance.
   */
  public static UABLogger getLogger(final String name) {
    // Every name returns the same singleton.
    return getLogger();
  }

  /**
   * Get the logger.
   * <p>
   * A new logger is instantiated if there isn't already one active.
   * 
   * @return The logger (new or not) instance.
   */
  public static UABLogger getLogger() {
    // The check and the creation share one lock so only one instance is ever built.
    synchronized (UABLogger.class) {
      if (instance == null) {
        instance = new UABLogger();
      }
    }
    return instance;
  }

  /**
   * Reset the message counters of the levels.
   */
  public static void resetCounters() {
    // Keys are kept with value 0, so levels already seen still read 0 afterwards.
    for (Level level : counters.keySet()) {
      counters.put(level, 0);
    }
  }

  /**
   * Get the message count of a level.
   * 
   * @return The number of message emitted for a level.
   */
  public static int getMessageCount(Level level) {
    // A level never logged reads as 0.
    if (!counters.containsKey(level)) {
      return 0;
    } else {
      return counters.get(level);
    }
  }

  /**
   * Increment one unit the counter of a level.
   * 
   * @param level
   *          the level whose counter is incremented
   */
  private void incrementCounter(Level level) {
    // This check-then-put and get-then-replace are not atomic, so concurrent logging of one level
    // can lose increments.
    if (!counters.containsKey(level)) {
      counters.put(level, 1);
    } else {
      Integer count = counters.get(level) + 1;
      counters.replace(level, count);
    }
  }

  /**
   * Show the stack trace of a severe error in the frame and in the file.
   * 
   * @param e
   *          The throwable.
   */
  public void showSevereErrorWithStackTrace(Throwable e, String severeMessage) {
    // We print in red the message.
    instance.log(Level.SEVERE, severeMessage, UserReportGenerator.type.PROGRAM);
    // We print the stack trace for the problem.
    instance.log(Level.INFO, "Here follows the full stack trace.", UserReportGenerator.type.DATA);
    // The stacktrace always appears even if the debug level is INFO
    final StringWriter sw = new StringWriter();
    // The stack trace is captured as text so it can be logged as one INFO message of type DATA.
    final PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    instance.log(Level.INFO, sw.toString(), UserReportGenerator.type.DATA);
  }

  /**
   * Show the stack trace of a severe error in the frame and in the file, and applies given functions to the stack
   * trace before printing it.
   * 
   * @param e
   *          The throwable.
   */
  public void showSevereErrorWithTamperedStackTrace(Throwable e, List<Function<String, String>> tamperers,
      String severeMessage) {
    // We print in red the message.
    instance.log(Level.SEVERE, severeMessage, UserReportGenerator.type.PROGRAM);
    // We print the stack trace for the problem.
    instance.log(Level.INFO, "Here follows the full stack trace.", UserReportGenerator.type.DATA);
    // The stacktrace always appears even if the debug level is INFO
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    // Tamperers run in list order, each on the previous result; with an empty list the trace is
    // logged unchanged.
    Optional<Function<String, String>> tamper = tamperers.stream().reduce(Function::andThen);
    instance.log(Level.INFO, tamper.map(t -> t.apply(sw.toString())).orElse(sw.toString()),
        UserReportGenerator.type.DATA);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String)
   */
  @Override
  public void log(Level level, String msg) {
    // Every override counts the message before delegating, even when the level is below the logger
    // or handler threshold and nothing is printed.
    incrementCounter(level);
    super.log(level, msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String, java.lang.Object)
   */
  @Override
  public void log(Level level, String msg, Object param1) {
    incrementCounter(level);
    super.log(level, msg, param1);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String, java.lang.Object[])
   */
  @Override
  public void log(Level level, String msg, Object[] params) {
    incrementCounter(level);
    super.log(level, msg, params);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#log(java.util.logging.Level, java.lang.String, java.lang.Throwable)
   */
  @Override
  public void log(Level level, String msg, Throwable thrown) {
    incrementCounter(level);
    super.log(level, msg, thrown);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logp(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void logp(Level level, String sourceClass, String sourceMethod, String msg) {
    incrementCounter(level);
    super.logp(level, sourceClass, sourceMethod, msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logp(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.Object)
   */
  @Override
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object param1) {
    incrementCounter(level);
    super.logp(level, sourceClass, sourceMethod, msg, param1);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logp(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.Object[])
   */
  @Override
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {
    incrementCounter(level);
    super.logp(level, sourceClass, sourceMethod, msg, params);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logp(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.Throwable)
   */
  @Override
  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
    incrementCounter(level);
    super.logp(level, sourceClass, sourceMethod, msg, thrown);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logrb(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public void logrb(Level level, String sourceClass, String sourceMethod, String bundleName, String msg) {
    incrementCounter(level);
    super.logrb(level, sourceClass, sourceMethod, bundleName, msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logrb(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String, java.lang.Object)
   */
  @Override
  public void logrb(Level level, String sourceClass, String sourceMethod, String bundleName, String msg, Object param1) {
    incrementCounter(level);
    super.logrb(level, sourceClass, sourceMethod, bundleName, msg, param1);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logrb(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String, java.lang.Object[])
   */
  @Override
  public void logrb(Level level, String sourceClass, String sourceMethod, String bundleName, String msg,
      Object[] params) {
    incrementCounter(level);
    super.logrb(level, sourceClass, sourceMethod, bundleName, msg, params);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#logrb(java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String, java.lang.Throwable)
   */
  @Override
  public void logrb(Level level, String sourceClass, String sourceMethod, String bundleName, String msg,
      Throwable thrown) {
    incrementCounter(level);
    super.logrb(level, sourceClass, sourceMethod, bundleName, msg, thrown);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#severe(java.lang.String)
   */
  @Override
  public void severe(String msg) {
    // Convenience methods go through log(Level, String), which counts the message.
    super.severe(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#warning(java.lang.String)
   */
  @Override
  public void warning(String msg) {
    super.warning(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#info(java.lang.String)
   */
  @Override
  public void info(String msg) {
    super.info(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#config(java.lang.String)
   */
  @Override
  public void config(String msg) {
    super.config(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#fine(java.lang.String)
   */
  @Override
  public void fine(String msg) {
    super.fine(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#finer(java.lang.String)
   */
  @Override
  public void finer(String msg) {
    super.finer(msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.logging.Logger#finest(java.lang.String)
   */
  @Override
  public void finest(String msg) {
    super.finest(msg);
  }

  /**
   * Closes all the file handlers.
   */
  public void closeFileHandlers() {
    // The handler array is a copy, so removing handlers while iterating is allowed here.
    Handler[] theHandlers = this.getHandlers();
    for (int i = 0; i < theHandlers.length; i++) {
      if (theHandlers[i] instanceof FileHandler) {
        // Flush before close so buffered records reach the file.
        theHandlers[i].flush();
        theHandlers[i].close();
        super.removeHandler(theHandlers[i]);
      }
    }
  }

  /**
   * Set all the handlers to a particular log level.
   * 
   * @param level
   *          level to set to
   */
  public void setHandlersLevel(Level level) {
    Handler[] handlers = this.getHandlers();
    for (Handler handler : handlers) {
      // Applies to every attached handler, the console handler included while it is still
      // attached.
      handler.setLevel(level);
    }
  }

  /**
   * Remove the initial handler (writing on console) from this logger.
   */
  public void removeInitialHandler() {
    // Removes only the console handler added by the constructor; other handlers stay attached.
    this.removeHandler(initialHandler);
  }
}
