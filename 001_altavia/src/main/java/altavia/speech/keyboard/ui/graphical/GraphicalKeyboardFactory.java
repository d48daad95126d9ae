package altavia.speech.keyboard.ui.graphical;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.keyboard.Board;
import altavia.speech.keyboard.Key;
import altavia.speech.keyboard.ui.AbstractKeyboardFactory;
import altavia.speech.keyboard.ui.legacy.Keyboard;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * standalone swing version for generating a keyboard from its configuration
 *
 */
public final class GraphicalKeyboardFactory extends AbstractKeyboardFactory {

	/** the logger */
	private static final Log LOG = LogFactory
			.getLog(GraphicalKeyboardFactory.class);

	/** the shared instance */
	private static final AbstractKeyboardFactory SINGLETON = new GraphicalKeyboardFactory ();
	
	/**
	 * default constructor
	 */
	private GraphicalKeyboardFactory () {
		// nothing to do
	}
	
	/**
	 * returns a shareable instance
	 * @return the instance
	 */
	public static AbstractKeyboardFactory getFactory() {
		// One instance serves every caller; the factory keeps no instance state between calls.
		return SINGLETON;
	}

	@Override
	protected Component createKey(final File base, final Key key,
			final AbstractKeyboardFactory.BlockPanel boards,
			final List<String> displayed, final AbstractKeyboardFactory.BlockPanel internStack,
			final Map<String, String> interns, final boolean internKeyboard) {
		// Builds the button for one key. When the key links to another board, that board is built
		// once and the button is made to show it.
		final GraphicalKey b = new GraphicalKey(key);
		try {
			if (key.getTranslatedImage() != null) {
				b.setIcon(new ImageIcon(new File(base, key.getTranslatedImage())
						.toURI().toURL()));
			}
			if (key.getTranslatedTooltip() != null) {
				b.setToolTipText(key.getTranslatedTooltip());
			}
			if (key.getSound() != null) {
				String url = key.getSound().getWav();
				// A relative sound path is resolved against base: "a.wav" with base /kb becomes
				// "file:/kb/a.wav". Values starting with "file:" or "http" (which also covers
				// "https") are left unchanged.
				if (url != null && !url.startsWith("file:")
						&& !url.startsWith("http")) {
					key.getSound().setWav(new File(base, url).toURI().toURL().toString());
				}
			}
		} catch (MalformedURLException e) {
			// One catch covers all three steps, so if the icon URL fails, the tooltip and the
			// sound are not set either.
			LogFactory.getLog(GraphicalKeyboardFactory .class).warn(
					"icon " + key.getImg() + " does not exist.");
		}
		final Board keyBoard = key.getBoard();
		if (keyBoard != null) {
			// The linked board is built only if no keyboard with its id is registered yet.
			// createKeyboard registers the id before building its keys, so boards that link back
			// to each other stop here instead of recursing forever.
			if (!contains(boards, keyBoard)) {
				createKeyboard(base, keyBoard, boards, displayed, internStack,
						interns);
			}
			// Keys of an intern keyboard never switch boards, even when they reference one.
			if (!internKeyboard) {
					b.addActionListener(new BoardShower(keyBoard.getId(), boards,
						displayed, keyBoard.getIntern(), internStack));
			}
		}
		return b;
	}

