package research.ch.cern.unicos.bootstrap.repository;

/**
 * This exception is thrown when there is a problem loading bootstrap repositories file.
 *
 */
public class RepositoryLoaderException extends Exception {

    /**
     * Serial version.
     */
    private static final long serialVersionUID = -383680654846895775L;

    /**
     * Default constructor
     *
     * @param msg
     *            a String containing the exception message.
     */
    public RepositoryLoaderException(String msg) {
        // Only a message is kept; the causing exception is logged by the thrower and not chained.
        super(msg);
    }
}
