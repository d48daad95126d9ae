package altavia.speech.sentences;

/**
 * 
 * A sentence
 * 
 * 
 */
public class Sentence {

	/**
	 * Stays null until set, since the no-argument constructor does not assign it.
	 */
	private String value;

	/**
	 * Constructor
	 * 
	 * @param value
	 *            the sentence
	 */
	public Sentence(String value) {
		this();
		this.value = value;
	}

	/**
	 * Default constructor
	 */
	public Sentence() {
	}

	/**
	 * Sets the managed sentence
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the managed sentence
	 * 
	 * @return null if not set yet
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Shows the sentence by its value, in list rows drawn by a default renderer for instance
	 */
	@Override
	public String toString() {
		return value;
	}
}
