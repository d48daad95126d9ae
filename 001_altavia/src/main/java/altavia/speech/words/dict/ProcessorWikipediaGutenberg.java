/*
 * Extracts words from HTML frequency-list lines that begin with a paragraph holding links. Each
 * link's text becomes one word, has its misdecoded accents repaired, and is handed to process,
 * which subclasses override to attach a frequency. Other lines yield null and add nothing; count
 * tallies words for the log line in done.
 */
package altavia.speech.words.dict;

import java.util.ArrayList;
import java.util.List;

import altavia.speech.words.Word;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process <a href="http://en.wiktionary.org">Wikipedia-Gutenberg</a> files
 * 
 * 
 */
class ProcessorWikipediaGutenberg implements DictionaryProcessor {

	private static final Log LOG = LogFactory
			.getLog(ProcessorWikipediaGutenberg.class);
	
	private int count;

	public List<Word> processLine(final String line) {
		final List<Word> result;
		if (line.startsWith("<p>" + "<a ")) {
			result = new ArrayList<Word>();
			String[] split = line.split("<a href=");
			// Index 0 is the text before the first link, so it is skipped.
			for (int i = 1; i < split.length; i++) {
				String part = split[i];
				// The name is the text between the fragment's first '>' and first '<', e.g.
				// "/wiki/the">the</a> gives the.
				String name = part.substring(part.indexOf('>') + 1, part.indexOf('<'));
				// repairs UTF-8 accents read as ISO-8859-1
				name = name.replaceAll("Ã¨", "è");
				name = name.replaceAll("Ã©", "é");
				name = name.replaceAll("Ã¢", "â");
				name = name.replaceAll("Ã¼", "ü");
				name = name.replaceAll("Ã¹", "ù");
				name = name.replaceAll("Ãª", "ê");
				name = name.replaceAll("Ã¡", "á");
				name = name.replaceAll("\u00c3\u00ad", "í");
				name = name.replaceAll("Ã¤", "ä");
				name = name.replaceAll("Ã§", "ç");
				name = name.replaceAll("Ãº", "ú");
				name = name.replaceAll("Ã±", "ñ");
				name = name.replaceAll("Ã»", "û");
				name = name.replaceAll("Ã°", "ð");
				name = name.replaceAll("Ã¶", "ö");
				name = name.replaceAll("Ã´", "ô");
				name = name.replaceAll("Ã³", "ó");
				name = name.replaceAll("Ã¾", "þ");
				name = name.replaceAll("Ã¦", "æ");
				name = name.replaceAll("Ã®", "î");
				Word word = process(part, name);
				result.add(word);
				count++;
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Gives a word without frequency; line is unused here but lets ProcessorWikipedia read the
	 * fragment.
	 */
	protected Word process(final String line, final String name) {
		// for words array
		final Word word = new Word(name);
		if (name.contains("Ã")) {
			LOG.info("stop");
		}
		return word;
	}

	public void done() {
		LOG.info("found " + count + " words");
	}
}
