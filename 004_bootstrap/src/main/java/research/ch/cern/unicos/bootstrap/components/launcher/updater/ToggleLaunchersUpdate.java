/*
 * Runs a delegate updater at most once, using a named registry toggle. If the toggle is not
 * enabled, it calls the delegate, enables the toggle, and regenerates the registry file.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import research.ch.cern.unicos.utilities.IRegistryManager;

public class ToggleLaunchersUpdate implements LaunchersUpdater {
    private final LaunchersUpdater delegate;
    private final IRegistryManager iRegistryManager;
    private final String toggleName;

    public ToggleLaunchersUpdate(LaunchersUpdater delegate, String toggleName, IRegistryManager iRegistryManager) {
        this.delegate = delegate;
        this.iRegistryManager = iRegistryManager;
        this.toggleName = toggleName;
    }

    @Override
    public void update() {
        if (!iRegistryManager.isToggleEnabled(toggleName)) {
            delegate.update();
            // Reached only if the delegate returned normally, so a throwing delegate leaves the
            // toggle unset and is retried on the next call.
            iRegistryManager.setToggle(toggleName, true);
            generateRegistryFile();
        }
    }

    private void generateRegistryFile() {
        try {
            // The file is rewritten with the config's current checkUpdates value passed through
            // unchanged.
            iRegistryManager.generateRegistryFile(iRegistryManager.getUabRegistry().getConfig().getCheckUpdates());
        } catch (final Exception e) {
            // The toggle is already set when this fails; the wrapped exception reaches the caller
            // of update.
            throw new RuntimeException("Couldn't generate the new registry file", e);
        }
    }
}
