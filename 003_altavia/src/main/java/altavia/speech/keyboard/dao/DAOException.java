/*
 * A checked exception for data access, built from a message alone or from a message and the
 * failure it wraps.
 */
package altavia.speech.keyboard.dao;

/**
 * A checked exception for persistence failures, wrapping the cause from the
 * underlying mapping or IO layer. It is not an IOException, so callers can
 * catch both apart.
 */
public class DAOException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DAOException(String msg)
	{
		super(msg);
	}

	public DAOException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}

}
