package altavia.speech.keyboard.event;

import java.util.EventObject;

import altavia.speech.keyboard.BoardItem;

/**
 * 
 * An event reporting on an action on a {@link BoardItem}
 *
 */
public class BoardEvent<I extends BoardItem> extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param item
	 *            the item that was clicked to fire the event
	 */
	public BoardEvent(I item) {
		super(item);
	}

	/**
	 * Gets the item that was clicked to fire the event
	 * 
	 * @return
	 */
	public I getItem() {
		// This unchecked cast holds because the source is only set by the constructor, which takes
		// an I.
		return (I) getSource();
	}
}
