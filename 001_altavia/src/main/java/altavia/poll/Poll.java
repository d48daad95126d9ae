package altavia.poll;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import altavia.speech.keyboard.dao.DAOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A poll.
 * 
 * The poll uses {@link java.util.Locale} and a mechanism
 * of translation to provide multi-lingual questions
 * and answers.
 */
public class Poll {
	private final static Log LOG = LogFactory.getLog(Poll.class);
	private final List<Page> pages = new LinkedList<Page>();

	/**
	 * Get all the {@link Page}s of this {@link Poll}.
	 * @return the pages.
	 */
	public List<Page> getPages() {
		return this.pages;
	}

	/**
	 * Add a new {@link Page} to this {@link Poll}.
	 * @param page the page to add.
	 */
	public void addPage(Page page) {
		this.pages.add(page);
	}
	
	/**
	 * Read a {@link Poll} from an {@link URL}.
	 * @param url the url where the poll is located.
	 * @return the loaded {@link Poll} or null if
	 * an error occured during the reading.
	 */
	public static Poll getPoll(String url) {
		// Errors are logged and never thrown, so a bad url or an unreadable document both yield
		// null.
		Poll poll = null;
		InputStream stream = null;
		try {
			URL location = new URL(url);
			stream = location.openStream();
			// The reference is replaced so that the finally block closes the buffered stream,
			// which also closes the one from the url.
			stream = new BufferedInputStream(stream);
			// The reader decodes the document as UTF-8. The reader overload closes it, so the
			// close in finally runs on an already closed stream, which has no effect.
			poll = getPoll(new InputStreamReader(stream, "UTF-8"), url);
		} catch (MalformedURLException e) {
			LOG.error("invalid url " + url, e);
		} catch (IOException e) {
			LOG.error("unable to open stream of " + url, e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				LOG.warn("unable to close stream", e);
			}
		}
		return poll;
	}

	/**
	 * Read a {@link Poll} from a {@link Reader}.
	 * The reader is closed after the reading.
	 * @param reader the reader to read from.
	 * @param source the identification of the reader
	 * @return the loaded {@link Poll} or null if
	 * an error occured during the reading.
	 */
	public static Poll getPoll(Reader reader, String source) {
		Poll poll = null;
		try {
			// On a DAOException the poll stays null. The reader is closed in every case, even when
			// the read fails.
			poll = (Poll)PollDAOXML.getSingleton().read(Poll.class, reader);
		} catch (DAOException e) {
			LOG.error("unable to read poll from " + source, e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				LOG.warn("unable to close reader", e);
			}
		}
		return poll;
	}
}
