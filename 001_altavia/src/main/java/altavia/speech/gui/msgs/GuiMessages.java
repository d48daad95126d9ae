/*
 * Looks up GUI text in the altavia.speech.messages bundle, which is loaded once when the class
 * initializes, and formats it with MessageFormat when arguments are given. A key that is not in
 * the bundle returns a marker string instead of throwing.
 */
package altavia.speech.gui.msgs;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internationalized messages within the GUI
 */
public final class GuiMessages
 {
	private final static Log LOG = LogFactory.getLog(GuiMessages.class);

	private static final String BUNDLE_NAME = "altavia.speech.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private GuiMessages()
	{
	}

	/**
	 * Returns resource bundle message
	 * 
	 * @param key
	 * @return message
	 */
	public static String getString(String key)
	{
		String message = null;
		try
		{
			message = RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields the key between exclamation marks, so "skins.menu" becomes
			// "!skins.menu!". Look and Skin check for this form and fall back to their key.
			message = '!' + key + '!';
		}
		return message;
	}

	/**
	 * Returns resource bundle message
	 * 
	 * @param key
	 * @param arguments
	 * @return message
	 */
	public static String getString(String key, Object... arguments)
	{
		String message = null;
		try
		{
			// Formatting only runs once the lookup succeeds, so the marker string is never passed
			// through MessageFormat.
			message = MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
		}
		catch (MissingResourceException e)
		{
			message = '!' + key + '!';
		}
		return message;
	}
}
