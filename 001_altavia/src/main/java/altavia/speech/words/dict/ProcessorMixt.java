package altavia.speech.words.dict;

import java.util.Arrays;
import java.util.List;

import altavia.speech.words.Word;

/**
 * Process a line by keeping the part before its first slash, ignoring lines
 * made only of digits.
 * 
 */
class ProcessorMixt implements DictionaryProcessor {

	/**
	 * @return A {@link List} containing a unique word from a line like :
	 *         français/A.mf
	 * 
	 */
	public List<Word> processLine(final String line) {
		Word word = null;
		// in most of cases, just a unique simple word
		String wordString = null;
		int firstSlash = line.indexOf('/');
		if (firstSlash == -1) {
			// "[0-9]*" also matches the empty line, so empty and digits-only lines give a list
			// holding one null, which the parser skips.
			if (!line.matches("[0-9]*")) {
				wordString = line;
			}
		} else {
			wordString = line.substring(0, firstSlash);
		}

		// for words array
		if (wordString != null) {
			word = new Word(wordString);
		}
		// The list always has exactly one element, possibly null.
		return Arrays.asList(new Word[] { word });
	}

	public void done() {
		// nothing to do
	}

}
