/*
 * Adds bean-style property change events and resource bundle lookup to board items. add and remove
 * change a child list passed in by the subclass, set the child's parent and store, and fire an
 * event carrying copies of the list before and after. Property listeners flow down the tree:
 * setParent copies the parent's listeners onto this item and this item's listeners onto its
 * children, and detaching clears them. Text values starting with $ are translated through a
 * bundle, which is either loaded from a file beside the store's file or taken from the parent, and
 * which is cached until the resource changes.
 */
package altavia.speech.keyboard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractSupportedItem extends AbstractBoardItem{
	private final static Log LOG=LogFactory.getLog(AbstractSupportedItem.class);
	private static final long serialVersionUID=1L;
	
	/**
	 * Transient, so readObject must rebuild it; without that, a deserialized item would fail on
	 * its first fire or listener call.
	 */
	private transient PropertyChangeSupport support = new PropertyChangeSupport(this);
	private String resource;
	/**
	 * Cleared whenever the resource changes, and not serialized.
	 */
	private transient ResourceBundle bundle;
	private final static MessagesControl MESSAGES_CONTROL=new MessagesControl();
	
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		support = new PropertyChangeSupport(this);
	}
	
	protected void firePropertyChange(final String propertyName, final boolean oldValue,
			final boolean newValue) {
		support.firePropertyChange(propertyName, oldValue, newValue);

	}

	protected void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
		support.firePropertyChange(propertyName, oldValue, newValue);

	}

	protected void firePropertyChange(final String property, final Object oldValue, final Object newValue){
		support.firePropertyChange(property, oldValue, newValue);
	}
	
	public void addPropertyChangeListener(final PropertyChangeListener listener){
		support.addPropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(final String property, final PropertyChangeListener listener){
		support.addPropertyChangeListener(property, listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		support.removePropertyChangeListener(property, listener);
	}
	
	/**
	 * The simple class name becomes the event name, e.g. a child whose class is named Row fires
	 * "Row".
	 */
	private <T extends BoardItem> String guessPropertyName(T child) {
		String property = child.getClass().getSimpleName();
		return property;
	}
	
	public <T extends BoardItem> void add(T child, List<T> list){
		final String property = guessPropertyName(child);
		add(child, list, property);
	}
	
	/**
	 * Only the first element identical to toremove is taken out. The event still fires and the
	 * parent is still cleared even when nothing matched.
	 */
	public <T extends BoardItem>void remove(T toremove, List<T> list,final String property){
		final List<T> oldValue = new ArrayList<T>(list);

		for (final Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
			final T board = iterator.next();
			if (board==toremove){
				iterator.remove();
				break;
			}
		}
		
		firePropertyChange(property, oldValue, new ArrayList<T>(list));
		toremove.setParent(null);
		
	}
	/**
	 * The parent is set before the store, so the child already has its listeners when setStore
	 * runs. The old list is copied before adding so the event can carry both states.
	 */
	public <T extends BoardItem> void add(T child,List<T> list,final String property){
		child.setParent(this);
		
		final List<T> oldValue = new ArrayList<T>(list);
		
		list.add(child);
		child.setStore(getStore());
		firePropertyChange(property, oldValue, new ArrayList<T>(list));
	}
	
	/**
	 * Unlike the single add, every child is attached first and then one event covers the whole
	 * batch.
	 */
	public <T extends BoardItem> void add(List<T> childs, List<T> list,final String property){
		for (final BoardItem child : childs) {
			child.setParent(this);
			child.setStore(getStore());
		}
		final List<T> oldValue = new ArrayList<T>(list);
		list.addAll(childs);
		firePropertyChange(property, oldValue, new ArrayList<T>(list));
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and a null is never equal to a non-null.
	 */
	protected boolean equals(Object o1, Object o2) {
		boolean result=false;
	    if (o1 == null) {
			if (o2 == null) {
				result=true;
			}
		} else if (o1.equals(o2)) {
				result=true;
	    }
		return result;
	}

	/**
	 * Detaching (null parent) drops all of this item's property listeners. Attaching copies the
	 * parent's listeners here, then copies this item's listeners onto its current children.
	 */
	@Override
	public void setParent(BoardItem parent) {
		super.setParent(parent);
		if (parent==null) {
			clearPropertyListeners();
		}else{
			addPropertyListeners(parent);
			
			final List<BoardItem> list = getChildren(new ArrayList<BoardItem>());
			
			for (BoardItem boardItem : list) {
				if (boardItem instanceof AbstractSupportedItem){
					final AbstractSupportedItem abs = (AbstractSupportedItem)boardItem;
					abs.addPropertyListeners(this);
				}
			}
		}
	}
	
	protected void clearPropertyListeners() {
		final PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
		for (PropertyChangeListener propertyChangeListener : listeners) {
			support.removePropertyChangeListener(propertyChangeListener);
		}
	}

	/**
	 * Listeners are compared by identity, so one already present is logged and skipped instead of
	 * being registered twice.
	 */
	protected void addPropertyListeners(final BoardItem parent) {
		if (parent instanceof AbstractSupportedItem){
			final AbstractSupportedItem abs = (AbstractSupportedItem)parent;
			
			for (PropertyChangeListener listener : abs.support.getPropertyChangeListeners()) {
				boolean exists=false;
				for (PropertyChangeListener l : support.getPropertyChangeListeners()) {
					if (l==listener) {
						exists=true;
						break;
					}
				}
				if ( exists ){
					LOG.warn("not adding already added change listener "+listener);
				}else{
					support.addPropertyChangeListener(listener);
				}
				
			}
		}
		
	}

	public boolean isDirty(){
		return true;
	}

	@Override
	public void delete(){
		super.delete();
		clearPropertyListeners();
	}
	/**
	 * An empty string counts as null, so setting "" on an item with no resource fires nothing. A
	 * real change clears the cached bundle and fires "resource".
	 */
	public void setResource(String resource) {
		if ("".equals(resource)){
			resource=null;
		}
		if (!equals(this.resource,resource)){
			final String oldres = this.resource;
			this.resource = resource;
			bundle = null;
			firePropertyChange("resource", oldres, resource);
		}
		
	}

	public String getResource() {
		return resource;
	}
	/**
	 * Equality and hash depend only on the resource and the concrete class, so two items of one
	 * class with no resource are equal; equalsObject and hashcodeObject give the identity
	 * versions.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((resource == null) ? 0 : resource.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final AbstractSupportedItem other = (AbstractSupportedItem) obj;
		if (resource == null) {
			if (other.resource != null)
				return false;
		} else if (!resource.equals(other.resource))
			return false;
		return true;
	}
	
	protected final boolean equalsObject(Object obj){
		return super.equals(obj);
	}
	protected final int hashcodeObject(){
		return super.hashCode();
	}
	
	/**
	 * The resource bundle is saved in this object because we do not want to reread it each time.
	 * @return the resource bundle of this item or of its parent, possibly null
	 */
	public ResourceBundle getResourceBundle(){
		// With no resource, the parent's bundle is stored here. With a resource, the file is
		// resolved against the directory of the store's file, so a store with a file is required.
		if (bundle==null){
			if (resource==null){
				final BoardItem parent = getParent();
				if ( parent != null ){
					// a self parent would recurse forever
					if (parent!=this){
						bundle = parent.getResourceBundle();
					}
				}
			}else{

				final File dir = getStore().getFile().getParentFile();
				final File file = new File(dir, resource);
				bundle=getResourceBundle(file);
			}			
		}
		
		return bundle;
	}
	
	/**
	 * Only values starting with $ are looked up, with the $ stripped, so $ok reads key ok. A
	 * missing bundle is logged, and a failed lookup returns the original $ok.
	 */
	protected String getTranslation(String val){
		String result=val;
		if ((val!=null)&&(val.startsWith("$"))) {
			final ResourceBundle bundle = getResourceBundle();
			if (bundle==null) {
				LOG.error("no resource bundle for "+this);
			}else{
				try {
					String tmp = val.substring(1);
					result = bundle.getString(tmp);
	        	} catch (Exception e) {
	        		// keep the untranslated value
	        	}
			}
		}
		return result;
	}
	
	public static ResourceBundle getResourceBundle(final File file){
		return getResourceBundle(file,"properties");
	}
	
	public static ResourceBundle getResourceBundle(final File file, final String format){
		return getResourceBundle(file, format,Locale.getDefault());
	}
	
	/**
	 * The absolute path is the base name passed to newBundle; any failure is logged and null is
	 * returned. The one-argument form uses the properties format and the default locale.
	 */
	public static ResourceBundle getResourceBundle(final File file, final String format, final Locale locale){
		ResourceBundle bundle=null;
		try {
			final String absolutePath = file.getAbsolutePath();
			bundle = MESSAGES_CONTROL.newBundle(absolutePath, locale, format, AbstractSupportedItem.class.getClassLoader(), true);
		} catch(Exception e){
			LOG.error("unable to read "+file.getAbsolutePath(),e);
		}
		return bundle;
	}
	

}
