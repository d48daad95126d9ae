package altavia.poll;

import java.util.LinkedList;
import java.util.List;

/**
 * Container of questions and explanations
 */
public class Page {
	/**
	 * Questions and explanations may be mixed and keep the order in which they were added.
	 */
	private final List<AbstractPollItem> items = new LinkedList<AbstractPollItem>();

	/**
	 * Get all the items
	 * 
	 * @return the items
	 */
	public List<AbstractPollItem> getItems() {
		return this.items;
	}

	/**
	 * Add a new item.
	 * 
	 * @param item
	 *            the item to add.
	 */
	public void addItem(AbstractPollItem item) {
		this.items.add(item);
	}
}
