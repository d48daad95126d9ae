package altavia.speech.words.dict;

import java.util.Arrays;
import java.util.List;

import altavia.speech.words.Word;

/**
 * Makes a word of each whole line.
 * 
 */
class ProcessorSimple implements DictionaryProcessor {

	public List<Word> processLine(final String line) {
		// Every line, including an empty one, becomes a word.
		return Arrays.asList(new Word[] { new Word(line) });
	}

	public void done() {
		// nothing to do
	}

}
