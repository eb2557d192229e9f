package research.ch.cern.unicos.wizard.event;

import java.util.function.Consumer;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Delegates to a generic event bus keyed by source and filters delivery by event type.
 */
public class ViewEventBusDefault implements ViewEventBus{
	
	private final   EventBus<Component,ViewEvent>    eventBus;
	// number of pending events
	// a 0 value indicates all the events are processed
	private         int                             pendingEvents;
	
	public ViewEventBusDefault() {
		eventBus       = new EventBus<>();
        pendingEvents  = 0;
	}

	@Override
	public void fire(final Component _source, final ViewEventType _viewEventType) {
		// increment the number of pending events
		pendingEvents ++;
		// use the event bus to fire the event
		eventBus.fire(_source, new ViewEvent(_source, _viewEventType));
		// event processed decrement the value
		pendingEvents --;
	}

	@Override
	public void fire(final ViewEvent _viewEvent) {
		// increment the number of pending events
		pendingEvents ++;
		// use the event bus to fire the event
		eventBus.fire(_viewEvent.source, _viewEvent);
		// event processed decrement the value of pending events
		pendingEvents --;
	}

	@Override
	public void subscribe(final Component _source, final ViewEventType _viewEventType, final Consumer<ViewEvent> _listener) {
		// Each subscription receives every event of the source and passes on only the matching
		// type.
		eventBus.subscribe(_source, (e) -> {
			// filter the event type
			if(e.viewEventType == _viewEventType) {
				// if the type matches call the listener
				_listener.accept(e);
			}
		});
	}

	@Override
	public int getNumPendingEvents() {
		return pendingEvents;
	}
}
