package research.ch.cern.unicos.wizard.event;

import java.util.function.Consumer;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * Publishes view events per source component and reports how many fire calls are still in
 * progress.
 */
public interface ViewEventBus {


	// fire an event of the given type for the given source
	void fire(final   Component       _source, final   ViewEventType _viewEventType);
	
	// fire an already built event
	void fire(final   ViewEvent _viewEvent);
	
	// subscribe to an event
	void subscribe(final   Component       _source, final   ViewEventType _viewEventType, final   Consumer<ViewEvent> _listener);
		
	// get number of pending events
	int getNumPendingEvents();
		
}
