package research.ch.cern.unicos.wizard.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers events to the listeners subscribed to their source. Listeners are called in the order
 * they subscribed, on the thread that fires the event.
 *
 * @param <S> the type of the event sources
 * @param <E> the type of the events
 */
public class EventBus<S, E> {

	/**
	 * A listener may subscribe while another thread fires. A listener added during a fire is not
	 * called for that event, because the loop walks a snapshot of the list.
	 */
	private final Map<S, List<Consumer<E>>> listeners = new ConcurrentHashMap<>();

	/**
	 * Subscribes a listener to the events of a source.
	 *
	 * @param _source the source
	 * @param _listener the listener
	 */
	public void subscribe(final S _source, final Consumer<E> _listener) {
		// The list is created once per source. A listener subscribed twice is called twice per
		// event.
		listeners.computeIfAbsent(_source, s -> new CopyOnWriteArrayList<>()).add(_listener);
	}

	/**
	 * Delivers an event to the listeners of its source.
	 *
	 * @param _source the source
	 * @param _event the event
	 */
	public void fire(final S _source, final E _event) {
		List<Consumer<E>> sourceListeners = listeners.get(_source);
		// An event for a source with no subscriber is dropped.
		if (sourceListeners == null) {
			return;
		}
		for (Consumer<E> listener : sourceListeners) {
			listener.accept(_event);
		}
	}
}
