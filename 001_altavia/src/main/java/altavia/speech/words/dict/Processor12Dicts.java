/*
 * Turns 12dicts lines into words, skipping section banners and splitting the rest on commas; count
 * tallies every word produced and done logs it.
 */
package altavia.speech.words.dict;

import java.util.ArrayList;
import java.util.List;

import altavia.speech.words.Word;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Specific processor for files coming from the 12dicts project
 * 
 *
 */
class Processor12Dicts implements DictionaryProcessor {

	private static final Log LOG = LogFactory.getLog(Processor12Dicts.class);

	private int count;

	public List<Word> processLine(final String line) {
		final List<Word> result;
		// A banner line returns null, which DictionaryParser treats as a line with no words.
		if (line.startsWith("----- ") && line.endsWith(" -----")) {
			LOG.debug("ignoring " + line);
			result = null;
		} else {
			result = new ArrayList<Word>();
			String[] words = line.split(",");
			for (String string : words) {
				// Anything from "->" on is dropped, so "abate, abide->abode" gives abate and
				// abide.
				if (string.contains("->")) {
					string = string.substring(0, string.indexOf("->"));
				}
				string = string.trim();
				Word word = new Word(string);
				count++;
				result.add(word);
			}
		}
		return result;
	}

	public void done() {
		LOG.info("found " + count + " words");

	}
}
