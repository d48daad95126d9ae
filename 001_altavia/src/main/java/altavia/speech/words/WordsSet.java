/*
 * Keeps words in a TreeSet ordered by Word's own ordering and answers prefix queries as range
 * views of it. A query for "ca" covers Word("ca") inclusive up to Word("cb") exclusive, the upper
 * bound being made by bumping the last character by one.
 */
package altavia.speech.words;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordsSet implements WordsContainer {

	private static final Log LOG = LogFactory.getLog(WordsSet.class);

	private final TreeSet<Word> words = new TreeSet<Word>();

	/**
	 * A word the set already holds is removed and added again, so the new instance replaces the
	 * stored one.
	 */
	public boolean add(final Word word) {
		if (!this.words.add(word)) {
			LOG.debug("replacing " + word);
			if (!this.words.remove(word)) {
				LOG.warn("not removing " + word);
			}
		}
		return this.words.add(word);
	}

	@SuppressWarnings("unchecked")
	public <W extends Word> Collection<W> getWords(final String word) {
		// An empty query string makes charAt(-1) throw; the returned collection is a live view
		// backed by the tree.
		final int last = word.length() - 1;
		final char c = word.charAt(last);
		final String higher = word.substring(0, last).concat(Character.toString((char) (c + 1)));
		if (LOG.isDebugEnabled()) {
			LOG.debug("looking from " + word + " to " + higher);
		}
		return (Collection<W>) this.words.subSet(new Word(word), new Word(higher));
	}

	@SuppressWarnings("unchecked")
	public <W extends Word> Collection<W> getWords() {
		return (Collection<W>) this.words;
	}

	public boolean hasWord(final String word) {
		final int last = word.length() - 1;
		final char c = word.charAt(last);
		final String higher = word.substring(0, last).concat(Character.toString((char) (c + 1)));

		return this.words.subSet(new Word(word), new Word(higher)).size() != 0;
	}

	public Word getWord(final Word word) {
		final SortedSet<Word> subSet = (SortedSet<Word>) getWords(word.getString());
		// Throws NoSuchElementException when no word falls in the range.
		return subSet.first();
	}

	public int size() {
		return this.words.size();
	}
}
