package research.ch.cern.unicos.bootstrap.components.launcher.updater;

/**
 * A step that refreshes launchers with no per-component input.
 */
public interface LaunchersUpdater {
    void update();
}
