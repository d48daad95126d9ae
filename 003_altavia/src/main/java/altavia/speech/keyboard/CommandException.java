/*
 * Checked exception for command failures, offering the four standard constructor forms that take a
 * message, a cause, both, or neither.
 */
package altavia.speech.keyboard;

public class CommandException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public CommandException()
	{
		super();
	}

	public CommandException(String msg)
	{
		super(msg);
	}

	public CommandException(Throwable throwable)
	{
		super(throwable);
	}

	public CommandException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}

}
