package altavia.speech.words.dict;

import java.util.Arrays;
import java.util.List;

import altavia.speech.words.Word;

/**
 * Specific processor for files coming from the OpenOffice.org project
 * 
 * 
 */
class ProcessorOpenOffice implements DictionaryProcessor {

	/**
	 * Null until the first line, which must be the expected word count; a non-numeric first line
	 * makes parseInt throw NumberFormatException.
	 */
	private Integer wordsCount;

	private int count;

	/**
	 * @return A {@link List} containing a unique word
	 * 
	 */
	public List<Word> processLine(final String line) {
		Word word = null;
		if (wordsCount == null) {
			wordsCount = Integer.parseInt(line);
		} else {
			word = processInnerLine(line);
		}

		return Arrays.asList(new Word[] { word });
	}

	/**
	 * Processes a line to extract the {@link Word} it finds
	 * 
	 * @param line
	 * @return the resulting {@link Word}
	 */
	public Word processInnerLine(final String line) {
		// in most of cases, just a unique simple word
		Word word = null;
		String wordString = null;
		int firstSlash = line.indexOf('/');
		if (firstSlash == -1) {
			// lines made only of digits are ignored
			if (!line.matches("[0-9]*")) { //$NON-NLS-1$
				// With a slash the word ends at the slash, and any tab after it is never looked
				// at.
				int firstTab = line.indexOf('\t');
				if (firstTab == -1) {
					wordString = line;
				} else {
					// without slash, the word ends at the first tab
					wordString = line.substring(0, firstTab);
				}
			}
		} else {
			wordString = line.substring(0, firstSlash);
		}

		// for words array
		if (wordString != null) {
			word = new Word(wordString);
			count++;
		}
		return word;
	}

	public void done() {
		// Only lines that produced a word are counted, so skipped digits-only or empty lines make
		// this check fail and throw.
		if (wordsCount.intValue() != count) {
			throw new IllegalArgumentException("expected " + wordsCount.intValue() + " but got "
					+ count);
		}

	}
}
