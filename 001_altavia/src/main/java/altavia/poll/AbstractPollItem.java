package altavia.poll;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract class that represents a translated item
 * of a {@link Poll}.
 */
public abstract class AbstractPollItem {
	/**
	 * Translations keep insertion order, and a second entry for the same locale is kept rather
	 * than replaced.
	 */
	private final List<Translation> translations = new LinkedList<Translation>();
	private Locale defaultLocale;

	/**
	 * Get all the translations
	 * 
	 * @return the translations
	 */
	public List<Translation> getTranslations() {
		// The live list is returned, so anything added to it here becomes part of this item.
		return this.translations;
	}

	/**
	 * Create a new {@link AbstractPollItem}.
	 * 
	 * @param defaultLocale
	 *            the {@link Locale} of the message
	 * @param defaultShownMessage
	 *            the message shown to the user in the given {@link Locale}.
	 */
	AbstractPollItem(Locale defaultLocale, String defaultShownMessage) {
		// The given locale and message become the first entry of the translations list.
		this.defaultLocale = defaultLocale;
		addTranslation(defaultLocale, defaultShownMessage);
	}

	/**
	 * Unmarshall method.
	 */
	public AbstractPollItem() {
	}

	/**
	 * Add a new translated message.
	 * 
	 * @param locale
	 *            the {@link Locale} of the message
	 * @param shownMessage
	 *            the message shown to the user in the given {@link Locale}.
	 * @see AbstractPollItem#getTranslation(Locale)
	 */
	public void addTranslation(Locale locale, String shownMessage) {
		// The locale must not be null, because Translation stores its toString form, e.g.
		// Locale.FRANCE becomes "fr_FR".
		addTranslation(new Translation(locale, shownMessage));
	}

	/**
	 * Add a translated message.
	 * 
	 * @param translation
	 *            the translation.
	 * @see AbstractPollItem#getTranslation(Locale)
	 */
	public void addTranslation(Translation translation) {
		// Nothing is checked here, so duplicates and null are appended as given.
		this.translations.add(translation);
	}

	/**
	 * Get the translation of the message of this {@link AbstractPollItem}.
	 * 
	 * @param locale
	 *            the wanted {@link Locale}
	 * @return the translation for the wanted {@link Locale}, else the one for
	 *         the default {@link Locale}, else null.
	 */
	public Translation getTranslation(Locale locale) {
		Translation result = find(locale);
		if (result == null) {
			result = find(this.defaultLocale);
		}
		return result;
	}

	/**
	 * The first translation whose locale string is the given one's, such as
	 * "fr" for Locale.FRENCH; null for a null locale.
	 */
	private Translation find(Locale locale) {
		if (locale != null) {
			for (Translation translation : this.translations) {
				if (locale.toString().equals(translation.getLocale())) {
					return translation;
				}
			}
		}
		return null;
	}

	/**
	 * Set the default {@link Locale} to use.
	 * 
	 * @param defaultLocale
	 *            the default {@link Locale}
	 */
	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	/**
	 * Get the default {@link Locale} to use.
	 * 
	 * @return the default {@link Locale}
	 */
	public Locale getDefaultLocale() {
		return this.defaultLocale;
	}
}
