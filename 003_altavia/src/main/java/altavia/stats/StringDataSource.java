package altavia.stats;

/**
 * 
 * A {@code DataSource} for a String
 * 
 */
public class StringDataSource extends ByteArrayDataSource {

	/**
	 * Constructor
	 * 
	 * @param source
	 *            the source string
	 */
	public StringDataSource(String source) {
		// Encodes with the platform default charset; a null source throws NullPointerException.
		super(source.getBytes());
	}
}
