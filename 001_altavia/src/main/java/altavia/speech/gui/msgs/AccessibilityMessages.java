package altavia.speech.gui.msgs;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages from the "altavia.speech.accessibility" bundle. The bundle is loaded when the class
 * initializes, so if it is missing the class fails to load; this is not an error per lookup.
 */
public final class AccessibilityMessages
 {
	private static final String BUNDLE_NAME = "altavia.speech.accessibility";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private AccessibilityMessages()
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
			// A missing key comes back wrapped in '!', e.g. "!robot.label!", and not as an
			// exception.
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
			message = MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
		}
		catch (MissingResourceException e)
		{
			message = '!' + key + '!';
		}
		return message;
	}
}
