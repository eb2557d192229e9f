package research.ch.cern.unicos.userreport;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTextPane;

import org.springframework.core.io.ClassPathResource;

public final class UserReportGenerator implements IUserReport
{

	private UserReportFrame theUserReportFrame;
	private static UserReportGenerator myself;

	private FileHandler generationResultHandler;
	private FileHandler htmlFileHandler;

    private static final UABLogger UABLOGGER = UABLogger.getLogger();
	private ImageIcon icon;

    //Java logger to log messages to the Java Logger
    private static final Logger LOGGER = Logger.getLogger(UserReportGenerator.class.getName());

	private UserReportGenerator()
	{
		try
		{
			// If the icon cannot be found, icon stays null and initialize skips setting it.
			URL url = new ClassPathResource("/research/ch/cern/unicos/gui/icons/uabIcon.jpg").getURL();

			this.icon = new ImageIcon(url);
		}
		catch (IOException e)
		{
			String 	message = "The UAB icon could not be loaded." + e.getMessage();
			
			UABLOGGER.warning(message);
		}
	}

	public static UserReportGenerator getInstance()
	{
		// Lazy singleton; the class lock ensures only one instance is built even with concurrent
		// first calls.
		synchronized (UserReportGenerator.class)
		{
			if (myself == null)
			{
				myself = new UserReportGenerator();
			}
		}

		return myself;
	}

	public void setIcon(ImageIcon image)
	{
		// If the frame already exists the icon is applied now; otherwise initialize applies it.
		this.icon = image;

		if (this.theUserReportFrame != null)
		{
			this.theUserReportFrame.setIconImage(image.getImage());
		}
	}

	/**
	 * Initializes the GUI of the user report and attaches its handler to the logger.
	 * 
	 * @param isGuiRequired
	 *            if false, nothing is done
	 */
	public void initialize(boolean isGuiRequired)
	{
		// Without a GUI no frame exists, so the frame-backed methods return null or false or do
		// nothing.
		if (!isGuiRequired) { return; }

		if (this.theUserReportFrame == null)
		{
			this.theUserReportFrame = new UserReportFrame();
		}

		if (icon != null)
		{
			this.theUserReportFrame.setIconImage(icon.getImage());
		}

        // A new handler is added on every call, so calling this more than once shows each message
        // once per handler.
        RichTextHandler theHandler = new RichTextHandler();

        // Keeps messages away from the root handlers, such as the console. Level.ALL leaves all
        // filtering to each handler.
        UABLOGGER.setUseParentHandlers(false);
        UABLOGGER.setLevel(Level.ALL);

        UABLOGGER.addHandler(theHandler);

        UABLOGGER.log(Level.INFO, "User Report is starting.", type.PROGRAM);
        UABLOGGER.log(Level.INFO, "GUI required: " + isGuiRequired, type.PROGRAM);
	}

	@Override
	public void setLogFile(String logFilePath)
	{
		// For an empty path getParent() is null, so no folder is made and the empty check below
		// skips the handler.
		String logFolder = new File(logFilePath).getParent();
		// A path without a parent folder has nothing to create
		if (logFolder != null)
		{
			File folder = new File(logFolder);
			// FileHandler does not create missing folders, so this has to run before the handler
			// is built. A failed mkdirs is only logged; the FileHandler below then fails and lands
			// in the catch.
			if (!folder.exists())
			{
				if (!folder.mkdirs())
				{
					if (UABLOGGER.isLoggable(Level.WARNING))
					{
						UABLOGGER.log(Level.WARNING, "The folder could not be created: " + folder.getAbsolutePath());
					}
				}
			}
		}

        UABLOGGER.setUseParentHandlers(false);
        UABLOGGER.setLevel(Level.ALL);

        if (!"".equals(logFilePath))
        {
            try
            {
                // FileHandler reads the path as a pattern, so '%' sequences in it are expanded.
                htmlFileHandler = new FileHandler(logFilePath);
                htmlFileHandler.setFormatter(new HTMLFormatter());
                htmlFileHandler.setFilter(new HtmlLogFilter());

                UABLOGGER.addHandler(htmlFileHandler);
            }
            catch (IOException e)
            {
                String message = "Error creating the log file: " + e.getMessage();

                UABLOGGER.log(Level.WARNING, message, type.PROGRAM);

                // Log the error
                LOGGER.log(Level.WARNING, message, e);
            }
        }
	}

	/**
	 * Allows users to set a log file automatically exported for generation result.
	 * <ul>
	 *	<li>A timestamp is automatically affixed to each log file that is created</li>
	 * </ul>
	 * 
	 * @param logFolder The folder in which the generation logfile is created
	 * @param pluginId Plugin Id of the generator.
	 */
	@Override
	public void setGenerationResultLogFile(String logFolder, String pluginId)
	{
		// With no plugin id no generation log is created, and the level and date format setters
		// stay no-ops.
		if (pluginId != null && !"".equals(pluginId))
		{
			try
			{
				// Add timestamp to the logfile name
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(new Date());

				// logFolder and pluginId become part of the format string, so a '%' in either is
				// read as a format specifier. Example: folder "logs" and plugin "gen" give
				// "logs/gen - YYYY-MM-DD_HH.MM.SS.html".
				String generationResultsFileName = String.format(logFolder + File.separator + pluginId + " - %1$tY-%1$tm-%1$td_%1$tH.%1$tM.%1$tS.html", calendar);

				// Each call attaches another handler; an earlier one stays on the logger, but only
				// the newest is reachable for date format and level changes.
				generationResultHandler = new FileHandler(generationResultsFileName);
				generationResultHandler.setFormatter(new HTMLFormatter());
				generationResultHandler.setFilter(new GenerationLogFilter());
				UABLOGGER.addHandler(generationResultHandler);

			}
			catch (IOException e)
			{
				String message = "Error creating the generation results log file: " + e.getMessage();

				UABLOGGER.log(Level.WARNING, message, type.PROGRAM);

				// Log the error
				LOGGER.log(Level.WARNING, message, e);
			}

		}
	}

