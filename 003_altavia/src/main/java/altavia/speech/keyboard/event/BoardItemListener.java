package altavia.speech.keyboard.event;

/**
 * A listener for actions on board items
 * 
 */
public interface BoardItemListener {
	/**
	 * Notified the board item was clicked
	 * 
	 * @param evt
	 */
	boolean boardItemActioned(BoardEvent<?> evt);
}
