/*
 * Stores words in a prefix tree. Each node owns a prefix, at most one word equal to that prefix, a
 * flat list of words, and child nodes keyed by the prefix plus one more character. A word stays in
 * a node's list until another word shares its next character. Both then move into a new child,
 * which keeps splitting them for as long as they share characters. Lookups descend one character
 * per level and scan the list of the node where the descent stops. Duplicate texts keep the larger
 * frequency.
 */
package altavia.speech.words;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordsDictionary implements WordsContainer {

	private static final Log LOG = LogFactory.getLog(WordsDictionary.class);

	/**
	 * The word whose text equals this node's prefix, held apart from the list; null until such a
	 * word is added.
	 */
	private Word word;
	
	/** The prefix of this dictionary. */
	private final String prefix;

	/** The sub—dictionaries of this Dictionary. */
	private Map<String, WordsDictionary> dictionaries;

	/** The Words of this Dictionary. */
	private final ArrayList<Word> words = new ArrayList<Word>(1);

	public WordsDictionary(final String prefix) {
		super();
		this.prefix = prefix;
	}

	public WordsDictionary() {
		this("");
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean add(final Word word) {
		// Returns false for null or for a word that does not start with this prefix; otherwise the
		// word either becomes the prefix word or goes one level down.
		boolean ret = false;
		if (word != null && word.getString().startsWith(this.prefix)) {
			if (word.getString().equals(this.prefix)) {
				float freq = 0;
				if (this.word != null) {
					freq = this.word.getFrequency();
				}
				this.word = word;
				// Keeps the larger frequency: an old 3 and a new 7 give 7, and an old 7 and a new
				// 3 give 7 as well.
				this.word.setFrequency(Math.max(freq, this.word.getFrequency()));
				ret = true;
			} else {
				final int prefixLenth = this.prefix.length();
				if (word.getString().length() < prefixLenth + 1) {
					LOG.warn("proble de taille " + word.getString() + " - "
							+ this.prefix);
				} else {
					// The child key is the prefix plus the word's next character; for prefix "ch"
					// and word "chat" it is "cha".
					final String sub = word.getString().substring(0,
							prefixLenth + 1);
					if (this.dictionaries == null) {
						this.dictionaries = new HashMap<String, WordsDictionary>(
								26, 0.75f);
					}
					// An existing child takes the word; otherwise the node's own list decides
					// whether a split is needed.
					if (this.dictionaries.containsKey(sub)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug(this.prefix + ": adding " + word
									+ " to dictionary " + sub);
						}
						ret = this.dictionaries.get(sub).add(word);
					} else {
						ret = addInThis(word, sub);
					}
				}
			}
		} else {
			LOG.warn("trying to add a word: " + word
					+ " that doesn't begin with " + this.prefix);
		}
		return ret;
	}

	/*
	 * Adds the word to this dictionary's own words, or moves it with the
	 * first word sharing the given sub-prefix into a new sub-dictionary.
	 */
	private boolean addInThis(final Word word, final String sub) {
		boolean ret = false;
		Word w = null;
		// The list never holds two words with the same next character, and no child exists for a
		// listed word's key, because a second word with that character always triggers a split.
		for (Word word2 : this.words) {
			if (word2.getString().startsWith(sub)) {
				final WordsDictionary newDict = new WordsDictionary(sub);
				this.dictionaries.put(newDict.prefix, newDict);
				if (LOG.isDebugEnabled()) {
					LOG.debug(this.prefix + ": adding " + word
							+ " to new dictionary " + newDict.prefix);
				}
				// For example, adding "chien" next to "chat" at the root creates child "c"; adding
				// "chat" there creates child "ch", whose list ends up with both words.
				ret = newDict.add(word);
				// When the text is the same, one entry is kept: the new word goes down with the
				// higher of the two frequencies, and the old one is dropped.
				if (word.getString().equals(word2.getString())) {
					word.setFrequency(Math.max(word.getFrequency(), word2.getFrequency()));
				} else {
					newDict.add(word2);
				}
				w = word2;
				break;
			}
		}
		if (w == null) {
			this.words.add(word);
			ret = true;
		} else {
			// The moved word leaves this list, so it is stored in only one place.
			this.words.remove(w);
		}
		// Keeps each node's array at its exact length, since most nodes hold only a few words.
		this.words.trimToSize();
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	public <W extends Word> List<W> getWords() {
		// The empty query goes straight to the collecting branch, which gathers this node's whole
		// subtree.
		return getWords("");
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public <W extends Word> List<W> getWords(final String prefix) {
		List<W> retour = new ArrayList<W>();
		// A query longer than this prefix narrows to a single child; a query no longer than it
		// collects this node's list, its prefix word and every child whose key starts with the
		// query.
		if (prefix.length() > this.prefix.length()) {
			final String sub = prefix.substring(0, this.prefix.length() + 1);
			if (this.dictionaries == null || !this.dictionaries.containsKey(sub)) {
				// With no matching child, at most one listed word can share this next character,
				// so the scan stops at the first hit.
				for (Word word : this.words) {
					if (word.getString().startsWith(prefix)) {
						retour.add((W) word);
						return retour;
					}
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(this.prefix.concat(
							": getting words of dictionary ").concat(sub));
				}
				// For example, getWords("ch") from the root goes through child "c" to child "ch",
				// which returns its whole list.
				retour = this.dictionaries.get(sub).getWords(prefix);
			}
		} else {
			retour.addAll((Collection<W>) this.words);
			if (this.word != null) {
				LOG.debug(this.prefix.concat(
				": getting word of dictionary "));
				retour.add((W) this.word);
			}
			if (this.dictionaries != null) {
				for (final String sub : this.dictionaries.keySet()) {
					if (sub.startsWith(prefix)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug(this.prefix.concat(
									": getting words of dictionary ").concat(
									sub));
						}
						retour.addAll(this.dictionaries.get(sub).getWords(
								prefix));
					}
				}
			}
		}
		return retour;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasWord(final String string) {
		boolean retour = false;
		// Descends like getWords; at the node where the descent stops, any listed word starting
		// with the string counts, so "ch" gives true when "chat" is listed.
		if (string.length() > this.prefix.length()) {
			final String sub = string.substring(0, this.prefix.length() + 1);
			final WordsDictionary s = this.dictionaries == null ? null : this.dictionaries.get(sub);
			if (s == null) {
				for (Word word3 : this.words) {
					if (word3.getString().startsWith(string)) {
						return true;
					}
				}
			} else {
				retour = s.hasWord(string);
			}
		} else if (string.equals(this.prefix)) {
			retour = true;
		}
		return retour;
	}

	/**
	 * {@inheritDoc}
	 */
	public Word getWord(Word word) {
		Word retour = null;
		// Descends like getWords, but a listed word must match the full text; a query no longer
		// than this prefix returns the prefix word, which may be null.
		if (word.getString().length() > this.prefix.length()) {
			final String sub = word.getString().substring(0, this.prefix.length() + 1);
			if (this.dictionaries == null || !this.dictionaries.containsKey(sub)) {
				for (Word word2 : this.words) {
					if (word2.compareTo(word) == 0) {
						return word2;
					}
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(this.prefix.concat(
							": getting words of dictionary ").concat(sub));
				}
				retour = this.dictionaries.get(sub).getWord(word);
			}
		} else {
			retour = this.word;
		}
		return retour;
	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		// Adds up the list lengths of this node and of every descendant.
		int size = this.words.size();
		if (this.dictionaries != null) {
			for (String sub : this.dictionaries.keySet()) {
				size += this.dictionaries.get(sub).size();
			}
		}
		return size;
	}

}
