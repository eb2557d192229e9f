package research.ch.cern.unicos.bootstrap.installer;

/**
 * Indicates that an error has occurred during the installation of the componentes. It is thrown when manually
 * firing the IComponentInstalledEvent from the IInstallationListener.
 *
 *
 */
public class InstallationException extends Exception {
    private static final long serialVersionUID = -6526667186652564691L;

    /**
     * Checked exception raised by listeners and installer steps; the caller reports it as an
     * installation error instead of aborting the thread.
     */
    public InstallationException(String _message) {
        super(_message);
    }
}
