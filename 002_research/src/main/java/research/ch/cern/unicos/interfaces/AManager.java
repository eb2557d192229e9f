package research.ch.cern.unicos.interfaces;

/**
 * Base of the managers of the core: each one is initialized, then started.
 */
public abstract class AManager {

    /**
     * Initializes the manager.
     */
    public abstract void initialize();

    /**
     * Starts the manager.
     */
    public abstract void start();
}
