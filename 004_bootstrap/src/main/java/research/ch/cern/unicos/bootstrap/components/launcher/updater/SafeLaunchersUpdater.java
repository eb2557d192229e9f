/*
 * Wraps another launcher updater so that an Exception it throws goes to a consumer instead of the
 * caller.
 */
package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.util.function.Consumer;

public class SafeLaunchersUpdater implements LaunchersUpdater {
    private final LaunchersUpdater delegate;
    private final Consumer<Exception> exceptionConsumer;

    public SafeLaunchersUpdater(final LaunchersUpdater delegate, final Consumer<Exception> exceptionConsumer) {
        this.delegate = delegate;
        this.exceptionConsumer = exceptionConsumer;
    }

    @Override
    public void update() {
        try {
            delegate.update();
        } catch (final Exception e) {
            exceptionConsumer.accept(e);
        }
    }
}
