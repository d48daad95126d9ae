package altavia.poll;

import java.util.Locale;

/**
 * Represents a translated question of a {@link Poll}.
 */
public class Question extends AbstractPollItem {

	/**
	 * Constructor
	 * @param defaultLocale the default {@link Locale}
	 * @param defaultShownMessage the default message
	 */
	public Question(Locale defaultLocale, String defaultShownMessage) {
		super(defaultLocale, defaultShownMessage);
	}

	/**
	 * Unmarshall method.
	 */
	public Question() {
	}
}