	/**
	 * Set the format of the timestamps in the log file.
	 * 
	 * @param dateFormat
	 *            the format as described by {@link java.text.SimpleDateFormat}
	 */
	@Override
	public void setDateFormat(String dateFormat)
	{
		// Only affects handlers that already exist, so call this after the log file setters.
		setDateFormatInHandler(htmlFileHandler, dateFormat);
		setDateFormatInHandler(generationResultHandler, dateFormat);
	}

	/**
	 * Sets the date format for the handler.
	 * 
	 * @param handler
	 *            the handler we want to change the date format for.
	 * @param dateFormat
	 *            the date format.
	 */
	private void setDateFormatInHandler(Handler handler, String dateFormat)
	{
		if ((handler != null) && (dateFormat != null))
		{
			try
			{
				// Both handlers are built with an HTMLFormatter in this class, which this cast
				// relies on.
				HTMLFormatter formatter = (HTMLFormatter) handler.getFormatter();
				if (formatter != null)
				{
					formatter.setDateFormat(dateFormat);
				}
			}
			catch (IllegalArgumentException e)
			{
				// Date format is wrong
				String message = "The date format specified is wrong: " + dateFormat;
                UABLOGGER.log(Level.WARNING, message);

				// Log the error
				LOGGER.log(Level.WARNING, message, e);
			}
		}
	}

	/**
	 * Set error level for the generation result file handler. Only messages with the specified level (or above) will
	 * be logged by the handler.
	 * 
	 * @param level
	 *            Level of the messages that will be logged.
	 */
	@Override
	public void setGenerationResultHandlerLevel(Level level)
	{
		// Does nothing until setGenerationResultLogFile has created the handler.
		if (generationResultHandler != null)
		{
			generationResultHandler.setLevel(level);
		}
	}

    /**
     * Set error level for the generation html file handler. Only messages with the specified level (or above) will be
     * logged by the handler.
     * 
     * @param level Level of the messages that will be logged.
     */
    public void setHtmlLogFileHandlerLevel(Level level)
    {
        if (htmlFileHandler != null)
        {
            htmlFileHandler.setLevel(level);
        }
    }

    /**
     * Close all the file handlers.
     */
    @Override
    public void closeFileHandlers()
    {
        UABLOGGER.closeFileHandlers();
    }

    /**
     * Clear the logs of the user report
     */
    public static void clear()
    {
        if (myself != null)
        {
            myself.clearLogs();
        }
    }

    /**
     * Clear the text pane of the user report
     */
    private void clearLogs()
    {
        if (theUserReportFrame != null)
        {
            theUserReportFrame.clear();
        }
    }

    /**
     * Logs that the user report generator has started.
     */
    public void start()
    {
        UABLOGGER.log(Level.INFO, "UserReportGenerator.start()", type.PROGRAM);
    }

    /**
     * The types of messages send to the user report. Depending on this type a
     * different text is appended to the text area identifying the type of
     * the message.
     */
    public enum type
	{

		/**
		 * The numbers only select the prefix in toString; UNSPECIFIED prints as "[UNKNOWN] ".
		 */
		PROGRAM(0), ACCESS(1), DATA(2), UNSPECIFIED(3);

		private int typeValue;

		private type(int value)
		{
			typeValue = value;
		}

		@Override
		public String toString()
		{
			switch (typeValue)
			{
			case 0:
				// The trailing space separates the prefix from the message text.
				return "[PROGRAM] ";
			case 1:
				return "[ACCESS] ";
			case 2:
				return "[DATA] ";
			case 3:
				return "[UNKNOWN] ";
			default:
				return "";
			}
		}
	}
    
    /**
     * A Method to announce that a new generation of a project has started.
     */
    public static void newGenerationStartedStatic()
    {
        if (myself != null)
        {
            myself.newGenerationStarted();
        }
    }

	/**
	 * Returns the user report frame.
	 */
	@Override
	public UserReportFrame getFrame()
	{
		return theUserReportFrame;
	}
    
    @Override
    public JTextPane getTextPane()
    {
        // Returns null when running without a GUI.
        if (theUserReportFrame == null)
        {
            return null;
        }

        return theUserReportFrame.getTextPane();
    }

    @Override
    public void newGenerationStarted()
    {
        if (theUserReportFrame != null)
        {
            theUserReportFrame.newGenerationStarted();
        }
    }

    @Override
    public boolean isStyleVisible(String styleName)
    {
        if (theUserReportFrame == null)
        {
            return false;
        }

        return theUserReportFrame.isStyleVisible(styleName);
    }

	/**
	 * Sets the title of the user report window.
	 * 
	 * @param title
	 */
	public void setFrameTitle(String title)
	{
		if (theUserReportFrame != null)
		{
			theUserReportFrame.setTitle(title);
		}
	}

}
