package altavia.stats;

/**
 * StatsFeature compares stamps against a 1000 ms threshold, so they are in milliseconds.
 */
public interface StatsItem {

	/**
	 * 
	 * @return the time in millis from {@link System#currentTimeMillis()}
	 */
	long getStamp();
}
