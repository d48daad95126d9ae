/*
 * Checked exception for dictionary failures; its four constructors pass an optional message and
 * cause straight to Exception.
 */
package altavia.speech.words;

public class DictionaryException extends Exception {

	private static final long serialVersionUID = 1L;

    // Constructeur par défaut
	public DictionaryException() {
        super();
    }

    public DictionaryException(String reason) {
        super(reason);
    }

    public DictionaryException(Throwable cause) {
        super(cause);
    }

    public DictionaryException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
