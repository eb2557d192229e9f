package research.ch.cern.unicos.pluginsmanagement;

/**
 * The plug-in of the run could not be created.
 */
public class PluginInstantiationException extends Exception {

    private static final long serialVersionUID = 8167052470395721519L;

    /**
     * @param message the reason
     */
    public PluginInstantiationException(String message) {
        super(message);
    }

    /**
     * @param message the reason
     * @param cause the exception that made the creation fail
     */
    public PluginInstantiationException(String message, Throwable cause) {
        // The cause is kept so its stack trace stays reachable through getCause.
        super(message, cause);
    }
}
