package altavia.speech.words;

import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import altavia.speech.Main;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main class of the words panel/list. Contains the logic for lookup the words
 * to display for a given prefix/suffix couple.
 */
public class WordsController implements ListSelectionListener,
		BlockHighlighter, WordsLoader.ProgressWatcher {

	private static final Log LOG = LogFactory.getLog(WordsController.class);

	/**
	 * Set only by end(), once the loader thread has finished. Until then look4Words starts no
	 * search.
	 */
	private boolean loaded;

	private final transient WordsContainer dictionary;

	/** This list's data model. */
	private final transient WordListModel model = new WordListModel();

	/** This list's renderer. */
	private final transient WordRenderer renderer = new WordRenderer();

	private final transient WordsView list;

	protected final WordsContainer getDictionary() {
		return this.dictionary;
	}

	/**
	 * Constructeur, charge le dictionnaire en mémoire et le conserve pour
	 * toute la durée d'exécution.
	 * 
	 * @param list la vue associée à ce contrôlleur/modèle
	 */
	@SuppressWarnings("unchecked")
	public WordsController(final WordsView list) {
		// The model and renderer are attached first. The dictionary is then filled on a separate
		// thread, so the constructor returns at once. This controller receives the watcher
		// callbacks from that thread.
		super();
		this.dictionary = new WordsSet();
		this.list = list;
		this.list.getJList().setModel(this.model);
		this.list.getJList().setCellRenderer(this.renderer);
		final Thread t = new Thread(new WordsLoader(Main.getConfigDir(),
				this.dictionary, this));
		t.setName("Dictionary loader");
		t.start();
	}

	/** sauvegarde du thread chercheur de mots. */
	private transient Thread thread;

	/**
	 * Start a new Thread to find the words for the current (intermediate) text.
	 */
	public final void look4Words(final String prefixe,
			final String suffixe, final Map<Character, String> charmap) {
		if (this.loaded) {
			// Only one search runs at a time. An earlier unfinished search thread is interrupted
			// before a new one starts for the latest prefix and suffix.
			if (this.thread != null) {
				this.thread.interrupt();
				this.thread = null;
			}
			this.thread = new Thread(new WordsLooker(this, prefixe,
					suffixe, charmap));
			this.thread.setName("Thread chercheur mots " + prefixe + "-"
					+ suffixe);
			this.thread.start();
		} else {
			LOG.info("not possible to look for words as the dictionary "
					+ "is not fully loaded");
		}

	}

	/**
	 * Notifies the user's text of the first listed word having the same
	 * length as the given text.
	 * 
	 * @param text the filled text in the text's field which have just been
	 *            auto—completed.
	 */
	public final void spaceInserted(final String text) {
		// Picks the first word in model order whose length equals the typed text; it does not
		// compare letters. For example, "chat" (4) selects the first 4-letter word listed. Nothing
		// is sent when no length matches.
		final int wordLength = text.length();
		final int size = this.model.getSize();
		for (int i = 0; i < size; i++) {
			final String word = ((Word) this.model.getElementAt(i)).getString();
			if (wordLength == word.length()) {
				MainController.getController().getText().wordChanged(word, true);
				break;
			}
		}
	}

	/**
	 * Mise a jour de la liste par mise a jour du modèle. L'affichage est
	 * effectué automatiquement.
	 * 
	 * @param words la liste des mots trouvés
	 */
	@SuppressWarnings("boxing")
	public final void lookFinished(final List<Word> words,
			final long time) {
		if (LOG.isInfoEnabled()) {
			LOG.info("finished words looking in " + time + " ms.");
		}
		this.list.lookFinished();
		// The selection is cleared before the model is replaced, so no selection refers to an
		// index of the replaced list.
		this.list.getJList().clearSelection();
		this.model.set(words);
		this.list.getJLabel().setText(
				GuiMessages.getString("words.possible", words.size()));
		LOG.info(GuiMessages.getString("words.possible.loaded", words.size(), time));
		Stats.getStats().addStringItem(Long.toString(time), "word", new String[] { "look", Integer.toString(words.size()) });
		System.gc();
	}

	/*
	 * Enregistre une préférence associée au nombre d'utilisation dans le temps
	 * d'un mot.
	 */
	public void valueChanged(final ListSelectionEvent event) {
		// A selection is counted only while the value is adjusting. The count is stored in user
		// preferences under the word itself as key and flushed at once. A failed flush is only
		// logged.
		if (event.getValueIsAdjusting()) {
			final Word select = (Word) ((JList) event.getSource())
					.getSelectedValue();
			final Preferences pref = Preferences
					.userNodeForPackage(WordsController.class);
			// A missing key starts at 0, so a word's first pick stores 1.
			int solde = pref.getInt(select.getString(), 0);
			solde++;
			pref.putInt(select.getString(), solde);
			try {
				pref.flush();
			} catch (final BackingStoreException e) {
				LOG.error("unable to store user preferences", e);
			}
		}
	}

	/* ---- implémentation de BlockHilighter pour le bloc principal ---- */
	public Block getMainBlock() {
		return this.renderer.getMainBlock();
	}

	/**
	 * Called when the user press the "F" keys during a lookup to indicate the
	 * wanted word. Forwards the pressed key to the renderer.
	 * 
	 * @param fkey the number of the pressed F key
	 */
	public final void action(final int fkey) {
		LOG.debug("action performed for F" + fkey);
		// F keys are numbered from 1 while the renderer takes a zero-based index, so F1 selects
		// index 0.
		this.renderer.action(fkey - 1);
	}

	@SuppressWarnings("boxing")
	public void init(final int size) {
		this.list.setDictionarySize(size);
	}
	
	public void progress() {
		this.list.inProgress();
	}
	
	@SuppressWarnings("boxing")
	protected final void initLooking(final int size) {
		this.list.initLooking();
		this.list.setDictionarySize(size);
	}

	protected final void inProgress() {
		this.list.inProgress();
	}

	@SuppressWarnings("boxing")
	public void end(final int size) {
		// The loader calls this when loading stops, even after an I/O error. Only from then on
		// does look4Words start searches.
		this.list.loadFinished();
		this.list.getJLabel().setText(
				GuiMessages.getString("words.total", size));
		this.loaded = true;
	}

}
