/*
 * Looks up candidate words for the typed input as a Runnable. Each typed character is expanded
 * through its mapping into letter sequences that the dictionary accepts as prefixes, the words
 * under those prefixes are gathered, and stored favorites are merged in with a boosted frequency.
 * The sorted result goes to the controller, with one progress step reported per prefix between
 * initLooking and lookFinished. Before that it may commit the next letter of the best word to the
 * text and echo it aloud, and it returns silently if the thread was interrupted.
 */
package altavia.speech.words;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import altavia.speech.Main;
import altavia.speech.gui.MainController;
import altavia.speech.keyboard.ui.legacy.KeyboardController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class WordsLooker implements Runnable {

	private static final Log LOG = LogFactory.getLog(WordsLooker.class);

	/**
	 * Maps a lowercased character to the text that play speaks for it; it stays empty when the
	 * file cannot be read, and the character itself is then spoken.
	 */
	private final Properties pronounciations = new Properties();

	private final WordsController controller;

	private final String word;

	private final String characters;

	/**
	 * Maps each character of the typed word to the string of letters it may stand for;
	 * buildSources rejects any character without an entry.
	 */
	private final Map<Character, String> mappings;

	private static final WordSorter SORTER = new WordSorter();

	public WordsLooker(final WordsController controller, final String word, final String characters, final Map<Character, String> mappings) {
		this.controller = controller;
		this.word = word;
		this.characters = characters;
		this.mappings = mappings;
		final File keyboards = new File(Main.getConfigDir(), "keyboards");
		final File f = new File(keyboards, "characterPronounciation.properties");
		// A missing or unreadable file only logs a warning, so lookups still run without custom
		// pronunciations.
		try {
			this.pronounciations.load(new FileInputStream(f));
		} catch (final IOException e) {
			LOG.warn("unable to load character pronounciations in file " + f.getAbsolutePath(), e);
		}
	}

	public void run() {
		final long start = System.currentTimeMillis();
		if (LOG.isInfoEnabled()) {
			LOG.info("starting words looking at " + start + " for " + this.word);
		}
		Set<Word> wordsFound = getWords();
		if (LOG.isInfoEnabled()) {
			LOG.info("got " + wordsFound.size() + " words for " + this.word);
		}
		List<Word> list = new ArrayList<Word>();
		final Preferences prefs = Preferences.userNodeForPackage(WordsView.class);
		try {
			// Each preference key is a favorite word whose frequency is 1000000 plus its stored
			// count (a count of 3 gives 1000003); only favorites that are among the words found
			// are kept.
			for (final String k : prefs.keys()) {
				final Word w = new Word(k, 1000000 + prefs.getInt(k, 0));
				if (wordsFound.contains(w)) {
					list.add(w);
				} else if (LOG.isDebugEnabled()) {
					LOG.debug("not removing favorite word: " + k);
				}
			}
		} catch (final BackingStoreException e) {
			LOG.warn("problem while storing preferred words", e);
		}
		// At most four favorites survive: after sorting, entries are dropped from the end until
		// four remain, so with seven matching favorites the last three in sorter order are
		// removed.
		if (list.size() > 4) {
			Collections.sort(list, SORTER);
			int i = list.size();
			while (i != 4) {
				final Word word = list.remove(i - 1);
					
				LOG.debug("removing " + word);	
				i--;
			}
		}

		// Removing the kept favorites first stops a word from appearing twice, once with its
		// dictionary frequency and once with its boosted one.
		wordsFound.removeAll(list);
		list.addAll(wordsFound);
		Collections.sort(list, SORTER);
		// Optional cap from preferences, 12 entries by default, applied after sorting so only the
		// tail in sorter order is cut.
		if (prefs.getBoolean("words.truncate", false)) {
			final int max = prefs.getInt("words.truncate.max", 12);
			if (list.size() > max) {
				list = list.subList(0, max);
			}
		}
		// A newer search has interrupted this one, so its words must not reach the text or list.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		final long end = System.currentTimeMillis();
		if (!list.isEmpty()) {
			final String w = list.get(0).getString();
			// The next letter is committed only when the best word is longer than the input: typed
			// "ca" with top word "cart" sends "car" to the text and echoes 'r'. With no words at
			// all, the first candidate character is echoed instead, and characters must then be
			// non-empty or charAt throws.
			if (w.length() > word.length()) {
				final String wc = w.substring(0, word.length() + 1);
				MainController.getController().getText().wordChanged(wc, false);
				play(wc.charAt((wc.length() - 1)));
			}
		} else {
			play(this.characters.charAt(0));
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("updating GUI due to words looking");
		}
		// The elapsed time covers the lookup and merge but not the text update or the echo.
		this.controller.lookFinished(list, end - start);
		if (LOG.isInfoEnabled()) {
			LOG.info("updated GUI due to words looking");
		}
	}

	private void play(final char played) {
		// Speaks only when the keyboard echo preference is on; the lowercased character is the
		// pronunciation key.
		if (Preferences.userNodeForPackage(KeyboardController.class).getBoolean("echo", false)) {
			if (LOG.isInfoEnabled()) {
				LOG.info("playing echo of " + played);
			}
			String c = Character.toString(played).toLowerCase();
			if (this.pronounciations.get(c) != null) {
				c = this.pronounciations.getProperty(c);
			}
			MainController.getController().getAudio().play(c);
		}
	}

	private Set<Word> getWords() {
		final Set<Word> set = new HashSet<Word>();

		final List<String> sources = buildSources();
		if (LOG.isDebugEnabled()) {
			LOG.warn("built " + sources.size() + " sources: " + sources);
		}
		// The prefix count is announced up front and inProgress is called once per prefix, so the
		// two always match.
		this.controller.initLooking(sources.size());
		for (int i = 0; i < sources.size(); i++) {
			if (LOG.isDebugEnabled()) {
				LOG.info("looking for word: " + sources.get(i));
			}
			set.addAll(this.controller.getDictionary().getWords(sources.get(i)));

			this.controller.inProgress();
		}

		return set;
	}

	/**
	 * Builds prefixes one position at a time: the first character's mapping seeds single letters,
	 * each later character extends every surviving prefix, and the trailing characters add one
	 * more position. An unmapped character aborts the lookup with IllegalArgumentException.
	 */
	private List<String> buildSources() {
		final ArrayList<String> sources = new ArrayList<String>();
		for (int i = 0; i < this.word.length(); i++) {
			final char c = this.word.charAt(i);
			final String s = this.mappings.get(c);
			if (s == null) {
				LOG.warn("no mapping for  " + c + ".");
				throw new IllegalArgumentException("no mapping for " + c);
			}
			getSources(i == 0, sources, s);
		}
		// With an empty word the characters themselves become the one-letter seeds instead of
		// extending anything.
		getSources(this.word == null || "".equals(this.word), sources, this.characters);
		return sources;
	}

	/**
	 * Replaces the contents of sources in place. When not first, every prefix is extended with
	 * each letter and kept only if dictionary.hasWord accepts it; prefixes ["a","b"] with letters
	 * "xy" are tried as "ax", "bx", "ay", "by". If nothing survives, sources ends up empty and
	 * later positions yield nothing.
	 */
	private void getSources(final boolean first, final List<String> sources, final String chars) {
		final List<String> buffer = new ArrayList<String>(chars.length());
		for (int ii = 0; ii < chars.length(); ii++) {
			final String cc = Character.toString(chars.charAt(ii));
			if (first) {
				buffer.add(cc);
			} else {
				for (final String string : sources) {
					final String w = string.concat(cc);
					if (this.controller.getDictionary().hasWord(w)) {
						buffer.add(w);
					} else if (LOG.isDebugEnabled()) {
						LOG.debug(w + " does not exists");
					}
				}
			}
		}
		sources.clear();
		sources.addAll(buffer);
	}

}
