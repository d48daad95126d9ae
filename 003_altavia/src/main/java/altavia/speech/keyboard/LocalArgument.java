/*
 * LocalArgument holds one text value of a LocalCommand. setValue fires a "value" property change
 * only when the value differs, and copy builds a fresh item with the same value, leaving parent
 * and listeners unset.
 */
package altavia.speech.keyboard;

import java.text.MessageFormat;

public class LocalArgument extends AbstractSupportedItem {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return this.value;
	}

	@Deprecated
	public void setValue(final String value) {
		if (!equals(this.value,
				value)) {
			final String oldValue = this.value;
			this.value = value;
			firePropertyChange("value",
					oldValue,
					value);
		}
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(getClass().getSimpleName());
		buffer.append("[value = ");
		buffer.append(this.value);
		toString(buffer);
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * Hook for subclasses to append their own fields before the closing bracket; empty here.
	 */
	protected void toString(final StringBuffer buffer) {
	}

	public LocalArgument copy() {
		final LocalArgument copy = new LocalArgument();
		copy.value = this.value;
		return copy;
	}

	/**
	 * The current value becomes {0} of the pattern and goes through setValue, so a change fires
	 * "value".
	 */
	public void updateText(final String pattern) {
		setValue(MessageFormat.format(
				pattern,
				getValue()));
	}
}
