/*
 * Grants execute permission on a fixed path, but only on non-Windows systems.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.nio.file.Path;

public class PathExecutableLaunchersUpdater implements LaunchersUpdater {
    private final boolean isWindows;
    private final Path path;

    public PathExecutableLaunchersUpdater(final boolean isWindows, final Path path) {
        this.isWindows = isWindows;
        this.path = path;
    }

    @Override
    public void update() {
        if (!isWindows) {
            // The boolean result is ignored, so a missing file or a denied change passes silently.
            path.toFile().setExecutable(true);
        }
    }
}
