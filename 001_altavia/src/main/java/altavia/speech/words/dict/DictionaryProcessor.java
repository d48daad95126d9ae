package altavia.speech.words.dict;

import java.util.List;

import altavia.speech.words.Word;

/**
 * Transform a line in relevant information.
 * 
 */
interface DictionaryProcessor {
	/**
	 * @param line
	 * @return relevant {@link Word}
	 */
	List<Word> processLine(final String line);

	/**
	 * Has to be called when the treatment done.
	 */
	void done();
}
