package research.ch.cern.unicos.bootstrap.installer;

/**
 *
 * The listener interface for receiving installation events.
 * The class that is interested in processing an installation
 * event implements this interface, and the object created
 * with that class is registered with the installer using its
 * {@link Installer#addInstallationListener(IInstallationListener)}
 * method. When the installation event occurs, that object's
 * appropriate method is invoked.
 *
 *
 */
public interface IInstallationListener {

    /**
     * Invoked when the installation is completed.
     *
     * @throws InstallationException the installation exception
     */
    void installationCompleted() throws InstallationException;

    /**
     * Invoked when a component is installed.
     *
     * @param e the component installed event
     * @throws InstallationException the installation exception
     */
    void componentInstalled(IComponentInstalledEvent e) throws InstallationException;
}
