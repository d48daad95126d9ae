package altavia.poll;

import java.util.Locale;

/**
 * A translated answer of a {@link Poll}
 * and {@link Question}.
 */
public class Answer extends AbstractPollItem {

	/**
	 * Constructor
	 * @param defaultLocale the default {@link Locale}
	 * @param defaultShownMessage the default message
	 */
	public Answer(Locale defaultLocale, String defaultShownMessage) {
		// The given locale and message become the first translation of this answer.
		super(defaultLocale, defaultShownMessage);
	}

	/**
	 * Unmarshall method.
	 */
	public Answer() {
	}
}
