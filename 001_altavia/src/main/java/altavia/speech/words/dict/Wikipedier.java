/*
 * Supplies the Wiktionary frequency-list base URLs and opens the page at a given URL as a UTF-8
 * Reader for DictionaryCreator. A protocol or I/O failure is logged and gives null, which
 * DictionaryParser.read treats as no input.
 */
package altavia.speech.words.dict;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Wrapper for <a href="http://en.wiktionary.org">Wikipedia</a> english files.
 * 
 */
public class Wikipedier {
	private static final Log LOG = LogFactory.getLog(Wikipedier.class);

	/**
	 * Callers append a rank range such as 1-10000 to build a page URL.
	 */
	public static String URL_BASE = "http://en.wiktionary.org/wiki/Wiktionary:" //$NON-NLS-1$
			+ "Frequency_lists/PG/2006/04/"; //$NON-NLS-1$

	public static String URL_GUTENBERG_BASE = "http://en.wiktionary.org/wiki/Wiktionary:" //$NON-NLS-1$
			+ "Frequency_lists/Project_Gutenberg_"; //$NON-NLS-1$

	public static Reader createReader(final String url) {
		InputStreamReader reader = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(request);
			if (LOG.isDebugEnabled()) {
				LOG.debug("executed request for " + url + " : "
						+ response.getStatusLine().getStatusCode());
			}

			HttpEntity entity = response.getEntity();
			Charset utf8 = Charset.forName("UTF-8");
			// The body is decoded as UTF-8 regardless of the status code, which is only logged at
			// debug level; DictionaryParser closes the reader once it has read it.
			reader = new InputStreamReader(entity.getContent(), utf8);
		} catch (ClientProtocolException e) {
			String message = "unable to execute " + url;
			LOG.error(message, e);
		} catch (IOException e) {
			String message = "unable to execute " + url;
			LOG.error(message, e);
		}
		return reader;
	}


}
