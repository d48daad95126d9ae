/*
 * Shows the sentences of one folder as a list that speaks its items, with editing buttons beside
 * it. A SentencesModel holds the list items and listens to the save, erase, up, down and
 * play-sentence buttons, so those buttons change the model and the folder while this panel only
 * builds and lays out the controls. Selecting or clicking an item speaks it through the main
 * controller's audio and counts a play in the statistics. The user preference
 * "sentences.actions.active" enables the four editing buttons when they are built and again
 * whenever it changes. It also decides which buttons getMainBlock offers to the highlighter.
 */
package altavia.speech.sentences;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiList;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.handi.mouse.HandiMouseListenerList;
import altavia.speech.handi.mouse.HandiMouseScroller;
import altavia.speech.sentences.folders.SentencesContainer;
import altavia.speech.sentences.folders.SentencesFolder;
import altavia.stats.Stats;

/**
 * Liste de fiches pour un dossier
 *
 */
public class SentencesList extends JPanel implements ListSelectionListener, BlockHighlighter {

    private static final long serialVersionUID = 1L;
    private HandiButton saveButton = null;
    private JScrollPane jScrollPane = null;
    private HandiList jList = null;
    /**
     * Created in the constructor before initialize runs, because building the list calls
     * model.setList. It is both the list's data and the listener of the editing buttons.
     */
    private final SentencesModel model;
    /**
     * Shared by the list, which uses it as cell renderer, and by getMainBlock, which takes the
     * list's block from it.
     */
    private final ListRenderer listRenderer = new ListRenderer();
    private HandiButton effacerButton = null;
    private HandiButton monterButton = null;
    private HandiButton descendreButton = null;
    private HandiButton playtexteButton = null;
    private HandiButton jouerPhraseButton = null;

    /**
     * Replaces the list contents with the sentences of the given folder; a null folder leaves the
     * list empty.
     */
    public void setFolder(Folder folder) {
        this.model.setFolder(folder);
    }

    public ListRenderer getListRenderer() {
        return listRenderer;
    }

