/*
 * Builds the Swing panel for word candidates. Row 0 holds a progress bar during dictionary loading
 * and each lookup and a label otherwise, and row 1 holds the candidate list in a mouse-scrolling
 * pane. The constructor creates the WordsController, registers it on the list and with the text
 * component, and builds the layout. initLooking, inProgress and lookFinished swap and advance the
 * bar, while loadFinished restores and enables the list, which stays red and disabled until then.
 */
package altavia.speech.words;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiList;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.handi.mouse.HandiMouseListenerList;
import altavia.speech.handi.mouse.HandiMouseScroller;
import altavia.stats.Stats;

public class WordsView extends JPanel implements BlockHighlighter {

	private static final long serialVersionUID = 1L;

	private HandiList jList = null;

	/**
	 * Message key for the progress text, read on each getString call: "dictionary.loading" until
	 * loadFinished switches it to "dictionary.looking".
	 */
	private String key = "dictionary.loading";

	/**
	 * The maximum starts at 1000000 and is replaced by setDictionarySize.
	 */
	private final JProgressBar progress = new JProgressBar(0, 1000000) {
		static final long serialVersionUID = 1L;

		@Override
		public String getString() {
			return GuiMessages.getString(WordsView.this.key, super.getString());
		}
	};

	private final transient WordsController controller;

	private JScrollPane jScrollPane = null;

	private final JLabel jLabel = new JLabel();

	private final GridBagConstraints gridBagConstraints = new GridBagConstraints();

	protected final JLabel getJLabel() {
		return this.jLabel;
	}

	public WordsController getController() {
		return this.controller;
	}

	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	protected final JList getJList() {
		if (this.jList == null) {

			this.jList = new HandiList();
			this.jList.setToolTipText("");
			this.jList.addListSelectionListener(MainController.getController());
			this.jList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			final HandiMouseListenerList listener = new HandiMouseListenerList(this.jList) {

				@Override
				protected void doClick(final int index, final Object selectedValue) {
					// List indexes start at 0, while the controller's action numbers start at 1.
					WordsView.this.controller.action(index + 1);
					Stats.getStats().addItem("word", new String[] { "selected" });
				}

				@Override
				protected boolean readAllowed(final Preferences prefs) {
					return Preferences.userNodeForPackage(Gui.class).getBoolean("word.read", true);
				}

				@Override
				protected void doAllowedClick(final int index, final Object selectedValue) {
					final String word = selectedValue.toString();
					if (word != null) {
						MainController.getController().getAudio().play(word);
						Stats.getStats().addItem("word", new String[] { "play" });
					}
				}

			};
			this.jList.addMouseMotionListener(listener);
			this.jList.addMouseListener(listener);
		}
		return this.jList;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (this.jScrollPane == null) {

			this.jScrollPane = new HandiMouseScroller(getJList());

		}
		return this.jScrollPane;
	}

	public static void main(final String[] args) {
	}

	public WordsView() {
		this.controller = new WordsController(this);
		// The controller receives the same selection changes as the main controller registered in
		// getJList.
		getJList().addListSelectionListener(this.controller);
		MainController.getController().getText().setWordsControl(this.controller);
		initialize();
		getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("words.list.description"));
		getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("words.list.name"));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		this.gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		this.gridBagConstraints.gridy = 0;
		this.gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.gridBagConstraints.weightx = 1.0D;
		this.gridBagConstraints.gridx = 0;

		this.jLabel.setToolTipText(GuiMessages.getString("words.tooltip"));
		this.jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		this.setLayout(new GridBagLayout());
		this.setSize(300, 387);

		initLooking();
		// Red and disabled mark the list as unusable while the dictionary loads; loadFinished
		// undoes both.
		getJList().setBackground(Color.RED);
		getJList().setEnabled(false);
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 1;
		c.ipadx = 41;
		c.ipady = 240;
		c.weightx = 1.D;
		c.weighty = 1.D;
		c.gridx = 0;
		add(getJScrollPane(), c);
		this.progress.setStringPainted(true);
	}

	protected final void setDictionarySize(final int size) {
		this.progress.setMaximum(size);
	}

	protected final void inProgress() {
		// Posts the increment to the Swing event thread, so callers on other threads never touch
		// the bar directly; each call adds exactly one.
		SwingUtilities.invokeLater(this.progresser);
	}

	private final Runnable progresser = new Runnable() {

		public void run() {
			WordsView.this.progress.setValue(WordsView.this.progress.getValue() + 1);
		}

	};

	/**
	 * Runs on the event thread: it swaps the bar for the label, switches the progress text to the
	 * looking message and makes the list usable again.
	 */
	protected final void loadFinished() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				lookFinished();
				WordsView.this.key = "dictionary.looking";
				getJList().setBackground(WordsView.this.original);
				getJList().setEnabled(true);
				repaint();
			}
		});

	}

	/**
	 * Field initializers run in order before the constructor body, so this creates the list
	 * through getJList and records its default background before initialize paints it red.
	 */
	private final Color original = getJList().getBackground();

	protected final void initLooking() {
		// Resets to zero and places the bar in row 0; lookFinished removes it and puts the label
		// in the same cell.
		this.progress.setValue(0);
		add(this.progress, this.gridBagConstraints);
	}

	protected final void lookFinished() {
		remove(this.progress);
		add(this.jLabel, this.gridBagConstraints);
	}

	public Block getMainBlock() {
		return this.controller.getMainBlock();
	}
}
