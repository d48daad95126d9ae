/*
 * Builds the main speech window: a text area with speak, mute, print, erase and quit buttons above
 * a keyboards/dictionary area and a sentences or pictogram-sentence area. In docked mode the
 * frame's content is one vertical split holding all of these. Otherwise the frame shows only the
 * text pane, and each registered sub-panel is moved into its own Dock window, positioned with a
 * short animation. Most widgets are built lazily by getters and cached in fields; initialize calls
 * them in a fixed order, so later methods can read several fields directly without null checks.
 * The docked flag, frame size and position, and split layouts persist in the user Preferences node
 * of this package: position reads and clamps them at start-up, and savePosition writes them on
 * quit. getMainBlock rebuilds, on each call, a tree of Blocks from whichever parts are visible at
 * that moment.
 */
package altavia.speech.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.FontUIResource;

import altavia.speech.Main;
import altavia.speech.audio.AudioDialog;
import altavia.speech.audio.ISpeechPlayer;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Colors;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.Mac;
import altavia.speech.gui.utils.Topable;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiMenu;
import altavia.speech.handi.HandiMenuItem;
import altavia.speech.handi.HandiSplitPane;
import altavia.speech.handi.block.AbstractBlockControllerWithException;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockControlled;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.handi.mouse.HandiMouseScroller;
import altavia.speech.keyboard.ui.legacy.KeyboardButton;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.sentences.folders.SentencesContainer;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * The frame is its own ActionListener for the quit button and for window closing, reports through
 * onTop whether a preferences dialog call is in progress, and supplies getMainBlock to the roller
 * it registers with in the constructor.
 */
public class Gui extends JFrame implements ActionListener, Topable, BlockControlled {

    /**
     * Fallback frame size, used when no size is stored or a stored docked size falls outside the
     * screen.
     */
    private static final int DEFAULT_WIDTH = 1024;
    private static final int DEFAULT_HEIGHT = 600;
    /**
     * The four ids double as Dock identifiers; acceptVertical, acceptHorizontal and showDocks
     * compare dock ids against them.
     */
    private static final String DICTIONARY = "dictionary";
    private static final String SENTENCES = "sentences";
    private static final String KEYBOARDS = "keyboards";
    private static final String PICTOS = "pictos";
    private static final Log LOG = LogFactory.getLog(Gui.class);
    private static final long serialVersionUID = 1L;
    private JPanel textPane = null;
    private SentencesContainer sentencesContainer = null;
    private JTextArea jTextArea = null;
    private HandiButton speakButton = null;
    private GuiMenuBar jJMenuBar = null;
    private HandiButton printButton = null;
    private HandiButton muteButton = null;
    /**
     * Created once, but getKeyboardDictionary calls init on it on every access, not only at
     * creation.
     */
    private KeyboardsDictionary keyboardDictionary = null;
    private HandiButton quitButton = null;
    private HandiButton eraseAllButton = null;
    private HandiButton eraseWordButton = null;
    private AbstractButton preferencesMenuItem = null;
    /**
     * Inner vertical split between the keyboards/dictionary and the sentences container, or
     * between the picto sentence and the dictionary; it stays null until getKeyboardSentences
     * runs.
     */
    private HandiSplitPane keyboardSentences = null;
    private AbstractButton audioPreferencesMenuItem;

    /**
     * This is the main gui split
     */
    private final HandiSplitPane split = new HandiSplitPane(Gui.class, "text");
    /**
     * The player instance that audioPreferences was built for, compared by reference to detect
     * that the controller switched players.
     */
    private ISpeechPlayer player;
    private ConfigurationDialog preferences;
    private AudioDialog audioPreferences;
    /**
     * Holds the Components name recorded by placeSentences when sentences are stored; it keys
     * keyboardSentences and gates the sentences block in getMainBlock, and stays null until that
     * happens.
     */
    private transient String splitLocation;
    /**
     * State of top swing window
     */
    private boolean top = true;
    /**
     * Maps each sub-panel container to its Dock window. Insertion order (pictos, keyboards,
     * sentences, dictionary) is kept by the LinkedHashMap, and showDocks depends on it because the
     * offset for later docks is only computed after PICTOS has been processed.
     */
    private final Map<Container, Dock> docks = new LinkedHashMap<Container, Dock>();

    /**
     *
     * @return the synthesize {@link AudioDialog }
     */
    public AudioDialog getAudioPreferences() {
        // The dialog is rebuilt when none exists yet or when the controller now returns a
        // different player object; the old dialog is disposed first so only one dialog is kept
        // alive.
        if (player != MainController.getController().getAudio().getPlayer() || audioPreferences == null) {
            if (audioPreferences != null) {
                audioPreferences.dispose();
            }
            player = MainController.getController().getAudio().getPlayer();
            audioPreferences = new AudioDialog(this);
            if (LOG.isDebugEnabled()) {
                LOG.debug("set audio settings dialog for " + player);
            }
        }
        return audioPreferences;
    }