    /**
     * This method initializes saveButton
     *
     * @return HandiButton
     */
    private HandiButton getSaveButton() {
        // Built on the first call and cached, so later calls from getMainBlock return the same
        // button that the panel already holds.
        if (saveButton == null) {
            saveButton = new HandiButton();
            saveButton.addActionListener(model);
            saveButton.setText("");
            // The model dispatches on this command string, so it must match the constant tested in
            // SentencesModel.actionPerformed.
            saveButton.setActionCommand("Enregistrer");
            saveButton.setToolTipText(GuiMessages.getString("record.tooltip"));
            saveButton.setIcon(new ImageIcon(getClass().getResource("edit_add.png")));
            // The enabled state follows the preference, which defaults to true when it has never
            // been set; the listener added in initialize keeps it current afterwards.
            boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
            saveButton.setEnabled(active);
        }
        return saveButton;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            // The scroller wraps the list, so creating the scroll pane also creates the list and
            // links it to the model.
            jScrollPane = new HandiMouseScroller(getJList());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jList
     *
     * @return HandiList
     */
    private HandiList getJList() {
        if (jList == null) {
            jList = new HandiList();
            // Gives the model this list so its commands can read the selection; this must happen
            // before any editing command reaches the model.
            model.setList(jList);
            jList.setModel(model);
            jList.setBackground(Color.white);
            jList.addListSelectionListener(this);

            // Mouse handling reads its settings from the Gui package preferences, and a click it
            // allows speaks the clicked item.
            HandiMouseListenerList listener = new HandiMouseListenerList(java.util.prefs.Preferences.userNodeForPackage(Gui.class), jList) {

                protected void doAllowedClick(final int index, final Object value) {
                    String text = null;
                    // A Sentence speaks its stored value and any other item speaks its toString
                    // text; a null text plays nothing and records no statistic.
                    if (value instanceof Sentence) {
                        text = ((Sentence) value).getValue();
                    } else {
                        text = value.toString();
                    }
                    if (text != null) {
                        MainController.getController().getAudio().play(text);
                        Stats.getStats().addItem("sentence", new String[]{"play"});
                    }

                }
            };
            jList.addMouseMotionListener(listener);
            jList.addMouseListener(listener);
            // The model's commands read only getSelectedIndex and getSelectedValue, which give the
            // first selected item, so only that item is moved, erased or played.
            jList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            jList.setCellRenderer(listRenderer);

        }
        return jList;
    }

    /**
     * This method initializes effacerButton
     *
     * @return HandiButton
     */
    private HandiButton getEffacerButton() {
        if (effacerButton == null) {
            effacerButton = new HandiButton();
            effacerButton.setText("");
            effacerButton.setActionCommand("Effacer");
            effacerButton.setToolTipText(GuiMessages.getString("erase.tooltip"));
            effacerButton.addActionListener(model);
            effacerButton.setIcon(new ImageIcon(getClass().getResource("edit_remove.png")));
            boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
            effacerButton.setEnabled(active);
        }
        return effacerButton;
    }

    /**
     * This method initializes monterButton
     *
     * @return HandiButton
     */
    private HandiButton getMonterButton() {
        if (monterButton == null) {
            monterButton = new HandiButton();
            monterButton.setText("");
            monterButton.setActionCommand("Monter");
            monterButton.setToolTipText(GuiMessages.getString("up.tooltip"));
            monterButton.addActionListener(model);
            monterButton.setIcon(new ImageIcon(getClass().getResource("1uparrow.png")));
            boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
            monterButton.setEnabled(active);
        }
        return monterButton;
    }

    /**
     * This method initializes descendreButton
     *
     * @return HandiButton
     */
    private HandiButton getDescendreButton() {
        if (descendreButton == null) {
            descendreButton = new HandiButton();
            descendreButton.setText("");
            descendreButton.setActionCommand("Descendre");
            descendreButton.setToolTipText(GuiMessages.getString("down.tooltip"));
            descendreButton.addActionListener(model);
            descendreButton.setIcon(new ImageIcon(getClass().getResource("1downarrow.png")));
            boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
            descendreButton.setEnabled(active);
        }
        return descendreButton;
    }

    /**
     * This method initializes playtexteButton
     *
     * @return HandiButton
     */
    private HandiButton getPlaytexteButton() {
        if (playtexteButton == null) {
            playtexteButton = new HandiButton();
            // Uses the shared audio object as its Swing Action, so clicks go to that object rather
            // than to the model. The actions preference never disables this button.
            playtexteButton.setAction(MainController.getController().getAudio());
            playtexteButton.setActionCommand("JouerTexte");
            playtexteButton.setToolTipText(GuiMessages.getString("play.text.tooltip"));
            playtexteButton.setIcon(new ImageIcon(getClass().getResource("/altavia/speech/gui/agt_forward.png")));
        }
        return playtexteButton;
    }

    /**
     * This method initializes jouerPhraseButton
     *
     * @return HandiButton
     */
    private HandiButton getJouerPhraseButton() {
        if (jouerPhraseButton == null) {
            jouerPhraseButton = new HandiButton();
            // The model plays the selected sentence on this command; like the play-text button, it
            // is not tied to the actions preference.
            jouerPhraseButton.addActionListener(model);
            jouerPhraseButton.setActionCommand("JouerPhrase");
            jouerPhraseButton.setToolTipText(GuiMessages.getString("play.sentence.tooltip"));
            jouerPhraseButton.setIcon(new ImageIcon(getClass().getResource("reload.png")));
        }
        return jouerPhraseButton;
    }

    public SentencesList() {
        super();
        // The model must exist before initialize, because building the list hands the list to it.
        model = new SentencesModel();
        // Starts with no folder, so the list stays empty until setFolder is called.
        model.setFolder(null);
        initialize();
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("sentences.list.description"));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("sentences.list.name"));
    }

    /**
     * The container is what the model asks to save after each edit; without one, edits stay in
     * memory and an error is logged.
     */
    public SentencesList(final SentencesContainer container) {
        this();
        this.model.setContainer(container);
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {

        // Column 0 holds play-sentence, up and down, and column 1 holds play-text, save and erase.
        // Column 3 holds the list, which spans seven rows and takes all spare space through its
        // weights of 1.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.gridheight = 7;
        gridBagConstraints7.gridx = 3;
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints6.gridy = 0;
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.gridy = 0;
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.NORTH;
        gridBagConstraints4.gridy = 2;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // Up is anchored to the bottom of row 1 and down to the top of row 2, so the two arrow
        // buttons sit against each other.
        gridBagConstraints3.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints3.gridy = 1;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTH;
        gridBagConstraints2.insets = new Insets(0, 0, 5, 0);
        gridBagConstraints2.gridy = 2;
        this.setSize(756, 463);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.gridy = 1;
        this.setLayout(new GridBagLayout());
        this.add(getSaveButton(), gridBagConstraints);
        this.add(getEffacerButton(), gridBagConstraints2);
        this.add(getMonterButton(), gridBagConstraints3);
        this.add(getDescendreButton(), gridBagConstraints4);
        this.add(getPlaytexteButton(), gridBagConstraints5);
        this.add(getJouerPhraseButton(), gridBagConstraints6);
        this.add(getJScrollPane(), gridBagConstraints7);

        // Registered after all buttons are added, so the fields it touches are already set. It
        // re-reads the stored value instead of the event's value, and it leaves both play buttons
        // untouched.
        Preferences.userNodeForPackage(SentencesFolder.class).addPreferenceChangeListener(new PreferenceChangeListener() {
            public void preferenceChange(PreferenceChangeEvent evt) {
                if ("sentences.actions.active".equals(evt.getKey())) {
                    boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
                    monterButton.setEnabled(active);
                    descendreButton.setEnabled(active);
                    saveButton.setEnabled(active);
                    effacerButton.setEnabled(active);
                }
            }
        });
    }

    public void valueChanged(ListSelectionEvent e) {
        // Speaks only for events still flagged as adjusting; selection events with the flag false
        // are ignored and play nothing.
        if (e.getValueIsAdjusting()) {
            String text = null;
            Object value = ((JList) e.getSource()).getSelectedValue();

            if (value instanceof Sentence) {
                text = ((Sentence) value).getValue();

            } else if (value != null) {
                text = value.toString();
            }
            if (text != null) {
                MainController.getController().getAudio().play(text);
                Stats.getStats().addItem("sentence", new String[]{"play"});
            }
        }
    }

    /**
     * Builds a fresh block tree for the highlighter on each call, in this order: the list, then
     * the phrase group, then the control group.
     */
    public Block getMainBlock() {

        BlockComposite all = new BlockComposite();

        // liste
        all.addComponent(listRenderer.getMainBlock());

        // phrase
        BlockComposite bc2 = new BlockComposite();
        bc2.addComponent(getPlaytexteButton());
        bc2.addComponent(getJouerPhraseButton());
        // Read at call time. While actions are inactive, the block leaves out the save button and
        // the whole control group, so the highlighter cannot land on disabled buttons.
        boolean active = java.util.prefs.Preferences.userNodeForPackage(SentencesFolder.class).getBoolean("sentences.actions.active", true);
        if (active) {
            bc2.addComponent(getSaveButton());

        }
        all.addComponent(bc2);


        // controle
        if (active) {

            // Offered to the highlighter in the order down, up, erase.
            BlockComposite bc1 = new BlockComposite();
            bc1.addComponent(getDescendreButton());
            bc1.addComponent(getMonterButton());
            bc1.addComponent(getEffacerButton());

            all.addComponent(bc1);
        }

        return all;
    }
}
