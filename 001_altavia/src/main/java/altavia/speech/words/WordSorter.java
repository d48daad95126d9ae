/*
 * Orders words by descending frequency, then by descending text, so 5 sorts before 2.
 */
package altavia.speech.words;

import java.util.Comparator;

final class WordSorter implements Comparator<Word> {

	public int compare(Word o1, Word o2) {
		int retour = Float.valueOf(o2.getFrequency()).compareTo(
				o1.getFrequency());
		if (retour == 0) {
			retour = o2.getString().compareTo(o1.getString());
		}
		return retour;
	}

}
