/*
 * Holds one boolean and adds it to the text that the inherited toString builds.
 */
package altavia.stats;

/**
 * A stats item carrying a boolean value.
 */
public class BooleanStatsItem extends BasicStatsItem {

	/**
	 * false until set, when the no-argument constructor is used.
	 */
	private boolean value;

	/**
	 * Default constructor
	 */
	public BooleanStatsItem() {
	}

	public BooleanStatsItem(boolean value) {
		setValue(value);
	}

	public boolean getValue() {
		return this.value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	@Override
	protected void toString(StringBuilder builder) {
		builder.append(",value=");
		builder.append(this.value);
	}
}
