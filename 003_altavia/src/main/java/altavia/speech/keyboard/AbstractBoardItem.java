/*
 * Base for items in a board tree: it holds a parent link, a shared store, a keyed data map,
 * adapter factories per target class and action listeners. Once a store is set, listener
 * registration and event firing are delegated to it, so the store acts as one hub for the tree;
 * without a store, each item keeps and notifies its own listeners. setStore pushes the store down
 * through getChildren, which leaf items leave empty.
 */
package altavia.speech.keyboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import altavia.speech.keyboard.event.BoardEvent;
import altavia.speech.keyboard.event.BoardItemListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBoardItem implements BoardItem,Serializable {
	private static final long serialVersionUID=1099272940013007808L;
	private final static Log LOG=LogFactory.getLog(AbstractBoardItem.class);
	private final Map<String,Object> datas=new HashMap<String, Object>();
	private final Map<Class<?>, IAdapterFactory> factories = new HashMap<Class<?>, IAdapterFactory>();
	private BoardItem parent;
	private BoardsStore store;
	/**
	 * Listeners are notified in the order they were added, and an equal listener is kept once.
	 */
	private final Set<BoardItemListener> actionListeners = new LinkedHashSet<BoardItemListener>();
	
	public final Object setData(String key, Object data){
		return datas.put(key, data);
	}
	public final Object getData(String key){
		return datas.get(key);
	}
	
	public final Object removeData(String key){
		return datas.remove(key);
	}
	
	public <T>void setAdapterFactory(final IAdapterFactory factory,final Class<T> clazz){
		factories.put(clazz,factory);
	}
	
	/**
	 * Looks up the factory by the exact class requested. If there is no factory, or the factory
	 * returns something that is not an instance of that class, the error is logged and null is
	 * returned.
	 */
	public <T> T getAdapted(final Class<T> clazz){
		Object res = null;
		IAdapterFactory factory = factories.get(clazz);
		if (factory == null) {
			LOG.error("no adapter factory to "+clazz+ " for "+this);
		}else{
			final Object object = factory.getAdapter(this, clazz);
			if (clazz.isInstance(object)){
				res =clazz.cast(object);
			}else{
				LOG.error("adapter factory "+factory+" to "+clazz+ " for "+this+" delivered the wrong type " +object);
			}			
		}
		return (T)res;
	}
	
	
	public void setParent(BoardItem parent) {
		this.parent = parent;
	}
	
	public BoardItem getParent() {
		return parent;
	}
	
	
	/**
	 * The inequality check stops the walk at items that already hold this store, and a child that
	 * lists its own item is skipped so the recursion cannot loop on it.
	 */
	public void setStore(BoardsStore store) {
		if (this.store!=store) {
			this.store=store;
			
			final List<BoardItem> tmp = new ArrayList<BoardItem>();
			getChildren(tmp);
			for (BoardItem boardItem : tmp) {
				if (boardItem==this) {
					LOG.error("no self child allowed");
				}else{
					boardItem.setStore(store);
				}
			}
		}
	}
	
	public BoardsStore getStore() {
		return store;
	}
	public <T extends BoardItem> void removeChild(T child){
		//do nothing by default because there is no children
	}

	public <T extends BoardItem> void addChild(final T board){
		//do nothing by default because there is no children
	}
	
	public void delete(){
		final BoardItem parent = getParent();
		if ( parent!= null){
			parent.removeChild(this);
		}
	}
	public List<BoardItem> getChildren(final List<BoardItem> list){
		return list;
	}
	
	/**
	 * An item that is its own store, or has none, keeps listeners locally; otherwise the store
	 * receives the listener, so the store must be set first for the listener to land there.
	 */
	public void addItemListener(final BoardItemListener listener){
		final BoardsStore store = getStore();
		if ((store!=null)&&(store!=this)){
			store.addItemListener(listener);
		}else{
			actionListeners.add(listener);
		}
	}
	/**
	 * Works on this item's local set only.
	 */
	public void removeItemListener(final BoardItemListener listener){
		actionListeners.remove(listener);
	}
	
	/**
	 * Returns true if at least one listener returned true, or the store's result when the call is
	 * delegated.
	 */
	protected boolean fireActionListeners(final BoardEvent<?> e){
		boolean res=false;
		final BoardsStore store = getStore();
		if ((store!=null)&&(store!=this)){
			res=store.fireActionListeners(e);
		}else{
			for (BoardItemListener keyActionListener : actionListeners) {
				// non-short-circuit or, so every listener is notified
				res|=keyActionListener.boardItemActioned(e);
			}	
		}
		return res;
	}
}
