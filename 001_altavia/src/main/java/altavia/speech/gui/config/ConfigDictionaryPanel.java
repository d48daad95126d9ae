/*
 * Builds the dictionary settings page of the configuration dialog and keeps each control tied to
 * Java user preferences in both directions. Language choices come from the keys of a properties
 * file under the configuration directory. The small, common and huge size buttons read and write
 * two boolean flags on the WordsController package node, and three checkboxes and two delay panels
 * cover word reading, input and truncation. A click writes and flushes the control's preference,
 * while preference change listeners push outside changes back into the buttons. The constructor
 * runs initialize, which must create truncationMax before any checkbox getter runs; getMainBlock
 * later groups the built controls for block navigation.
 */
package altavia.speech.gui.config;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import altavia.speech.Main;
import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.words.WordsController;
import altavia.speech.words.WordsLoader;
import altavia.speech.words.WordsView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>ConfigDictionaryPanel</b> allows user to configure dictionary parameters of application.<br>
 * @see AbstractConfigPanel
 */
class ConfigDictionaryPanel extends AbstractConfigPanel {
    private static final Log LOG = LogFactory.getLog(ConfigDictionaryPanel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Common dictionary radio button.
     */
    private HandiRadioButton commonDictionary = null;

    /**
     * Huge dictionary radio button.
     */
    private HandiRadioButton hugeDictionary = null;

    /**
     * checkbox for reading words.
     */
    private HandiCheckBox readWord = null;

    /**
     * checkbox for word input.
     */
    private HandiCheckBox inputWord = null;

    /**
     * Checkbox that represents "truncate words" option.
     */
    private HandiCheckBox truncateWord;

    /**
     * Created in initialize before the checkbox getters, because each getter ends in
     * checkFlyListsEnabled, which enables or disables this panel to follow the truncate checkbox.
     */
    private ConfigDelayPanel truncationMax = null;

    /**
     * Groups controls into three blocks in screen order: language buttons, the three size buttons,
     * then the word checkboxes. It is only valid after the constructor has run, since it reads
     * truncationMax and the size buttons without null checks. If the language file failed to load,
     * the first block is empty.
     */
    public Block getMainBlock() {
        BlockComposite blocks = new BlockComposite();
        BlockComposite langBlock = new BlockComposite();
        for (final HandiRadioButton langButton : langButtons) {
            langBlock.addComponent(langButton);
        }
        blocks.addComponent(langBlock);
        BlockComposite dicoBlock = new BlockComposite();
        dicoBlock.addComponent(smallDictionary);
        dicoBlock.addComponent(commonDictionary);
        dicoBlock.addComponent(hugeDictionary);
        blocks.addComponent(dicoBlock);
        BlockComposite wordsBlock = new BlockComposite();
        wordsBlock.addComponent(readWord);
        wordsBlock.addComponent(inputWord);
        wordsBlock.addComponent(truncateWord);
        // The truncation limit joins the navigation only while truncation is switched on, so a
        // disabled panel is never offered as a target.
        if (truncationMax.isEnabled()) {
            wordsBlock.addComponent(truncationMax);
        }
        blocks.addComponent(wordsBlock);
        return blocks;
    }

    /**
     * Supplies the BooleanPreferencesAction instances that handle clicks on the three checkboxes.
     */
    private final ConfigurationActions actionsRepository;

    /**
     * Handed to both ConfigDelayPanel instances.
     */
    private final ConfigurationDialog settingsDialog;

    /**
     * Filled in initialize in the order the Properties key set yields the languages, which need
     * not match the file order. getMainBlock reads it.
     */
    private final List<HandiRadioButton> langButtons = new ArrayList<HandiRadioButton>();

    /**
     * Creates the dictionary configuration panel.
     */
    public ConfigDictionaryPanel(final ConfigurationActions actionsRepository,
            final ConfigurationDialog settingsDialog) {
        super("dictionary", "contents.png");
        this.actionsRepository = actionsRepository;
        this.settingsDialog = settingsDialog;
        initialize();
    }

    /**
     * This method initializes this.
     */
    private void initialize() {
        this.setSize(300, 200);

        this.setLayout(new GridBagLayout());
        JPanel dictionaryPanel = new JPanel();
        dictionaryPanel.setBorder(BorderFactory.createTitledBorder(null, GuiMessages
                .getString("dictionary.settings.label"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51,
                        51)));
        dictionaryPanel.setLayout(new GridBagLayout());
        // Shared counter: value 0 goes to the warning text on this panel, and the following values
        // become dictionaryPanel rows starting at 1. The row variable further down counts this
        // panel's remaining rows separately.
        int y = 0;
        // Must exist before getReadWord, getInputWord or getTruncateWord is first called, since
        // checkFlyListsEnabled calls setEnabled on it.
        truncationMax = new ConfigDelayPanel(WordsView.class, "words.truncate.max",
                "words.truncate.max", 12, settingsDialog, 5, "words.truncate.max.elements");
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.gridx = 0;
        constraint.gridy = y++;
        constraint.gridwidth = 3;
        constraint.weighty = 0;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.anchor = GridBagConstraints.NORTH;
        // Read-only, wrapped and without background, so the warning looks like a label but still
        // wraps to the panel width.
        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setLineWrap(true);
        area.setText(GuiMessages.getString("dictionary.setting.warn"));
        area.setOpaque(false);
        this.add(area, constraint);

        GridBagConstraints label = new GridBagConstraints();
        label.gridx = 0;
        label.gridy = y++;
        label.fill = GridBagConstraints.HORIZONTAL;
        label.weightx = 1.0;
        label.gridwidth = 3;
        label.anchor = GridBagConstraints.WEST;
        dictionaryPanel.add(new JLabel(GuiMessages.getString("dictionary.setting.lang")), label);

        // Language buttons start on the row after the heading and inherit its full-width,
        // west-anchored settings. Each add copies the constraints, so cloning and then bumping
        // gridy gives each button its own row.
        GridBagConstraints radioConstraints = (GridBagConstraints) label.clone();
        radioConstraints.gridy = y;

        // load the available dictionary languages
        File file = new File(Main.getConfigDir(), "dictionaries/builtin/langs.properties");
        // The file's keys are locale codes such as fr or en_US; its values are never read.
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            props.load(fis);

            ButtonGroup group = new ButtonGroup();
            boolean atLeastoneSelected = false;
            // toString of each key gives the code used both as the button's action command and as
            // the stored lang value.
            for (Object name : props.keySet()) {
                HandiRadioButton item = getLangMenuItem(name.toString());
                // A button added while already selected to a group that has a selection gets
                // deselected. So if the system-locale match and the stored language are different
                // buttons, whichever was added first stays selected.
                group.add(item);
                langButtons.add(item);
                // Read after group.add, so it reflects any deselection the group made.
                atLeastoneSelected |= item.isSelected();
                dictionaryPanel.add(item, radioConstraints);
                radioConstraints = (GridBagConstraints) radioConstraints.clone();
                radioConstraints.gridy = ++y;
            }
            // Fallback when neither the exact default locale nor the stored lang matched: take the
            // first button whose code begins with the default language. For example, a default of
            // fr_FR against keys de and fr_CA picks fr_CA. setSelected fires no ActionEvent, so
            // this choice is not written to the lang preference until the user clicks.
            if (!atLeastoneSelected) {
                // at least one lang should be selected
                Locale local = Locale.getDefault();
                for (final Enumeration<AbstractButton> iterator = group.getElements(); iterator
                        .hasMoreElements();) {
                    AbstractButton button = iterator.nextElement();
                    if (button.getActionCommand().startsWith(local.getLanguage())) {
                        button.setSelected(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is printed and the panel is still built, with
            // no language buttons; y then stays on the row after the heading.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
        // A blank label takes one row as a vertical spacer between the language list and the size
        // heading.
        radioConstraints.gridy = ++y;
        dictionaryPanel.add(new JLabel("        "), radioConstraints);
        radioConstraints = (GridBagConstraints) radioConstraints.clone();
        radioConstraints.gridy = ++y;
        radioConstraints.gridwidth = 3;
        dictionaryPanel.add(new JLabel(GuiMessages.getString("dictionary.setting.size")),
                radioConstraints);
        // Fresh constraints so the three size buttons sit side by side in columns 0 to 2 of one
        // row, each one column wide instead of the full width used above.
        radioConstraints = new GridBagConstraints();
        radioConstraints.gridx = 0;
        radioConstraints.gridy = ++y;
        radioConstraints.gridwidth = 1;
        radioConstraints.fill = GridBagConstraints.HORIZONTAL;
        radioConstraints.anchor = GridBagConstraints.NORTH;
        dictionaryPanel.add(getSmallDictionaryButton(), radioConstraints);
        radioConstraints = (GridBagConstraints) radioConstraints.clone();
        ++radioConstraints.gridx;
        radioConstraints.insets = new Insets(0, 0, 5, 0);
        dictionaryPanel.add(getCommonDictionaryButton(), radioConstraints);

        radioConstraints = (GridBagConstraints) radioConstraints.clone();
        ++radioConstraints.gridx;
        radioConstraints.insets = new Insets(0, 0, 5, 0);
        dictionaryPanel.add(getHugeDictionaryButton(), radioConstraints);

        // rows of this panel, below the warning text
        int row = 0;
        // From here the same object places rows of this panel, and row starts at 1 because row 0
        // holds the warning text. dictionaryPanel is added with the column, width and bottom inset
        // left over from the huge button; the lines below reset them for the following rows.
        radioConstraints.gridy = ++row;
        add(dictionaryPanel, radioConstraints);
        radioConstraints.insets = new Insets(0, 0, 0, 0);

        radioConstraints.gridwidth = 3;
        radioConstraints.gridx = 0;
        radioConstraints.gridy = ++row;
        add(getReadWord(), radioConstraints);

        // Created here rather than in a getter, and placed between the read-word and input-word
        // checkboxes.
        delay = new ConfigDelayPanel(AbstractHandiMouseListener.class, "tempo.click.list",
                "delay.reading", 1000, settingsDialog);
        radioConstraints.gridy = ++row;
        add(delay, radioConstraints);

        radioConstraints.gridy = ++row;
        add(getInputWord(), radioConstraints);

        radioConstraints.gridy = ++row;
        add(getTruncateWord(), radioConstraints);
        radioConstraints.gridy = ++row;
        add(truncationMax, radioConstraints);
        // The size buttons are grouped only after all three exist. If the getters left more than
        // one selected, group.add keeps the first and deselects the later ones; the block below
        // then sets the selection explicitly.
        ButtonGroup group = new ButtonGroup();
        group.add(commonDictionary);
        group.add(hugeDictionary);
        group.add(smallDictionary);

        // restore selection from preference store
        Preferences preferences = Preferences.userNodeForPackage(WordsController.class);
        boolean huge = preferences.getBoolean("dict.big", false);

        // dict.reduced takes priority over dict.big: reduced true with big true gives small,
        // reduced false with big true gives huge, and both false give common. setSelected does not
        // fire the action listener, so nothing is written back here.
        if (preferences.getBoolean("dict.reduced", false)) {
            smallDictionary.setSelected(true);
        } else if (huge) {
            hugeDictionary.setSelected(true);
        } else {
            commonDictionary.setSelected(true);
        }

        // Accessibility initialization
        this.getAccessibleContext().setAccessibleDescription(
                AccessibilityMessages.getString("prefs.dictionary.description"));
        this.getAccessibleContext().setAccessibleName(
                AccessibilityMessages.getString("prefs.dictionary.name"));
    }

    /**
     * Builds one language button whose action command is the raw key and whose text is the
     * locale's display name in the default locale. Both the system locale and the stored lang can
     * select it. Two listeners keep it in sync with the lang preference of the WordsLoader package
     * node.
     */
    private HandiRadioButton getLangMenuItem(final String name) {
        final HandiRadioButton item = new HandiRadioButton();
        Locale locale = Locale.getDefault();
        if (name != null) {
            // Splits on underscores into language, country and variant: en gives one part, en_US
            // gives two, and a code with four or more parts keeps the default locale, so its text
            // shows the system language name.
            String[] split = name.split("_");
            switch (split.length) {
            case 1:
                locale = new Locale(name);
                break;
            case 2:
                locale = new Locale(split[0], split[1]);
                break;
            case 3:
                locale = new Locale(split[0], split[1], split[2]);
                break;
            default:
                break;
            }
        }
        item.setActionCommand(name);
        item.setText(locale.getDisplayName());

        // select default lang from system locale
        if (Locale.getDefault().equals(locale)) {
            item.setSelected(true);
        }
        // selected from user preferences
        Preferences pref = Preferences.userNodeForPackage(WordsLoader.class);
        String lang = pref.get("lang", null);
        if (lang != null && lang.equals(name)) {
            item.setSelected(true);
        }
        // When lang changes elsewhere, the button selects itself only if its own code equals the
        // new value; a removed key gives a null new value, which matches no button.
        pref.addPreferenceChangeListener(new PreferenceChangeListener() {

            public void preferenceChange(final PreferenceChangeEvent evt) {
                if ("lang".equals(evt.getKey())) {
                    item.setSelected(item.getActionCommand().equals(evt.getNewValue()));
                }
            }
        });

        // A click stores this button's key as lang and flushes at once so the choice persists; a
        // flush failure is only logged.
        item.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                Preferences pref = Preferences.userNodeForPackage(WordsLoader.class);
                pref.put("lang", name);
                try {
                    pref.flush();
                } catch (BackingStoreException e1) {
                    LOG.error("unable to store dictionary language", e1);
                }
            }
        });

        return item;
    }

    /**
     * The listener for all of the dictionary buttons.
     */
    private ActionListener listener = new ActionListener() {
        // Shared by the three size buttons and chosen by action command. Because the buttons are
        // grouped, the small button is not selected when common or huge fires, so those branches
        // store reduced as false. For example, clicking huge stores big true and reduced false.
        // Clicking small writes only reduced and leaves big as it was; the restore order checks
        // reduced first, so small still wins.
        public void actionPerformed(ActionEvent evt) {
            // Retrieve the dictionary preferences node
            Preferences pref = Preferences.userNodeForPackage(WordsController.class);

            if ("common".equals(evt.getActionCommand())) {
                pref.putBoolean("dict.big", false);
                pref.putBoolean("dict.reduced", getSmallDictionaryButton().isSelected());
                try {
                    pref.flush();
                } catch (BackingStoreException ex) {
                    LOG.error("unable to store user preferences", ex);
                }
            } else if ("huge".equals(evt.getActionCommand())) {
                pref.putBoolean("dict.big", true);
                pref.putBoolean("dict.reduced", getSmallDictionaryButton().isSelected());
                try {
                    pref.flush();
                } catch (BackingStoreException ex) {
                    LOG.error("unable to store user preferences", ex);
                }
            } else if ("small".equals(evt.getActionCommand())) {
                pref.putBoolean("dict.reduced", getSmallDictionaryButton().isSelected());
                try {
                    pref.flush();
                } catch (BackingStoreException ex) {
                    LOG.error("unable to store user preferences", ex);
                }

            } else {
                // Reached only by an action command other than the three set in the getters.
                LOG.error("unknown command " + evt.getActionCommand());
            }
        }
    };

    /**
     * "reduced dictionary" option.
     */
    private HandiRadioButton smallDictionary;

    /**
     * Delay panel for the tempo.click.list key of AbstractHandiMouseListener, placed under the
     * read-word checkbox.
     */
    private ConfigDelayPanel delay;

    /**
     * Get small dictionary radio button.
     * 
     * @return small dictionary radio button
     */
    private JRadioButton getSmallDictionaryButton() {
        // Lazy creation: initialize calls this while laying out, and later calls from the listener
        // only read the selection.
        if (smallDictionary == null) {
            smallDictionary = new HandiRadioButton();
            smallDictionary.setText(GuiMessages.getString("dictionary.small.label"));
            smallDictionary.setActionCommand("small");
            smallDictionary.addActionListener(listener);

            Preferences pref = Preferences.userNodeForPackage(WordsController.class);
            // This starting state is superseded by the group and the restore block in initialize,
            // which set the final selection.
            smallDictionary.setSelected(!pref.getBoolean("dict.reduced", false));
            // Follows later changes to dict.reduced and selects this button when the flag becomes
            // true.
            pref.addPreferenceChangeListener(new PreferenceChangeListener() {

                public void preferenceChange(PreferenceChangeEvent evt) {
                    if ("dict.reduced".equals(evt.getKey())) {
                        smallDictionary.setSelected(evt.getNode().getBoolean("dict.reduced", false));
                    }
                }
            });
        }
        return smallDictionary;
    }

    /**
     * Get common dictionary radio button.
     * 
     * @return common dictionary radio button
     */
    private JRadioButton getCommonDictionaryButton() {
        if (commonDictionary == null) {
            commonDictionary = new HandiRadioButton();
            commonDictionary.setText(GuiMessages.getString("dictionary.common.label"));
            commonDictionary.setActionCommand("common");
            commonDictionary.addActionListener(listener);

            Preferences pref = Preferences.userNodeForPackage(WordsController.class);
            // As with the small button, this starting state is superseded by the restore block in
            // initialize.
            commonDictionary.setSelected(!pref.getBoolean("dict.big", false));

            // Common and huge both watch dict.big with opposite readings, so a change to true
            // selects huge and a change to false selects common.
            pref.addPreferenceChangeListener(new PreferenceChangeListener() {

                public void preferenceChange(PreferenceChangeEvent evt) {
                    if ("dict.big".equals(evt.getKey())) {
                        commonDictionary.setSelected(!evt.getNode().getBoolean("dict.big", false));
                    }
                }
            });
        }
        return commonDictionary;
    }

    /**
     * Get huge dictionary radio button.
     * 
     * @return huge dictionary radio button
     */
    private JRadioButton getHugeDictionaryButton() {
        if (hugeDictionary == null) {
            hugeDictionary = new HandiRadioButton();
            hugeDictionary.setText(GuiMessages.getString("dictionary.big.label"));
            hugeDictionary.setActionCommand("huge");
            hugeDictionary.addActionListener(listener);

            Preferences pref = Preferences.userNodeForPackage(WordsController.class);
            hugeDictionary.setSelected(pref.getBoolean("dict.big", false));

            pref.addPreferenceChangeListener(new PreferenceChangeListener() {

                public void preferenceChange(PreferenceChangeEvent evt) {
                    if ("dict.big".equals(evt.getKey())) {
                        hugeDictionary.setSelected(evt.getNode().getBoolean("dict.big", false));
                    }
                }
            });
        }
        return hugeDictionary;
    }

    protected final HandiCheckBox getReadWord() {
        // Assigned before checkFlyListsEnabled runs, which matters because that call re-enters
        // this getter and the other two. The first of the three getters to run creates all of
        // them, and the null checks stop the recursion.
        if (readWord == null) {
            readWord = new HandiCheckBox();
            // Clicks go to the repository's BooleanPreferencesAction for key word.read. The
            // initial state is read below from the Gui package node, defaulting to on.
            readWord.addActionListener(actionsRepository.new BooleanPreferencesAction("word.read"));
            readWord.setText(GuiMessages.getString("word.read"));

            // Initialize the status according to the preferences.
            final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
            readWord.setSelected(prefs.getBoolean("word.read", true));
            checkFlyListsEnabled(false);
        }
        return readWord;
    }

    protected final HandiCheckBox getInputWord() {
        if (inputWord == null) {
            inputWord = new HandiCheckBox();
            inputWord
                    .addActionListener(actionsRepository.new BooleanPreferencesAction("word.input"));
            inputWord.setText(GuiMessages.getString("word.input"));

            // Initialize the status according to the preferences.
            final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
            // word.input also lives on the Gui package node and defaults to on.
            inputWord.setSelected(prefs.getBoolean("word.input", true));
            checkFlyListsEnabled(false);
        }
        return inputWord;
    }

    /**
     * Get "truncate words" option.
     * 
     * @return "truncate words" option
     */
    protected final HandiCheckBox getTruncateWord() {

        if (truncateWord == null) {
            truncateWord = new HandiCheckBox();
            truncateWord.addActionListener(actionsRepository.new BooleanPreferencesAction(
                    WordsView.class, "words.truncate"));
            truncateWord.setText(GuiMessages.getString("words.truncate"));

            // Initialize the status according to the preferences.
            Preferences prefs = Preferences.userNodeForPackage(WordsView.class);
            // Unlike the other two checkboxes, this key lives on the WordsView package node and
            // defaults to off. That leaves the truncation limit disabled until the user turns
            // truncation on.
            truncateWord.setSelected(prefs.getBoolean("words.truncate", false));
            checkFlyListsEnabled(false);
        }
        return truncateWord;

    }

    /**
     * Convenience overload that passes true.
     */
    protected final void checkFlyListsEnabled() {
        checkFlyListsEnabled(true);
    }

    /**
     * Enables truncationMax exactly when the truncate checkbox is selected, and getMainBlock
     * relies on that state. Calling it creates any missing checkbox through the getters, so
     * truncationMax must already exist.
     */
    protected final void checkFlyListsEnabled(final boolean ask) {
        boolean speechIsEnable = false;
        speechIsEnable |= getInputWord().isSelected();
        speechIsEnable |= getReadWord().isSelected();
        truncationMax.setEnabled(getTruncateWord().isSelected());
    }
}
