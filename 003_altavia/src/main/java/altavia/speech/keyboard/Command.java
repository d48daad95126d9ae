/*
 * Holds a text for a key and fires a "text" property change when it changes. Subclasses can append
 * to toString through the toString(StringBuffer) hook, and expand fills "$name" in a text from the
 * parent key.
 */
package altavia.speech.keyboard;

import java.text.MessageFormat;
import java.util.List;

public class Command extends AbstractSupportedItem
{

	private static final long serialVersionUID = -5729498277104647017L;

	/**
	 * Only text is added to the parent's hash, matching the fields that equals compares.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.text == null ? 0 : this.text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final Command other = (Command) obj;
		if (this.text == null)
		{
			if (other.text != null)
			{
				return false;
			}
		}
		else if (!this.text.equals(other.text))
		{
			return false;
		}
		return true;
	}

	@Override
	public List<BoardItem> getChildren(List<BoardItem> retValue)
	{
		return retValue;
	}

	private String text;

	/**
	 * @return Returns the text.
	 */
	public String getText()
	{
		return this.text;
	}

	/**
	 * @param text The text to set.
	 */
	@Deprecated
	public void setText(String text)
	{
		if (!equals(this.text, text))
		{
			final String oldvalue = this.text;
			this.text = text;
			firePropertyChange("text", oldvalue, text);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(getClass().getSimpleName());
		buffer.append("[text = ");
		buffer.append(this.text);
		toString(buffer);
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * Hook for subclasses to append fields after the text and before the closing bracket.
	 */
	protected void toString(StringBuffer buffer)
	{

	}

	/**
	 * Copies only the text; parent and listeners are not carried over.
	 */
	public Command copy()
	{
		Command retValue = new Command();
		retValue.text = this.text;
		return retValue;
	}

	/**
	 * The pattern gets the current text as argument 0, and a null text is formatted as "null".
	 */
	public void updateText(String pattern)
	{
		setText(MessageFormat.format(pattern, getText()));
	}

	/**
	 * Replaces "$name" in the text with the translated text of the parent key.
	 */
	protected String expand(String text)
	{
		// The parent must be a Key or the cast fails; every "$name" is replaced, so "say $name"
		// under a key whose translated text is "Hello" gives "say Hello".
		final String retValue = text.replace("$name", ((Key) getParent()).getTranslatedText());
		return retValue;
	}

}
