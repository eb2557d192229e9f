package research.ch.cern.unicos.plugins.interfaces;

import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Base of every plug-in the core can load. It keeps the plug-in instance that is currently
 * running, gives the plug-in version and offers the helpers that write messages in the user
 * report.
 */
public abstract class APlugin {

    /**
     * The plug-in instance currently running. It is static, so the last plug-in that set it is the
     * one every caller of getPluginInterface sees.
     */
    protected static APlugin mySelf = null;

    /** The UABLogger instance */
    private static final UABLogger UABLOGGER = UABLogger.getLogger();

    /**
     * @return the plug-in instance currently running, null if no plug-in was created yet
     */
    public static APlugin getPluginInterface() {
        // This is null until a plug-in sets mySelf. Because the field is static, it returns
        // whichever plug-in set it last.
        return mySelf;
    }

    /**
     * @return the identifier of the plug-in
     */
    public abstract String getId();

    /**
     * Returns the version of the jar the plug-in runs from, as its manifest declares it
     * (Implementation-Version).
     * 
     * @return the plug-in version, null when the plug-in does not run from a jar that declares it
     */
    public String getVersionId() {
        Package thePackage = getClass().getPackage();
        // getPackage can return null for some class loaders. The version is null when the jar
        // manifest has no Implementation-Version entry, for example when running from class
        // folders.
        return thePackage == null ? null : thePackage.getImplementationVersion();
    }

    /**
     * Writes a message in the user report.
     * 
     * @param level the level of the message
     * @param message the message
     * @param type the type of the message
     */
    public void writeInUABLog(Level level, String message, UserReportGenerator.type type) {
        // Every helper goes through the one shared UABLogger, so messages from all plug-ins land
        // in the same report.
        UABLOGGER.log(level, message, type);
    }

    /**
     * Writes an information message (DATA) in the user report.
     * 
     * @param message the message
     */
    public void writeInfoInUABLog(String message) {
        writeInUABLog(Level.INFO, message, UserReportGenerator.type.DATA);
    }

    /**
     * Writes a warning message (DATA) in the user report.
     * 
     * @param message the message
     */
    public void writeWarningInUABLog(String message) {
        writeInUABLog(Level.WARNING, message, UserReportGenerator.type.DATA);
    }

    /**
     * Writes an error message (DATA) in the user report. Each error counts as a SEVERE message.
     * 
     * @param message the message
     */
    public void writeErrorInUABLog(String message) {
        writeInUABLog(Level.SEVERE, message, UserReportGenerator.type.DATA);
    }

    /**
     * Writes a configuration hint (DATA) in the user report.
     * 
     * @param message the message
     */
    public void writeConfigInUABLog(String message) {
        writeInUABLog(Level.CONFIG, message, UserReportGenerator.type.DATA);
    }

    /**
     * Writes a debug message (DATA) in the user report.
     * 
     * @param message the message
     */
    public void writeDebugInUABLog(String message) {
        // FINE is below INFO, so these messages only show when the logger accepts that level.
        writeInUABLog(Level.FINE, message, UserReportGenerator.type.DATA);
    }

    /**
     * Writes an error message followed by the stack trace of its cause in the user report.
     * 
     * @param message the message
     * @param e the cause of the error
     */
    public void writeErrorWithStackTrace(String message, Throwable e) {
        // The cause comes first and the message second, the reverse of this method's parameter
        // order.
        UABLOGGER.showSevereErrorWithStackTrace(e, message);
    }
}
