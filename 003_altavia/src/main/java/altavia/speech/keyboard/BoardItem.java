package altavia.speech.keyboard;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The board item interface.
 */
public interface BoardItem extends Serializable {
	/**
	 * Adds a data to this board item.
	 * 
	 * @param key
	 *            the key.
	 * @param value
	 *            the value associated to the key.
	 * @return the old value if any.
	 */
	public Object setData(final String key, final Object value);

	/**
	 * Gets a data associated to this board item.
	 * 
	 * @param key
	 *            the key.
	 * @return the value associated to the key.
	 */
	public Object getData(final String key);

	/**
	 * Removes the data associated to the given key.
	 * 
	 * @param key
	 *            the key.
	 * @return the value if any associated to the key.
	 */
	public Object removeData(final String key);

	/**
	 * Returns an adapted value of a given board item.
	 * 
	 * @param clazz
	 *            the adapted class.
	 * @return the adapter for the given class.
	 */
	public <T> T getAdapted(final Class<T> clazz);

	/**
	 * Returns the parent of this board item.
	 * 
	 * @return the parent of this board item.
	 */
	public BoardItem getParent();

	/**
	 * Defines the parent of this board item.
	 * 
	 * @param parent
	 *            the parent.
	 */
	public void setParent(BoardItem parent);

	/**
	 * Defines the board store for this board item.
	 * 
	 * @param store
	 *            the store.
	 */
	public void setStore(final BoardsStore store);

	/**
	 * Defines an adapter factory for the given class.
	 * 
	 * @param factory
	 *            the adapter factory.
	 * @param clazz
	 *            the class implemented by the items in the factory.
	 */
	public <T> void setAdapterFactory(final IAdapterFactory factory, final Class<T> clazz);

	/**
	 * Returns the children of this board item.
	 * 
	 * @param hierarchy
	 *            put them into this list.
	 * @return all the children of this board item.
	 */
	public List<BoardItem> getChildren(final List<BoardItem> hierarchy);

	/**
	 * Removes the given child from this children of this board item.
	 * 
	 * @param <T>
	 *            the type of item to be removed.
	 * @param child
	 *            the board item to be removed.
	 */
	public <T extends BoardItem> void removeChild(final T child);

	/**
	 * Adds the given board item to the children.
	 * 
	 * @param <T>
	 *            the type of item to be added.
	 * @param child
	 *            the board item to be added.
	 */
	public <T extends BoardItem> void addChild(final T child);

	/**
	 * Deeply copies this board item.
	 * 
	 * @return a deep copy of this board item.
	 */
	public <T extends BoardItem> T copy();

	/**
	 * Removes this board item from the hierarchy.
	 */
	public void delete();

	/**
	 * Returns the associated board store.
	 * 
	 * @return the associated board store.
	 */
	public BoardsStore getStore();

	/**
	 * Returns the associated resource bundle.
	 * 
	 * @return the associated resource bundle.
	 */
	public ResourceBundle getResourceBundle();

	/**
	 * Defines the resource.
	 * 
	 * @param newResource
	 *            the resource.
	 */
	public void setResource(final String newResource);

	/**
	 * Returns the resource.
	 * 
	 * @return the resource.
	 */
	public String getResource();

	/**
	 * Updates internal text for i18n.<br>
	 * May change id and others.
	 * 
	 * @param key
	 *            the internal resolved key for internal text.
	 */
	public void updateText(final String key);
}