	/**
	 * check if the kayboard is already in the given container pane
	 * 
	 * @param container the container
	 * @param keyBoard the keyboard to add
	 * @return <code>true</code> if the keyboard already exists in the container,
	 *         <code>false</code> otherwise.
	 */
	private boolean contains(final Container container, final Board keyBoard) {
		// Matches by board id. Registered keyboards without an id are logged and skipped. A board
		// without an id is never registered, so it is never found.
		boolean result = false;
		final Component[] components = container.getComponents();
		for (Component component : components) {
			if (component instanceof GraphicalKeyboard) {
				final GraphicalKeyboard keyboard =
						(GraphicalKeyboard) component;
				final String keyboardId = keyboard.getBoard().getId();
				if (keyboardId == null) {
					LOG.error("found a keyboard without id but ref is : "
							+ keyboard.getBoard().getRef());
				} else {
					result =
							keyboardId
							.equals(keyBoard.getId());
					if (result) {
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public Component createKeyboard(final File base, final Board board) {
		// Layout: the board stack spans three rows in the first column. Column 1 holds the up
		// button in row 0, the space button in row 1 and the intern stack in row 2. Blocks go into
		// top's composite in scanning order: boards, up, space, intern panel.
		final HighlighterPanel top = new HighlighterPanel();
		final List<String> displayed = new ArrayList<String>();
		top.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridheight=3;
		gridBagConstraints.weighty = 1;
		final BlockPanel boards =
				new BlockPanel();
		final BlockPanel internStack =
				new BlockPanel();
		final Map<String, String> internKeyboards = new HashMap<String, String>();
		createKeyboard(base, board, boards, displayed, internStack, internKeyboards);
		top.add(boards, gridBagConstraints);
		top.composite.addComponent(boards);
		final Preferences preferences =
				Preferences.userNodeForPackage(Keyboard.class);
		final Font font =
				Font.decode(preferences.get("police", "Tahoma-PLAIN-21"));
		final HandiButton upButton = new HandiButton();
		upButton.setIcon(new ImageIcon(AbstractKeyboardFactory.class
				.getResource("cnruninstall.png")));
		upButton.setText(GuiMessages.getString("up.text"));
		upButton.setToolTipText(GuiMessages.getString("up.tooltip"));
		upButton.setFont(font);
		new FontListener(upButton);
		// Up walks back through displayed, the history of shown board ids.
		upButton.addActionListener(new UpShower(boards, displayed,
				internKeyboards, internStack));
		top.composite.addComponent(upButton);
		GridBagConstraints upConstraints =
			(GridBagConstraints) gridBagConstraints.clone();
		upConstraints.gridheight = 1;
		upConstraints.insets= new Insets(1,1,1,1);
		upConstraints.gridx=1;
		upConstraints.gridy=0;
		upConstraints.weightx=0;
		upConstraints.weighty=0;
		top.add(upButton, upConstraints);
		final HandiButton space = createButton(font, new Listener(), "", " ", new BlockComposite());
		top.composite.addComponent(space);
		space.setToolTipText(GuiMessages.getString("space.tooltip"));
		upConstraints = (GridBagConstraints) upConstraints.clone();
		upConstraints.gridy++;
		top.add(space, upConstraints);
		upConstraints = (GridBagConstraints) upConstraints.clone();
		upConstraints.gridy++;
		upConstraints.insets = new Insets(0, 0, 0, 0);
		top.add(internStack, upConstraints);
		final HighlighterPanel internPanel = createDefaultIntern(displayed,
				upConstraints, boards, internStack, internKeyboards);
		// "null" is the shared id for "no intern board". createKeyboard, BoardShower and the line
		// below all map a missing intern to it, so such boards show this default panel.
		internStack.add(internPanel, "null");
		top.composite.addComponent(internPanel.composite);
		internStack.show(board.getIntern()==null ? "null" : board.getIntern());
		boards.show(board.getId());
		// The root id is the first history entry. Up never removes the last remaining entry, so
		// the root stays reachable.
		displayed.add(board.getId());
		boards.setInitDone();
		return top;
	}

	/**
	 * create the default intern panel with yes, no and common word buttons
	 * 
	 * @param displayed the ids of displayed keyboards
	 * @param upConstraints the constraints for the buttons positioning
	 * @param boards the panels containing the keyboards
	 * @param internStack the panels containing internal keyboards
	 * @param internKeyboards the internal keyboard ids (per keyboard id)
	 * @return the panel with all the buttons
	 */
	private HighlighterPanel createDefaultIntern(final List<String> displayed,
			final GridBagConstraints upConstraints, final BlockPanel boards,
			final BlockPanel internStack,
			final Map<String, String> internKeyboards) {
		final HighlighterPanel result = new HighlighterPanel();
		final Font font = Font.decode(Preferences.userNodeForPackage(
				Keyboard.class).get("police", "Tahoma-PLAIN-21"));
		result.setLayout(new GridBagLayout());
		final Listener listener = new Listener();
		final BlockComposite rootBlock = new BlockComposite();
		result.composite.addComponent(rootBlock);
		final JPanel yesNoPanel = new JPanel();
		// GridLayout fills row by row, so the add order below gives the rows OUI/NON, et/?, ou/!
		// and pas/à.
		yesNoPanel.setLayout(new GridLayout(4, 2, 2, 2));
		final GridBagConstraints yesNoConstraints =
			(GridBagConstraints) upConstraints.clone();
		yesNoConstraints.gridx = 1;
		yesNoConstraints.gridy = 3;
		yesNoConstraints.weightx=1;
		yesNoConstraints.weighty=1;
		yesNoConstraints.insets = new Insets(2, 0, 0, 0);
		result.add(yesNoPanel, yesNoConstraints);
		yesNoPanel.add(createButton(font, listener, "OUI", "OUI", rootBlock));
		yesNoPanel.add(createButton(font, listener, "NON", "NON", rootBlock));
		// OUI and NON form one block. box1 groups the left column (et, ou, pas) and box2 the right
		// one (?, !, à), and boxes holds both columns.
		final BlockComposite box1 = new BlockComposite();
		final BlockComposite box2 = new BlockComposite();
		yesNoPanel.add(createButton(font, listener, "et", "et", box1));
		yesNoPanel.add(createButton(font, listener, "?", "?", box2));
		yesNoPanel.add(createButton(font, listener, "ou", "ou", box1));
		yesNoPanel.add(createButton(font, listener, "!", "!", box2));
		yesNoPanel.add(createButton(font, listener, "pas", "pas", box1));
		yesNoPanel.add(createButton(font, listener, "\u00e0", "\u00e0", box2));
		final BlockComposite boxes = new BlockComposite();
		boxes.addComponent(box1);boxes.addComponent(box2);
		result.composite.addComponent(boxes);
		return result;
	}
	
	/**
	 * generate a button, attach font and preference change listeners, add it to container
	 * @param font the original font
	 * @param listener an action listener for the button
	 * @param context the action context for the button
	 * @param displayed the string used to display the button on a keyboard
	 * @param rootBlock the container
	 * @return the generated button
	 */
	private HandiButton createButton(final Font font,
			final Listener listener, final String context, final String displayed, final BlockComposite rootBlock) {
		// Each button gets its own FontListener, so later "police" changes restyle it.
		final HandiButton button = new HandiButton(context, displayed);
		button.setFont(font);
		button.addActionListener(listener);
		rootBlock.addComponent(button);
		new FontListener(button);
		return button;
	}

	/**
	 * create the keyboard of the given board, with its intern keyboard if any,
	 * and register it in the board stack
	 * 
	 * @param base the base directory for resources
	 * @param board the board
	 * @param boards the board stack panel
	 * @param displayed the displayed keyboard list
	 * @param internStack the intern keyboard stack panel
	 * @param interns the intern keyboard ids (per keyboard id)
	 * @return the generated keyboard
	 */
	private GraphicalKeyboard createKeyboard(final File base, final Board board,
			final BlockPanel boards, final List<String> displayed,
			final BlockPanel internStack, final Map<String, String> interns) {
		final GraphicalKeyboard keyboard = new GraphicalKeyboard(board);
		final String id = board.getId();
		// A board without an id is logged and returned as an empty keyboard, never registered or
		// filled.
		if (id == null) {
			LOG.warn("unable to add tree keyboard node with no id and ref "
					+ board.getRef());
		} else {
			// Registering before creating keys is what stops link cycles, since createKey checks
			// the stack for this id.
			boards.add(id, keyboard);
			createKeys(base, board, boards, displayed, internStack, keyboard,
					interns, false);
			// A missing intern id is stored as "null", so UpShower finds an entry for every
			// registered board.
			interns.put(id, board.getIntern() == null ? "null" : board.getIntern());
			final Board internBoard = board.getInternBoard();
			if (internBoard != null) {
				final GraphicalKeyboard internKeyboard =
						new GraphicalKeyboard(internBoard);
				internStack.add(internKeyboard, internBoard.getId());
				// Intern keys are built with internKeyboard set, so they get no board-switching
				// listeners. Their blocks are nested in the main keyboard's composite.
				createKeys(base, internBoard, boards, displayed, internStack,
						internKeyboard, interns, true);
				keyboard.composite.addComponent(internKeyboard.getMainBlock());
			}
		}
		return keyboard;
	}

	/**
	 * add the keys of the board to the keyboard, then build its blocks
	 * 
	 * @param base the base directory for resources
	 * @param board the board
	 * @param boards the board stack panel
	 * @param displayed the displayed keyboard list
	 * @param internStack the intern keyboard stack panel
	 * @param keyboard the keyboard receiving the keys
	 * @param interns the intern keyboard ids (per keyboard id)
	 * @param internKeyboard whether the keyboard is an intern one
	 */
	@SuppressWarnings("unchecked")
	private void createKeys(final File base, final Board board,
			final BlockPanel boards, final List<String> displayed,
			final BlockPanel internStack, final GraphicalKeyboard keyboard,
			final Map<String, String> interns, final boolean internKeyboard) {
		// getKeys is untyped; every element is assumed to be a Key.
		for (Key key : (List<Key>) (List) board.getKeys()) {
			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.gridx = key.getX();
			// rows are counted from the bottom of the board
			constraints.gridy = board.getHeight() + 1 - key.getY();
			constraints.insets = new Insets(1, 1, 1, 1);
			keyboard.add(createKey(base, key, boards, displayed, internStack,
					interns, internKeyboard), constraints);
		}
		// Runs only after every key is added, as initBlocks requires.
		keyboard.initBlocks();
	}

	/**
	 * extended panel implementing interfaces for state and grid management  
	 *
	 */
	private class HighlighterPanel extends JPanel implements BlockHighlighter, Keyboarder {

		private static final long serialVersionUID = 1L;

		/** the block composite for rendering management */
		private final BlockComposite composite = new BlockComposite();

		/**
		 * return the block composite of this panel
		 * 
		 * @return the block composite
		 */
		public Block getMainBlock() {
			return composite;
		}

		public GraphicalKeyboard getCurrentKeyboard() {
			GraphicalKeyboard result = null;
			// In the top panel, component 0 is the board stack. In the intern panel it is the
			// yes/no grid, so the result there is null.
			final Component c1 = getComponent(0);
			if (c1 instanceof BlockPanel) {
				result = ((BlockPanel) c1).getCurrentKeyboard();
			}
			return result;
		}
	}

	/**
	 * the font listener
	 *
	 */
	private class FontListener implements PreferenceChangeListener {

		/** the attached component */
		private final Component component;

		/**
		 * default constructor with reference component
		 * 
		 * @param component the component
		 */
		public FontListener(final Component component) {
			this.component = component;
			final Preferences preferences = Preferences
					.userNodeForPackage(Keyboard.class);
			// Registering with the preference node keeps the listener reachable, so callers may
			// discard the instance.
			preferences.addPreferenceChangeListener(this);
		}

		public void preferenceChange(final PreferenceChangeEvent event) {
			if ("police".equals(event.getKey())) {
				// When the preference is removed the new value is null, and Font.decode(null)
				// yields the plain Dialog 12 font.
				final String police = event.getNewValue();
				component.setFont(Font.decode(police));
			}
		}
	}

	/**
	 * the action listener
	 *
	 */
	private class Listener implements ActionListener {

		private final Map<Character, String> spaces = new HashMap<Character, String>();
		public Listener() {
			spaces.put(' ', " ");
		}
		public void actionPerformed(final ActionEvent event) {
			// Plays the command, then inserts a space, the word and another space. This order
			// keeps each word separated from its neighbours.
			final String a = event.getActionCommand();
			LOG.debug("playing " + a);
			MainController.getController().getAudio().play(a);
			LOG.debug("inserting space " + a);
			MainController.getController().getText().characterInserted(" ", spaces);
			LOG.debug("changing word " + a);
			MainController.getController().getText().wordChanged(a, false);
			LOG.debug("inserting space " + a);
			MainController.getController().getText().characterInserted(" ", spaces);
		}
	}

	/**
	 * the up keyboard button action listener
	 *
	 */
	private final class UpShower implements ActionListener {
		
		/** the displayed keyboard list */
		private final List<String> displayed;
		
		/** the stack panel */
		private final BlockPanel boards;
		
		/** the map between interned keyboards coupling */
		private final Map<String, String> interns;
		
		/** the intern keyboard panel stack */
		private final BlockPanel internStack;
		
		/**
		 * default constructor
		 * 
		 * @param boards the board stack panel
		 * @param displayed the displayed keyboard list
		 * @param interns the interned keyboards coupling map
		 * @param internStack the interned keyboard stack panel
		 */
		protected UpShower(final BlockPanel boards, final List<String> displayed, final Map<String, String> interns,
				final BlockPanel internStack) {
			this.displayed = displayed;
			this.boards = boards;
			this.interns = interns;
			this.internStack = internStack;
		}

		/**
		 * action performed
		 * 
		 * @param event the action event
		 */
		public void actionPerformed(final ActionEvent event) {
			// A size above one keeps the root in the history. The top entry is dropped, and the
			// entry before it is shown together with its intern board.
			if (displayed.size() > 1) {
				synchronized (displayed) {
					displayed.remove(displayed.size() - 1);
					final String previous = displayed.get(displayed.size() - 1);
					boards.show(previous);
					final String internId = interns.get(previous);
					internStack.show(internId);
				}
			}
		}
	}

	/**
	 * the keyboard show action listener
	 *
	 */
	private final class BoardShower implements ActionListener {
		
		/** the identifier */
		private final String identifier;
		
		/** the displayed keyboard id list */
		private final List<String> displayed;
		
		/** the stack panel */
		private final BlockPanel boards;
		
		/** the interned keyboard id */
		private final String internID;
		
		/** the intern keyboard stack panel */
		private final BlockPanel internStack;
		
		/**
		 * default constructor
		 * 
		 * @param identifier the displayed identifier
		 * @param boards the stack panel
		 * @param displayed the displayed keyboard list
		 * @param intern the id of the interned keyboard
		 * @param internStack the intern keyboard stack panel
		 */
		public BoardShower(final String identifier, final BlockPanel boards, final List<String> displayed,
				final String intern, final BlockPanel internStack) {
			this.identifier = identifier;
			this.boards = boards;
			this.displayed = displayed;
			this.internID = intern == null ? "null" : intern;
			this.internStack = internStack;
		}

		/**
		 * action performed
		 * 
		 * @param event the action event
		 */
		public void actionPerformed(final ActionEvent event) {
			boards.show(identifier);
			// An id already in the history is shown but not appended again, so Up then steps back
			// from the last appended entry.
			if (!displayed.contains(identifier)) {
				displayed.add(identifier);
			}
			internStack.show(internID);
		}
	}
}
