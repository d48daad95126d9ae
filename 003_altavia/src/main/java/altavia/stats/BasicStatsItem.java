package altavia.stats;

import java.util.Date;

public class BasicStatsItem implements StatsItem {

	private long stamp;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[stamp=");
		builder.append(this.stamp);
		toString(builder);
		builder.append("]");

		return builder.toString();
	}

	/**
	 * Subclasses append ",key=value" fields between the stamp and the closing bracket; a
	 * SubStatsItem named x prints [stamp=5,name=x].
	 */
	protected void toString(StringBuilder builder) {
	}

	/**
	 * Default constructor
	 */
	public BasicStatsItem() {
		// Stamps the item with the creation time in milliseconds.
		this(new Date().getTime());
	}

	/**
	 * Constructor
	 * 
	 * @param stamp
	 *            the item stamp
	 */
	public BasicStatsItem(long stamp) {
		setStamp(stamp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see altavia.stats.StatsItem#getStamp()
	 */
	public long getStamp() {
		return this.stamp;
	}

	/**
	 * Sets the item stamp, in millis, from {@link System#currentTimeMillis()}
	 * 
	 * @param stamp
	 *            in millis
	 */
	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
}
