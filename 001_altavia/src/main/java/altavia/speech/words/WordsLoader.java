/*
 * Fills a word container from the built-in resource bundles and then from each plain file in the
 * user's dictionaries folder, then reports the final size to an optional watcher. run chooses what
 * to load from user preferences. Bundle loading first builds a locale from the "lang" preference.
 * Raw files are read line by line as either a word or word=frequency. With reduced loading, only
 * the first 50,000 bundle entries after sorting are kept.
 */
package altavia.speech.words;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import altavia.speech.Main;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.keyboard.AbstractSupportedItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordsLoader implements Runnable {

	private static final Log LOG = LogFactory.getLog(WordsLoader.class);
	
	/**
	 * Callbacks for a progress listener; run calls only end, once, after loading.
	 */
	static interface ProgressWatcher {
		void init(int size);
		void progress();
		void end(int size);
	}
	
	private final WordsContainer dictionary;

	private final ProgressWatcher watcher;

	private final File folder;

	public WordsLoader(final File folder, final WordsContainer dictionary,
			final ProgressWatcher watcher) {
		super();
		this.dictionary = dictionary;
		this.folder = folder;
		this.watcher = watcher;
	}

	/**
	 * Without a watcher, the end callback is skipped.
	 */
	public WordsLoader(final File folder, final WordsContainer dictionary) {
		this(folder, dictionary, null);
	}

	@SuppressWarnings("boxing")
	public void run() {
		final long begin = System.currentTimeMillis();
		// chargement du ou des dictionnaires
		try {
			// chargement du dictionnaire fourni par l'application
			final Preferences pref = Preferences.userNodeForPackage(WordsLoader.class);
			// Reduced loading is off by default, and when on it also stops the big built-in
			// dictionary from loading.
			final boolean reducedLoading = pref.getBoolean("dict.reduced", false);
			// The path is resolved against the folder given to the constructor.
			load("dictionaries/builtin/dico", reducedLoading);
			if (!reducedLoading && pref.getBoolean("dict.big", false)) {
				load("dictionaries/builtin/gros_dico", reducedLoading);
			}
			// chargement de tous les dictionnaires perso de tte nature
			final File dict = new File(Main.getConfigDir(), "dictionaries");
			// If the user folder is missing, only the built-in words are loaded.
			if (dict.exists()) {
				final File[] listFiles = dict.listFiles(new FileFilter() {

					public boolean accept(File pathname) {
						boolean ret = false;
						// Directories and files whose names start with README- are skipped; every
						// other file is read as a raw word list.
						if (!pathname.isDirectory()
								&& !pathname.getName().startsWith("README-")) {
							ret = true;
						}
						return ret;
					}
					
				});
				for (File file : listFiles) {
					LOG.info(GuiMessages.getString("dictionary.custom", file));
					// A failing file is logged and loading moves on to the next one; for example,
					// a line "chat=" fails because Float.valueOf rejects the empty frequency.
					try {
						loadRaw(file);
					} catch (final IOException | NumberFormatException e) {
						LOG.info(GuiMessages.getString("dictionary.error", file));
					}
				}
			}
		} catch (final IOException e) {
			// An I/O error from a built-in bundle skips the remaining loads, but the watcher still
			// receives the end call below.
			LOG.warn("i/o exception while loading dictionary", e);
		}
		// In WordsController, end is the call that marks the dictionary as loaded, so searches are
		// possible only after this point.
		if (this.watcher != null) {
			this.watcher.end(this.dictionary.size());
		}
		final long end = System.currentTimeMillis();
		// Logs the elapsed milliseconds together with the container's class name and its size.
		LOG.info(GuiMessages.getString("dictionary.loaded", end-begin, this.dictionary.getClass().getSimpleName()) 
				+ " pour " + this.dictionary.size());
	}

	@SuppressWarnings("boxing")
	private void load(final String file, final boolean reducedLoading) throws IOException {
		load(new File(this.folder, file), reducedLoading);
	}

	@SuppressWarnings("boxing")
	private void load(final File file, final boolean reducedLoading) throws IOException {
		final Preferences pref = Preferences.userNodeForPackage(WordsLoader.class);
		final String lang = pref.get("lang", null);
		Locale locale = Locale.getDefault();
		if (lang != null) {
			// The preference is split on underscores: "fr" gives Locale("fr"), "fr_CA" gives
			// Locale("fr", "CA"), three parts add a variant, and four or more parts keep the
			// default locale.
			final String[] split = lang.split("_");
			switch (split.length) {
			case 1:
				locale = new Locale(lang);
				break;
			case 2:
				locale = new Locale(split[0], split[1]);
				break;
			case 3:
				locale = new Locale(split[0], split[1], split[2]);
				break;
			}
		}
		final ResourceBundle bundle = AbstractSupportedItem.getResourceBundle(file, "dic", locale);
		load(bundle, file.getName(), reducedLoading);
	}

	@SuppressWarnings("boxing")
	private void load(final ResourceBundle bundle, final String fileName, final boolean reducedLoading)
			throws IOException {
		final Enumeration<String> keys = bundle.getKeys();
		// Reduced loading reads every entry first, sorts them with WordsStatsComparator and adds
		// only the head of the list, so 80,000 entries keep 50,000 while 3,000 keep all of them.
		if (reducedLoading) {
			final MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
			final MemoryUsage memoryUsage = bean.getHeapMemoryUsage();
			// Heap usage is logged before and after the reduced load.
			LOG.info("memory usage:" + memoryUsage);
			final List<Word> list = new ArrayList<Word>();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				final String value = bundle.getString(key);
				// An empty value gives frequency 0; any other value is parsed with Float.valueOf.
				Float freq = 0.0f;
				if (!"".equals(value) && value != null) {
					freq = Float.valueOf(value);
				}
				final Word word = new Word(key, freq);
				list.add(word);
			}
			Collections.sort(list, new WordsStatsComparator());
			for (final Word word : list.subList(0, Math.min(50000, list.size()))) {
				this.dictionary.add(word);
			}
			final MemoryUsage memoryUsage2 = bean.getHeapMemoryUsage();
			LOG.info("memory usage:" + memoryUsage2);
		} else {
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				final String value = bundle.getString(key);
				// An empty value adds the word with frequency 0; the debug message is written only
				// when the container accepts the word.
				if ("".equals(value) || value == null) {
					if (this.dictionary.add(new Word(key))) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("replacing the word " + key
									+ " from file " + fileName);
						}
					}
				} else {
					final float freq = Float.valueOf(value);
					final Word word = new Word(key, freq);
					if (this.dictionary.add(word)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("replacing the word " + key
									+ " from file " + fileName);
						}
					}
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace(key + ": " + value);
				}
			}
		}
	}

	private void loadRaw(final File file) throws IOException {
		loadRaw(new FileInputStream(file), file.getName());
	}

	@SuppressWarnings("boxing")
	private void loadRaw(final InputStream is, final String fileName)
			throws IOException {
		// Read as ISO-8859-1. A line with no '=' is a word with frequency 0; otherwise the text
		// before the first '=' is the word and the rest is its frequency, so "chat=12.5" gives
		// chat with 12.5.
		final BufferedReader buff = new BufferedReader(new InputStreamReader(
				is, "ISO-8859-1"));
		String line = buff.readLine();
		while (line != null) {
			String key;
			Float freq;
			final int index = line.indexOf('=');
			if (index == -1) {
				key = line;
				if (this.dictionary.add(new Word(key))) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("replacing the word " + key + " from file "
								+ fileName);
					}
				}
			} else {
				key = line.substring(0, index);
				freq = Float.valueOf(line.substring(index + 1));
				if (this.dictionary.add(new Word(key, freq))) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("replacing the word " + key + " from file "
								+ fileName);
					}
				}
			}
			line = buff.readLine();
		}
		buff.close();
	}

}