    private SentencesContainer getSentencesContainer() {
        if (sentencesContainer == null) {
            sentencesContainer = new SentencesContainer();
            // Sets this frame as the accessible parent so assistive tools see the container under
            // the main window.
            sentencesContainer.getAccessibleContext().setAccessibleParent(this);
        }
        return sentencesContainer;
    }

    private JTextArea getJTextArea() {
        if (jTextArea == null) {
            // The text area belongs to the text controller; this getter only adds a raised bevel
            // border on first access and caches the reference.
            jTextArea = MainController.getController().getText().getTextArea();
            jTextArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        }

        return jTextArea;
    }

    /**
     * This method initializes the speak button
     *
     * @return the speak button
     */
    public HandiButton getSpeakButton() {
        if (speakButton == null) {
            speakButton = new HandiButton();
            // Speak and mute share the controller's audio action, so the action command set below
            // is what tells the two apart; the speak button is also registered as the audio
            // source.
            speakButton.setAction(MainController.getController().getAudio());
            MainController.getController().getAudio().setSource(speakButton);
            speakButton.setActionCommand("Parler");
            speakButton.setText(GuiMessages.getString("talk.label"));
            speakButton.setToolTipText(GuiMessages.getString("talk.tooltip"));
            speakButton.setIcon(new ImageIcon(Gui.class.getResource("forward.png")));
            speakButton.setFont(new Font("Tahoma", Font.BOLD, 18));
        }
        return speakButton;
    }

