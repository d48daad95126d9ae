/*
 * Holds one string and adds it to the text that the inherited toString builds.
 */
package altavia.stats;

/**
 * A stats item carrying a text value.
 */
public class StringStatsItem extends BasicStatsItem {

	/**
	 * null until set; toString then writes ",value=null".
	 */
	private String value;

	/**
	 * Default constructor
	 */
	public StringStatsItem() {
	}

	public StringStatsItem(String value) {
		setValue(value);
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	protected void toString(StringBuilder builder) {
		builder.append(",value=");
		builder.append(this.value);
	}
}
