/*
 * Orders words by descending frequency, so more frequent words come first.
 */
package altavia.speech.words;

import java.util.Comparator;

public class WordsStatsComparator implements Comparator<Word> {
	public int compare(final Word o1, final Word o2) {
		return Float.valueOf(o2.getFrequency()).compareTo(Float.valueOf(o1.getFrequency()));
	}
}
