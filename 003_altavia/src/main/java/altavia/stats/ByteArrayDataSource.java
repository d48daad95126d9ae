package altavia.stats;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * 
 * A {@code DataSource} for a byte array
 * 
 */
public class ByteArrayDataSource implements DataSource {

	/**
	 * Held by reference, not copied, so later changes to the array show up in new streams.
	 */
	private final byte[] source;

	/**
	 * Constructor
	 * 
	 * @param source
	 *            the source bytes
	 */
	public ByteArrayDataSource(byte[] source) {
		this.source = source;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.activation.DataSource#getContentType()
	 */
	public String getContentType() {
		// Fixed type whatever the bytes hold.
		return "text/plain";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.activation.DataSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		// Each call returns a fresh stream that starts at the first byte.
		return new ByteArrayInputStream(this.source);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.activation.DataSource#getName()
	 */
	public String getName() {
		return getClass().getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		// A read-only source: every write request fails with an IOException.
		throw new IOException();
	}
}
