package research.ch.cern.unicos.wizard.event;

import research.ch.cern.unicos.wizard.components.Component;

/**
 * An event of a wizard component's view.
 */
public class ViewEvent {

	/** The component the event comes from. */
	public final Component source;

	/** The kind of event. */
	public final ViewEventType viewEventType;

	/**
	 * Creates an event.
	 *
	 * @param _source the component the event comes from
	 * @param _viewEventType the kind of event
	 */
	public ViewEvent(final Component _source, final ViewEventType _viewEventType) {
		// Neither argument is checked, so the source or the type may be null.
		source = _source;
		viewEventType = _viewEventType;
	}
}
