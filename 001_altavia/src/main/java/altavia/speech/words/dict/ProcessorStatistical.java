package altavia.speech.words.dict;

import java.util.Arrays;
import java.util.List;

import altavia.speech.words.Word;

/**
 * Process a line with its frequency
 * 
 */
class ProcessorStatistical implements DictionaryProcessor {

	private transient int counter;

	public List<Word> processLine(final String line) {
		Word word = null;
		// The counter runs from 0 to 10 while skipping, so exactly 11 lines are dropped and it
		// then stays at 11.
		if (counter <= 10) {
			// do not process the 11 first lines (header)
			counter++;
		} else {
			/* in most of cases, just a unique simple word */
			String wordString = null;
			float frequency = 0f;
			int firstTab = line.indexOf('\t');
			if (firstTab != -1) {
				wordString = line.substring(0, firstTab);
				// The substring keeps the leading tab; Float.parseFloat ignores surrounding
				// whitespace, so e.g. "word\t12.5" gives 12.5.
				frequency = Float.parseFloat(line.substring(firstTab));
			}
			// for words array
			word = new Word(wordString, frequency);
		}
		return Arrays.asList(new Word[] { word });
	}

	public void done() {
		// nothing to do
	}
}
