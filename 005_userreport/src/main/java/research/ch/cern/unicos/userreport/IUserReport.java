package research.ch.cern.unicos.userreport;

import java.util.logging.Level;

import javax.swing.JTextPane;

/**
 * Contract of the user report that owns the log files, the display frame and the log levels of a
 * generation run.
 */
public interface IUserReport {

  /**
   * Logs in a file.
   * 
   * @param logFile
   *          the path of the logfile
   */
  void setLogFile(final String logFile);

  /**
   * Logs the user report of this generation in a part of a filesystem.
   * 
   * @param logFolder
   *          the folder in which to log
   * @param generationIdentifier
   *          a string identifier for the generation
   */
  void setGenerationResultLogFile(final String logFolder, final String generationIdentifier);

  /**
   * Set log levels for the {@link FileHandler} instances and the handlers of the frame.
   * 
   * @param level
   *          level to set to
   */
  void setGenerationResultHandlerLevel(final Level level);

  /**
   * Closes all the file handlers.
   */
  void closeFileHandlers();

  /**
   * Gets the text pane.
   * 
   * @return the text pane
   */
  JTextPane getTextPane();

  /**
   * Checks if is a style visible in the log.
   * 
   * @param theStyle
   *          the style
   * @return true, if the style is visible
   */
  boolean isStyleVisible(final String theStyle);

  /**
   * Set the format that will be used when displaying the date in a log.
   * 
   * @param format
   *          the date format
   */
  void setDateFormat(final String format);

  /**
   * Gets the frame.
   * 
   * @return the frame
   */
  UserReportFrame getFrame();

  /**
   * Signals that a new generation has started.
   */
  void newGenerationStarted();
}
