package altavia.speech.gui.skin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import altavia.speech.gui.msgs.GuiMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AbstractLookAFeel is the base class for loading LookAndFeels
 * 
 * @see Look
 * @see Skin  
 */
public abstract class AbstractLookAFeel extends AbstractAction
 {
	protected final static Log LOG = LogFactory.getLog(AbstractLookAFeel.class);
	private final transient String key;
	private static final long serialVersionUID = 1L;

	/**
	 * @return the key's look or skin
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Display name from GuiMessages; a missing translation comes back as "!key!", which subclasses
	 * replace.
	 */
	protected String getName()
	{
		return GuiMessages.getString(key);
	}

	/**
	 * @param key key's GUI representation
	 */
	public AbstractLookAFeel(String key)
	{
		this.key = key;
		// getName may be overridden and runs here, before subclass fields are set, so overrides
		// may rely only on getKey().
		putValue(NAME, getName());
	}

	/**
	 * @return true if the look or skin are always valid (not null)
	 */
	protected abstract boolean isValid();

	/**
	 * fake
	 */
	public final void actionPerformed(ActionEvent arg0)
	{
		// fake method
	}

	/**
	 * register current look or skin
	 * @throws LookException
	 */
	protected abstract void setAsCurrent() throws LookException;

}
