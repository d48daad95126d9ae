package altavia.poll;

import java.util.Locale;

/**
 * A translated explanation in a {@link Page}.
 */
public class Explanation extends AbstractPollItem {

	/**
	 * Constructor
	 * @param defaultLocale the default {@link Locale}
	 * @param defaultShownMessage the default message
	 */
	public Explanation(Locale defaultLocale, String defaultShownMessage) {
		// The given locale and message become the first translation of this explanation.
		super(defaultLocale, defaultShownMessage);
	}

	/**
	 * Unmarshall method.
	 */
	public Explanation() {
	}
}
