/*
 * Fans one component out to several component updaters, called in the order given to the
 * constructor.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.Arrays;
import java.util.List;

import research.ch.cern.unicos.updates.registry.UabComponent;

public class CompositeComponentLauncherUpdater implements ComponentLauncherUpdater {
    private final List<ComponentLauncherUpdater> componentLauncherUpdaters;

    public CompositeComponentLauncherUpdater(final ComponentLauncherUpdater... componentLauncherUpdaters) {
        // The list is a fixed-size view over the varargs array, so its order is the argument
        // order.
        this.componentLauncherUpdaters = Arrays.asList(componentLauncherUpdaters);
    }

    @Override
    public void update(final UabComponent uabComponent) {
        // If one updater throws, the updaters after it are not called for this component.
        componentLauncherUpdaters.forEach(componentLauncherUpdater -> componentLauncherUpdater.update(uabComponent));
    }
}
