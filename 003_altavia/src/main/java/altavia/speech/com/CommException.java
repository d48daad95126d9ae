/*
 * Checked exception signalling that a serial port could not be found, opened or configured, often
 * wrapping the underlying cause.
 */
package altavia.speech.com;

public class CommException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommException() {
		super();
	}

	public CommException(String message, Throwable cause) {
		super(message, cause);
	}

	public CommException(String message) {
		super(message);
	}

	public CommException(Throwable cause) {
		super(cause);
	}

}