    /**
     * This method initializes jJMenuBar
     *
     * @return the menu bar
     */
    public GuiMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            jJMenuBar = new GuiMenuBar(this);
            // With the Mac screen menu bar, both preference entries go into a submenu inserted at
            // index 2 of the bar; otherwise they are added straight to the bar as buttons,
            // matching the type chosen by their getters.
            if (Mac.isScreenMenuBarEnabled()) {
                HandiMenu menu = new HandiMenu(true);
                menu.setText(GuiMessages.getString("preferences.label"));
                menu.add(getPreferencesMenuItem());
                menu.add(getAudioPreferencesMenuItem());
                jJMenuBar.add(menu, 2);
            } else {
                jJMenuBar.add(getPreferencesMenuItem());
                jJMenuBar.add(getAudioPreferencesMenuItem());
            }
        }
        return jJMenuBar;
    }

    /**
     * This method initializes the mute button
     *
     * @return the mute button
     */
    public HandiButton getMuteButton() {
        if (muteButton == null) {
            muteButton = new HandiButton();
            muteButton.setAction(MainController.getController().getAudio());
            muteButton.setActionCommand("Silence");
            muteButton.setText(GuiMessages.getString("mute.label"));
            muteButton.setToolTipText(GuiMessages.getString("mute.tooltip"));
            muteButton.setIcon(new ImageIcon(this.getClass().getResource("/altavia/speech/gui/lock.png")));
            muteButton.setFont(new Font("Tahoma", Font.BOLD, 18));
        }
        return muteButton;
    }

    private KeyboardsDictionary getKeyboardDictionary() {
        if (keyboardDictionary == null) {
            keyboardDictionary = new KeyboardsDictionary();
        }
        // Runs on every call, so each caller re-initializes the dictionary; initialize calls this
        // getter twice and placeSentences up to three times.
        keyboardDictionary.init();
        return keyboardDictionary;
    }

    /**
     * Expects printButton, keyboardSentences, keyboardDictionary and sentencesContainer to exist
     * already; getTextPane and initialize create them, and this method reads the fields directly.
     */
    public Block getMainBlock() {
        BlockComposite block = new BlockComposite();
        if (split.isTopVisible()) {
            BlockComposite topBlock = new BlockComposite();
            BlockComposite buttonsBlock = new BlockComposite();
            buttonsBlock.addComponent(getSpeakButton());
            buttonsBlock.addComponent(getMuteButton());
            buttonsBlock.addComponent(getQuitButton());
            topBlock.addComponent(buttonsBlock);
            BlockComposite eraseBlock = new BlockComposite();
            eraseBlock.addComponent(getEraseAllButton());
            eraseBlock.addComponent(getEraseWordButton());
            // Read from the field rather than a getter: only getTextPane creates the print button.
            eraseBlock.addComponent(printButton);
            topBlock.addComponent(eraseBlock);
            block.addComponent(topBlock);
        }
        if (split.isBottomVisible()) {
            // The result of this call is discarded.
            split.getDividerLocation();
            // A divider more than 4 pixels down counts as the keyboards area being shown; at 0 to
            // 4 the top of the inner split is treated as collapsed and the keyboards are left out.
            if (keyboardSentences.getDividerLocation() > 4) {
                LOG.debug("keyboards visible");
                block.addComponent(keyboardDictionary.getMainBlock());
            }
            if (keyboardSentences.isBottomVisible()) {
                LOG.debug("sentences visible");
                Block sentencesBlock = sentencesContainer.getMainBlock();
                // Sentences are offered only when the container returns a block and splitLocation
                // equals SENTENCES ignoring case, so a null splitLocation leaves them out.
                if (sentencesBlock != null && Components.SENTENCES.name().equalsIgnoreCase(splitLocation)) {
                    block.addComponent(sentencesBlock);
                }
            }
        }
        if (!Mac.isScreenMenuBarEnabled()) {
            BlockComposite menuBlock = new BlockComposite();
            // The casts require both preference items to also be Blocks; without a screen menu bar
            // they are HandiButtons.
            menuBlock.addComponent((Block) getPreferencesMenuItem());
            menuBlock.addComponent((Block) getAudioPreferencesMenuItem());
            block.addComponent(menuBlock);
        }
        return block;
    }

    /**
     * This method initializes the quit button
     *
     * @return the quit button
     */
    public HandiButton getQuitButton() {
        if (quitButton == null) {
            // Clicks go to this frame's actionPerformed, which saves the layout and exits the
            // program.
            quitButton = new HandiButton("Quitter", null);
            quitButton.addActionListener(this);
            quitButton.setIcon(new ImageIcon(this.getClass().getResource("/altavia/speech/gui/exit.png")));
            quitButton.setToolTipText(GuiMessages.getString("quit.tooltip"));
            quitButton.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("exit.description"));
            quitButton.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("exit.name"));
        }
        return quitButton;
    }

    /**
     * This method initializes the erase all button
     *
     * @return the erase all button
     */
    public HandiButton getEraseAllButton() {
        if (eraseAllButton == null) {
            // Each erase button gets its own new KeyboardController; the first constructor
            // argument is the command it sends.
            eraseAllButton = new KeyboardButton("ToutEffacer", "", new KeyboardController());
            eraseAllButton.setIcon(new ImageIcon(this.getClass().getResource("/altavia/speech/gui/2leftarrow.png")));
            eraseAllButton.setToolTipText(GuiMessages.getString("erase.all.tooltip"));
        }
        return eraseAllButton;
    }

    /**
     * This method initializes the erase word button
     *
     * @return the erase word button
     */
    public HandiButton getEraseWordButton() {
        if (eraseWordButton == null) {
            eraseWordButton = new KeyboardButton("EraseWord", "", new KeyboardController());
            eraseWordButton.setIcon(new ImageIcon(this.getClass().getResource("edit-delete.png")));
            eraseWordButton.setToolTipText(GuiMessages.getString("erase.word.tooltip"));
        }
        return eraseWordButton;
    }

    /**
     * This method initializes the preferences menu item
     *
     * @return the preferences menu item or button
     */
    public AbstractButton getPreferencesMenuItem() {
        // A menu item under the Mac screen menu bar, a plain button otherwise; getJJMenuBar and
        // getMainBlock make the same platform test.
        if (preferencesMenuItem == null) {
            if (Mac.isScreenMenuBarEnabled()) {
                preferencesMenuItem = new HandiMenuItem();
            } else {
                preferencesMenuItem = new HandiButton();
            }
            preferencesMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    // The configuration dialog is built on first use and reused afterwards;
                    // updateComponentTreeUI applies the current look and feel to the new dialog.
                    if (preferences == null) {
                        preferences = new ConfigurationDialog(Gui.this);
                        SwingUtilities.updateComponentTreeUI(preferences);
                    }
                    // top is false only while GuiUtils.show runs, so onTop reports false for that
                    // span and true again afterwards.
                    top = false;
                    GuiUtils.show(Gui.this, preferences);
                    top = true;
                    AbstractBlockControllerWithException roller = MainController.getController().getRoller();
                    // After the dialog, a roller in double-entry mode is made visible again to
                    // bring focus back to the main interface.
                    if (roller.isDoubleEntry()) {
                        LOG.info("double entry, setting focus to main user interface");
                        roller.setVisible();
                    }
                }
            });
            // The Mac screen menu bar uses its own label key and binds the menu shortcut modifier
            // plus G as accelerator.
            String labelKey = "preferences.label";
            if (Mac.isScreenMenuBarEnabled()) {
                labelKey = "mac.menu.preferences.label";
                ((HandiMenuItem) preferencesMenuItem).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            }
            preferencesMenuItem.setText(GuiMessages.getString(labelKey));
            preferencesMenuItem.setToolTipText(GuiMessages.getString("preferences.tooltip"));
            preferencesMenuItem.setFont(new Font("Dialog", Font.BOLD, 14));
            preferencesMenuItem.setIcon(new ImageIcon(this.getClass().getResource("configure.png")));
        }
        return preferencesMenuItem;
    }

    public AbstractButton getAudioPreferencesMenuItem() {
        if (audioPreferencesMenuItem == null) {
            if (Mac.isScreenMenuBarEnabled()) {
                audioPreferencesMenuItem = new HandiMenuItem();
                ((HandiMenuItem) audioPreferencesMenuItem).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            } else {
                audioPreferencesMenuItem = new HandiButton();
            }
            audioPreferencesMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    // getAudioPreferences may hand back a newly built dialog if the player changed
                    // since the last call.
                    AudioDialog audioPreferences = getAudioPreferences();
                    GuiUtils.center(Gui.this, audioPreferences);
                    // Because the dialog is non-modal, setVisible returns at once, so top is set
                    // back to true right after the dialog appears.
                    audioPreferences.setModal(false);
                    top = false;
                    audioPreferences.setVisible(true);
                    top = true;
                }
            });
            if (Mac.isScreenMenuBarEnabled()) {
                ((HandiMenuItem) audioPreferencesMenuItem).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            }
            audioPreferencesMenuItem.setText(GuiMessages.getString("audio.preferences.label"));
            audioPreferencesMenuItem.setToolTipText(GuiMessages.getString("audio.preferences.tooltip"));
            audioPreferencesMenuItem.setFont(new Font("Dialog", Font.BOLD, 14));
            audioPreferencesMenuItem.setIcon(new ImageIcon(this.getClass().getResource("playsound.png")));
        }
        return audioPreferencesMenuItem;
    }

    private HandiSplitPane getKeyboardSentences() {
        if (keyboardSentences == null) {
            // Created with splitLocation as its key, then filled straight away by placeSentences
            // with the stored sentences flag (default true); the field is assigned before that
            // call, so placeSentences does not return early.
            keyboardSentences = new HandiSplitPane(Gui.class, splitLocation);
            keyboardSentences.setOrientation(JSplitPane.VERTICAL_SPLIT);
            placeSentences(Preferences.userNodeForPackage(Gui.class).getBoolean("gui.sentences.stored", true), Components.SENTENCES);
        }
        return keyboardSentences;
    }

    /**
     * The two Components branches set up components first, then the shared block below fixes the
     * final layout. With stored true the dictionary sits on top and the sentences container below;
     * with false the picto sentence sits on top and the dictionary below. SENTENCES also installs
     * the inner split as bottom of the main split, and records splitLocation only when stored.
     */
    public void placeSentences(boolean stored, Components components) {
        // keyboardSentences exists only once the gui has been docked, and docking places the
        // sentences as stored.
        if (keyboardSentences == null) {
            return;
        }
        if (Components.PICTOS.equals(components)) {
            if (stored) {
                // show pictoSentence as top component
                getKeyboardDictionary().setTopComponent(MainController.getController().getPicto().getPictoSentence());
                keyboardSentences.setTopComponent(getKeyboardDictionary());
            }
        }
        if (Components.SENTENCES.equals(components)) {
            if (stored) {
                keyboardSentences.setTopComponent(getKeyboardDictionary());
                split.setBottomComponent(keyboardSentences);
                splitLocation = components.name();
            } else {
                split.setBottomComponent(keyboardSentences);
            }
        }
        // Uses splitLocation as it stands, which is still null if SENTENCES was never placed with
        // stored true.
        keyboardSentences.setKey(splitLocation);
        if (stored) {
            keyboardSentences.setTopComponent(getKeyboardDictionary());
            keyboardSentences.setBottomComponent(getSentencesContainer());
            // The field is set here because getSentencesContainer has just run on the previous
            // line.
            sentencesContainer.pack(false);
        } else {
            keyboardSentences.setTopComponent(MainController.getController().getPicto().getPictoSentence());
            keyboardSentences.setBottomComponent(getKeyboardDictionary());
        }
        keyboardSentences.setDividerLocation(-1);
        keyboardSentences.pack(false);
    }

    public void resetDividers() {
        // getKeyboardSentences creates the inner split if needed, so this works even before
        // docking.
        getKeyboardSentences().pack(true);
    }

    public void resetSplits() {
        // keyboardDictionary must already exist; initialize creates it. keyboardSentences exists
        // only once the gui has been docked.
        if (keyboardSentences != null) {
            keyboardSentences.resetToPreferredSizes();
        }
        keyboardDictionary.resetToPreferredSizes();
        if (sentencesContainer != null) {
            sentencesContainer.resetToPreferredSizes();
        }
        // The outer split is reset last, after the inner splits and containers it holds.
        split.resetToPreferredSizes();
    }

    /**
     * This is the default constructor
     */
    public Gui() {
        super();
        // initialize must run before the roller gets this frame, since getMainBlock reads the
        // widgets that initialize creates.
        initialize();
        MainController.getController().getRoller().setControlled(this);
        getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("main.gui.description"));
        getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("main.gui.name"));
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        super.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window takes the same save-and-exit path as the quit button; the
                // event argument is not used there.
                actionPerformed(null);
            }
        });
        // Turns on anti-aliased text for Swing rendering.
        System.setProperty("swing.aatext", "true");
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/altavia/speech/logo-donnerlaparole-32.png")));
        // Registers the four sub-panels as docks in a fixed order, which becomes the iteration
        // order of docks in showDocks and setDocked.
        initialize(MainController.getController().getPicto().getPictoSentence(), PICTOS);
        initialize(getKeyboardDictionary().getKeyboards(), KEYBOARDS);
        initialize(getSentencesContainer(), SENTENCES);
        initialize(getKeyboardDictionary().getDictionary(), DICTIONARY);
        // The menu bar must be set here, since setVisible reads jJMenuBar without a null check.
        setJMenuBar(getJJMenuBar());
        position();
        // position runs first, so the docked branch starts from the saved frame size; this call
        // also writes the current flag back to the preferences.
        setDocked(isDocked());
        initCursor();
        initShortcuts();
        setTitle(GuiMessages.getString("gui.title"));
    }

    /**
     * Sets the docking state of the gui. The state is stored in the user
     * preferences. In docked mode, all sub components will be placed as a
     * whole in the main frame. In non docked mode all components will be
     * opened in separate frames.
     *
     * @param docked	whether to show all components in a whole and separate
     * frames
     */
    public void setDocked(boolean docked) {
        setDocked(docked, false);
    }

    /**
     * Sets the docking state of the gui. The state is stored in the user
     * preferences. In docked mode, all sub components will be placed as a
     * whole in the main frame. In non docked mode all components will be
     * opened in separate frames.
     *
     * @param docked	whether to show all components in a whole and separate
     * frames
     * @param relocateToMain if <code>true </code> all docks are moved to the
     * main screen position
     */
    public void setDocked(boolean docked, boolean relocateToMain) {
        // The flag is stored and flushed before the layout changes; a flush failure is only logged
        // and the switch still happens.
        Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        prefs.putBoolean("gui.docked", docked);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("unable to store docked state of gui", e);
        }
        if (docked) {
            // Width restarts at 0 while height keeps the current frame height. Heights of the
            // sentences and keyboards docks are added, and widths of the dictionary and keyboards
            // docks. Example: frame 800x300, keyboards 600x200, sentences 500x150, dictionary
            // 300x200 gives 650 high and 900 wide; 900 beats the old 800, so the frame becomes
            // 900x650.
            Dimension size = getSize();
            Dimension oldSize = (Dimension) size.clone();
            // calculate width according to contents
            size.width = 0;
            // calculate width and height according to contents
            for (Dock dock : docks.values()) {
                if (acceptVertical(dock)) {
                    Dimension dockSize = dock.getContentPane().getSize();
                    size.height += dockSize.height;
                }
                if (acceptHorizontal(dock)) {
                    Dimension dockSize = dock.getContentPane().getSize();
                    size.width += dockSize.width;
                }
                // Every dock is hidden in docked mode, whether or not it contributed to the size.
                dock.setVisible(false);
            }
            if (oldSize.width > size.width) {
                size.width = oldSize.width;
            }
            invalidate();
            // getJContentPane moves the text pane and the inner split into the main split, taking
            // them out of their dock windows.
            setContentPane(getJContentPane());
            validate();
            setSize(size);
        } else {
            // Positions of the visible sub-panels are saved before showDocks moves them into their
            // dock windows.
            saveDocksPositions();
            invalidate();
            JPanel contentPane = getTextPane();
            // The text pane size is read before it becomes the content pane, so it still reflects
            // its last layout.
            Dimension size = contentPane.getSize();
            setContentPane(contentPane);
            validate();
            showDocks(relocateToMain);
            if (!relocateToMain) {
                // Without relocation the frame is made twice the text pane's height; for example,
                // 1000x240 becomes 1000x480.
                size.height *= 2;
            }
            // A pane that was never laid out reports a size such as 0x0; below 10 pixels either
            // way, the stored position and size are used instead.
            if (size.height < 10 || size.width < 10) {
                // reset to saved position
                position();
            } else {
                setSize(size);
            }
        }
    }

    private boolean acceptVertical(Dock dock) {
        // Non-short-circuit OR over the ids: true for the sentences and keyboards docks, whose
        // heights are stacked in setDocked.
        return false | SENTENCES.equals(dock.getId()) | KEYBOARDS.equals(dock.getId());
    }

    private boolean acceptHorizontal(Dock dock) {
        // True for the dictionary and keyboards docks, whose widths are added in setDocked;
        // keyboards therefore counts in both directions.
        return false | DICTIONARY.equals(dock.getId()) | KEYBOARDS.equals(dock.getId());
    }

    /**
     * Registers a container at most once; a repeated call for the same container keeps the
     * existing dock and ignores the new key.
     */
    private void initialize(Container parent, String key) {
        Dock f = null;
        if (docks.containsKey(parent)) {
            f = docks.get(parent);
        } else {
            f = new Dock(key);
            docks.put(parent, f);
        }
    }

    private void saveDocksPositions() {
        // For each visible container, its current on-screen position is stored in its dock.
        // getLocationOnScreen throws when the component is not showing, and that case is only
        // logged.
        for (Container window : docks.keySet()) {
            if (window.isVisible()) {
                try {
                    Point location = window.getLocationOnScreen();
                    Dock dock = docks.get(window);
                    dock.setLocation(location);
                    LOG.info("setting dialog " + dock.getId() + " to location " + location);
                } catch (Exception ex) {
                    LOG.warn("unable to compute position of " + docks.get(window).getId());
                }
            }
        }
    }

    /**
     * Each container is moved into its dock, which is packed to the container's last size. With
     * onTopOfChildren the dock first jumps to the main frame's location and is then animated by
     * its saved location. Otherwise docks are staggered: the offset stays (0, 0) until the PICTOS
     * dock has been placed, then grows by that dock's x and height.
     */
    private void showDocks(boolean onTopOfChildren) {
        int x = 0;
        int y = 0;
        for (Container parent : docks.keySet()) {
            Dock dock = docks.get(parent);
            Dimension size = parent.getSize();
            dock.setContentPane(parent);
            if (LOG.isDebugEnabled()) {
                LOG.debug("packing dialog " + dock.getId() + " to size " + size);
            }
            dock.pack(size);
            Point location = dock.getLocation();
            if (onTopOfChildren) {
                // The animation adds its target to the starting point, so the saved location here
                // acts as an offset from the main frame's position.
                dock.setLocation(Gui.this.getLocation());
                setLocation(dock, location);
            } else {
                setLocation(dock, new Point(x, y));
            }
            // The logged coordinates are the saved location plus the stagger offset, not the
            // dock's final on-screen position.
            LOG.info("set location of " + dock.getId() + " to x:" + (location.x + x) + " y:" + (location.y + y));
            // Whether each dock is shown comes from the dock's own stored visibility.
            dock.setVisible(dock.isPrefsVisible());
            if (!onTopOfChildren && PICTOS.equals(dock.getId())) {
                // compute an offset under first dialog
                Dimension dialogSize = dock.getSize();
                // Example: a pictos dock at x 40 and 200 high moves the following docks by (40,
                // 200).
                x += location.x;
                y += dialogSize.height;
            }
        }
    }

    void setLocation(Dock dock, Point loc) {
        // Starts a 1400 ms animation; DockAnimatorMaster moves the dock from where it is now by
        // loc.
        new Animator(1400, new DockAnimatorMaster(dock, loc)).start();
    }

    public Collection<Dock> getDocks() {
        return docks.values();
    }

    private void initShortcuts() {
        //  ctrl+s play
        KeyStroke ctrlS = KeyStroke.getKeyStroke(KeyStroke.getKeyStroke("S").getKeyCode(), InputEvent.CTRL_DOWN_MASK);
        // Root-pane bindings under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire wherever focus sits
        // inside the frame. Ctrl+S speaks the whole current text and records a statistic.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ctrlS, "ctrl_s");
        getRootPane().getActionMap().put("ctrl_s", new AbstractAction() {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                MainController controller = MainController.getController();
                controller.getAudio().play(controller.getText().getText());
                Stats.getStats().addItem("shortcut", "play");
            }
        });
        // function keys
        for (int i = 1; i <= 12; i++) {
            String name = Integer.toString(i);
            KeyStroke key = KeyStroke.getKeyStroke("F" + i);
            // shift fnk
            KeyStroke sKey = KeyStroke.getKeyStroke(key.getKeyCode(), InputEvent.SHIFT_DOWN_MASK);
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
            getRootPane().getActionMap().put(name, new AbstractAction(name) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    // The number is parsed from the action's name when the key fires;
                    // keyboardDictionary is read from the field and already exists by then because
                    // initialize created it.
                    keyboardDictionary.getDictionary().getController().action(Integer.parseInt((String) getValue(Action.NAME)));
                    Stats.getStats().addItem("shortcut", "dictionary");
                }
            });
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sKey, "shift_" + name);
            getRootPane().getActionMap().put("shift_" + name, new AbstractAction(name) {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    // The sentences container can be absent, so the shortcut does nothing in that
                    // case.
                    if (sentencesContainer != null) {
                        sentencesContainer.getSentences().getListRenderer().action(Integer.parseInt((String) getValue(Action.NAME)) - 1);
                        Stats.getStats().addItem("shortcut", "sentences");
                    }
                }
            });
        }
    }

    private void initCursor() {
        // Init cursor :
        try {
            String def = "cursors/cursor-yellow.png";
            // The stored cursor path is resolved relative to the configuration directory,
            // defaulting to the yellow cursor image; a malformed URL is only logged.
            String cursor = Preferences.userNodeForPackage(Gui.class).get("cursor", def);
            GuiUtils.changeCursor(new File(Main.getConfigDir(), cursor), this);
        } catch (MalformedURLException e) {
            LOG.warn("unable to init cursor", e);
        }
    }

    /**
     * Tries to position the main frame according to the preferences.
     */
    public void position() {
        Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Docked sizes are clamped: a value below 0 or beyond the screen falls back to the
        // default, so a stored width of 3000 on a 1920-wide screen becomes 1024. Split-mode sizes
        // are used as stored.
        if (isDocked()) {
            int width = prefs.getInt("gui.width", DEFAULT_WIDTH);
            int height = prefs.getInt("gui.height", DEFAULT_HEIGHT);
            if (width < 0 || width > screenSize.width) {
                width = DEFAULT_WIDTH;
            }
            if (height < 0 || height > screenSize.height) {
                height = DEFAULT_HEIGHT;
            }
            setSize(width, height);
        } else {
            setSize(
                    prefs.getInt("gui.split.width", DEFAULT_WIDTH),
                    prefs.getInt("gui.split.height", DEFAULT_HEIGHT));
        }
        int x = prefs.getInt("gui.x", 0);
        int y = prefs.getInt("gui.y", 0);
        // An off-screen position resets to 0, so x = 2500 on a 1920-wide screen becomes x = 0.
        if (x < 0 || x > screenSize.width) {
            x = 0;
        }
        if (y < 0 || y > screenSize.height) {
            y = 0;
        }
        setLocation(new Point(x, y));
        // The tooltip font is a Font.decode string of name, style and size, and the preferences
        // can also switch tooltips off globally.
        String tooltipSize = prefs.get("tooltip.police", "Tahoma-PLAIN-17");
        UIManager.put("ToolTip.font", new FontUIResource(Font.decode(tooltipSize)));
        ToolTipManager.sharedInstance().setEnabled(prefs.getBoolean("tooltip.activation", true));
    }

    /**
     * This method initializes the main split
     *
     * @return the main split pane
     */
    private HandiSplitPane getJContentPane() {
        // Reuses the single final split each call and reinstalls both halves; in Swing a component
        // added here leaves its previous parent, such as a dock window.
        split.setOrientation(JSplitPane.VERTICAL_SPLIT);
        split.setTopComponent(getTextPane());
        split.setBottomComponent(getKeyboardSentences());
        split.pack(false);
        return split;
    }

    /**
     * This method initializes the text pane
     *
     * @return javax.swing.JPanel
     */
    JPanel getTextPane() {
        // Grid layout: column 0 holds speak above mute; columns 1 to 3 hold the scrolling text
        // area over three rows and take all spare space; column 4 holds erase-all above
        // erase-word; column 5 holds print above quit.
        if (textPane == null) {
            GridBagConstraints eraseAll = new GridBagConstraints();
            eraseAll.gridx = 4;
            eraseAll.fill = GridBagConstraints.BOTH;
            eraseAll.insets = new Insets(5, 0, 5, 5);
            eraseAll.gridy = 0;
            GridBagConstraints eraseWord = new GridBagConstraints();
            eraseWord.gridx = 4;
            eraseWord.anchor = GridBagConstraints.NORTH;
            eraseWord.fill = GridBagConstraints.BOTH;
            eraseWord.insets = new Insets(0, 0, 5, 5);
            eraseWord.weighty = 0.0;
            eraseWord.gridy = 1;
            GridBagConstraints quit = new GridBagConstraints();
            quit.gridx = 5;
            quit.fill = GridBagConstraints.BOTH;
            quit.anchor = GridBagConstraints.NORTH;
            quit.gridy = 1;
            quit.insets = new Insets(0, 0, 5, 5);
            GridBagConstraints mute = new GridBagConstraints();
            mute.gridx = 0;
            mute.fill = GridBagConstraints.BOTH;
            mute.anchor = GridBagConstraints.NORTH;
            mute.weighty = 0.0;
            mute.gridy = 1;
            mute.insets = new Insets(5, 5, 5, 0);
            GridBagConstraints print = new GridBagConstraints();
            print.gridx = 5;
            print.weighty = 0.0;
            print.anchor = GridBagConstraints.NORTH;
            print.fill = GridBagConstraints.HORIZONTAL;
            print.gridheight = 1;
            print.insets = new Insets(5, 0, 5, 5);
            print.gridy = 0;
            // The print button exists only once this has run, and it is handed to the print
            // controller as that controller's main button.
            printButton = new HandiButton();
            MainController.getController().getPrint().setMainButton(printButton);
            printButton.setText(null);
            printButton.setToolTipText(GuiMessages.getString("print.tooltip"));
            printButton.setIcon(new ImageIcon(this.getClass().getResource("printer1.png")));
            printButton.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("print.description"));
            printButton.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("print.name"));
            GridBagConstraints speak = new GridBagConstraints();
            speak.gridx = 0;
            speak.anchor = GridBagConstraints.NORTH;
            speak.fill = GridBagConstraints.HORIZONTAL;
            speak.weightx = 0.0;
            speak.weighty = 0.0;
            speak.gridy = 0;
            speak.insets = new Insets(5, 5, 0, 0);
            GridBagConstraints scroller = new GridBagConstraints();
            scroller.fill = GridBagConstraints.BOTH;
            scroller.gridx = 1;
            scroller.gridy = 0;
            scroller.insets = new Insets(5, 10, 5, 10);
            scroller.weightx = 1.0;
            scroller.weighty = 1.0;
            scroller.gridheight = 3;
            scroller.gridwidth = 3;
            textPane = new JPanel();
            textPane.setLayout(new GridBagLayout());
            textPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            textPane.add(new HandiMouseScroller(getJTextArea()), scroller);
            textPane.add(getSpeakButton(), speak);
            textPane.add(printButton, print);
            textPane.add(getMuteButton(), mute);
            textPane.add(getQuitButton(), quit);
            textPane.add(getEraseAllButton(), eraseAll);
            textPane.add(getEraseWordButton(), eraseWord);
        }
        return textPane;
    }

    public void actionPerformed(ActionEvent event) {
        // Shared exit path for the quit button and window closing: layout is saved before the
        // frame is disposed and the process ends with status 0.
        savePosition();
        Stats.getStats().addStringItem("end", "main");
        Gui.this.dispose();
        System.exit(0);
    }

    private void savePosition() {
        Dimension size = getSize();
        // getLocationOnScreen needs the frame to be showing, so this runs before dispose.
        Point location = getLocationOnScreen();
        Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        // Docked mode stores the frame geometry plus each split's own state, and sentences only
        // when the stored flag is set and the container exists. Split mode lets each dock save its
        // own position and stores the frame size under separate keys. Both modes share the gui.x
        // and gui.y keys.
        if (isDocked()) {
            prefs.putInt("gui.width", size.width);
            prefs.putInt("gui.height", size.height);
            prefs.putInt("gui.x", location.x);
            prefs.putInt("gui.y", location.y);
            keyboardDictionary.save();
            keyboardSentences.save();
            if (prefs.getBoolean("gui.sentences.stored", true) && sentencesContainer != null) {
                getSentencesContainer().save();
            }
            split.save();
        } else {
            for (Dock window : docks.values()) {
                // call save for position
                window.save();
            }
            prefs.putInt("gui.split.width", size.width);
            prefs.putInt("gui.split.height", size.height);
            prefs.putInt("gui.x", location.x);
            prefs.putInt("gui.y", location.y);
        }
        try {
            // A failed flush is logged, and actionPerformed still goes on to exit.
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("unable to store user preferences", e);
        }
    }

    boolean isDocked() {
        // Read from the preferences on every call, defaulting to docked; setDocked is what keeps
        // this value current.
        boolean prefsDocked = Preferences.userNodeForPackage(Gui.class).getBoolean("gui.docked", true);
        LOG.debug("gui is " + (prefsDocked ? "docked" : "split"));
        return prefsDocked;
    }

    public void updateUI() {
        // Applies the current look and feel to the frame and to whichever preference dialogs
        // already exist.
        SwingUtilities.updateComponentTreeUI(this);
        if (preferences != null) {
            SwingUtilities.updateComponentTreeUI(preferences);
        }
        if (audioPreferences != null) {
            SwingUtilities.updateComponentTreeUI(audioPreferences);
        }
        // The hover colour is read from the preferences node of the mouse-listener package under
        // its own key, with Colors.FLYOVER as default, and applied to buttons and menu selections.
        Preferences prefs = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
        Color flyover = Colors.getColor(prefs, "survol", Colors.FLYOVER);
        UIManager.put("Button.highlight", flyover);
        UIManager.put("Menu.selectionBackground", flyover);
        UIManager.put("MenuItem.selectionBackground", flyover);
        UIManager.put("RadioButtonMenuItem.selectionBackground", flyover);
    }

    public boolean onTop() {
        return top;
    }

    @Override
    public void setVisible(boolean b) {
        // Relies on jJMenuBar set by initialize; the menu skin is applied before showing, and
        // focus goes to the text afterwards.
        jJMenuBar.getMenuSkin().setCurrent();
        super.setVisible(b);
        MainController.getController().getText().requestFocus();
    }

    void setOnTop(boolean b) {
        top = b;
    }

    /**
     * Selects which arrangement placeSentences builds; its names are also what splitLocation
     * stores.
     */
    public static enum Components {

        SENTENCES, PICTOS, DICTIONARY
    };

    /**
     * Timing target that slides a dock window: at each step the position is the start point plus
     * fraction times loc, so loc is an offset. Example: start (100, 50), loc (0, 300), fraction
     * 0.5 gives (100, 200), and the end gives (100, 350).
     */
    private class DockAnimatorMaster extends TimingTargetAdapter {

        private final Dock dock;
        private final Point loc;
        private final Point initial;

        public DockAnimatorMaster(Dock dock, Point loc) {
            this.dock = dock;
            ((JComponent) dock.getContentPane()).setOpaque(false);
            this.loc = loc;
            // The start point is captured once when the target is built, before the animator
            // begins.
            initial = dock.getLocation();
        }

        public void timingEvent(float fraction) {
            int x = (int) ((initial.x + (fraction * loc.x)));
            int y = (int) ((initial.y + (fraction * loc.y)));
            if (LOG.isDebugEnabled()) {
                LOG.debug("setting location of " + dock.getId() + " to x:" + x + " y:" + y);
            }
            dock.setLocation(x, y);
        }

        public void end() {
            super.end();
            // Translucency is cleared once the animation ends.
            dock.setTransluscent(false);
        }
    }
}
