/*
 * Adds a frequency to each Wiktionary link word, reading it from the fragment that follows the
 * link.
 */
package altavia.speech.words.dict;

import altavia.speech.words.Word;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process <a href="http://en.wiktionary.org">Wikipedia</a> files
 * 
 * 
 */
class ProcessorWikipedia extends ProcessorWikipediaGutenberg {

	private static final Log LOG = LogFactory.getLog(ProcessorWikipedia.class);

	@Override
	protected Word process(final String line, final String name) {
		// Takes the text after the last '=' up to the next '<', so " = 1250</td>" becomes 1250 and
		// the word's frequency 12.5; a non-numeric value throws NumberFormatException.
		String frequency = line.substring(line.lastIndexOf('=') + 1).trim();
		if (frequency.contains("<")) {
			frequency = frequency.substring(0, frequency.indexOf('<'));
		}
		// for words array
		final Word word = new Word(name, Float.valueOf(frequency) / 100);
		if (LOG.isDebugEnabled()) {
			LOG.debug("found word " + name + " freq: " + frequency);
		}
		return word;
	}
}
