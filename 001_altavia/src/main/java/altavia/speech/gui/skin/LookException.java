/*
 * A checked exception raised when a look or skin class cannot be found or installed. Each
 * constructor passes its message and cause straight to Exception.
 */
package altavia.speech.gui.skin;

class LookException extends Exception
 {

	private static final long serialVersionUID = 1L;

	public LookException()
	{
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public LookException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public LookException(String message)
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public LookException(Throwable cause)
	{
		super(cause);
	}
}
