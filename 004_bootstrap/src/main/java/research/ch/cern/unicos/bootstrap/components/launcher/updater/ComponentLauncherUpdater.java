/*
 * Contract for updating the launcher of one given component.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import research.ch.cern.unicos.updates.registry.UabComponent;

public interface ComponentLauncherUpdater {
    void update(final UabComponent uabComponent);
}
