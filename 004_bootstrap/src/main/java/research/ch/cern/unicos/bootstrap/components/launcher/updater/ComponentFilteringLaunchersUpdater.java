/*
 * Runs a per-component launcher update over a filtered subset of the registered components. On
 * each update call it fetches the component list from the supplier, keeps only components the
 * predicate accepts, and hands each one in list order to the single ComponentLauncherUpdater.
 * Nothing is cached between calls, so each run sees the current list.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import research.ch.cern.unicos.updates.registry.UabComponent;

public class ComponentFilteringLaunchersUpdater implements LaunchersUpdater {
    private final Predicate<UabComponent> filteringPredicate;
    private final Supplier<List<UabComponent>> uabComponentsSupplier;
    private final ComponentLauncherUpdater componentLauncherUpdater;

    public ComponentFilteringLaunchersUpdater(final Predicate<UabComponent> filteringPredicate,
                                              final Supplier<List<UabComponent>> uabComponentsSupplier,
                                              final ComponentLauncherUpdater componentLauncherUpdater) {
        this.filteringPredicate = filteringPredicate;
        this.uabComponentsSupplier = uabComponentsSupplier;
        this.componentLauncherUpdater = componentLauncherUpdater;
    }

    @Override
    public void update() {
        // An exception thrown by the component updater escapes this stream and skips every later
        // component in the list.
        uabComponentsSupplier.get()
                .stream()
                .filter(this.filteringPredicate)
                .forEach(componentLauncherUpdater::update);
    }
}
