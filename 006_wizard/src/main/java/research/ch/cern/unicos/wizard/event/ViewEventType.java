package research.ch.cern.unicos.wizard.event;

/**
 * The kinds of view events the wizard components publish.
 */
public enum ViewEventType {
	/** The value of a check box changed. */
	CHECKBOX_VALUE_CHANGED,
	/** A check box was shown or hidden. */
	CHECKBOX_VISIBLE
}
