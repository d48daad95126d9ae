package altavia.poll;

import java.util.Locale;

/**
 * A translation rule for a message of a {@link Poll}
 * item.
 */
public class Translation {
	/**
	 * The locale is held as a string such as "en_US", so getLocale returns that string rather than
	 * a Locale.
	 */
	private String locale;
	private String message;
	
	/**
	 * Create a {@link Translation} rule. 
	 * @param locale the {@link Locale} of the message
	 * @param message the message shown in this {@link Locale}.
	 */
	public Translation(Locale locale, String message) {
		// A null locale throws NullPointerException here.
		this.locale = locale.toString();
		this.message = message;
	}

	/**
	 * Unmarshall method.
	 */
	public Translation() {
	}
	
	/**
	 * Set the shown message.
	 * @param message the message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Get the shown message.
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * Set the {@link Locale}.
	 * @param locale the locale
	 * @see #getLocale()
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * Set the {@link Locale}.
	 * @param locale the locale
	 */
	public void setLocale(Locale locale) {
		// This applies the same conversion as the constructor, so a null locale also throws
		// NullPointerException.
		setLocale(locale.toString());
	}

	/**
	 * Get the {@link Locale}.
	 * @return the locale
	 */
	public String getLocale() {
		return this.locale;
	}

}
