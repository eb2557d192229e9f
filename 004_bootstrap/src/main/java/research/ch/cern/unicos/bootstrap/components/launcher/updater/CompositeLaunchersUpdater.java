/*
 * Runs several launcher updaters one after another, in constructor argument order.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.Arrays;
import java.util.List;

public class CompositeLaunchersUpdater implements LaunchersUpdater {
    private final List<LaunchersUpdater> launchersUpdaters;

    public CompositeLaunchersUpdater(LaunchersUpdater... launchersUpdaters) {
        this.launchersUpdaters = Arrays.asList(launchersUpdaters);
    }

    @Override
    public void update() {
        // An exception from one updater stops the rest.
        launchersUpdaters.forEach(LaunchersUpdater::update);
    }
}
