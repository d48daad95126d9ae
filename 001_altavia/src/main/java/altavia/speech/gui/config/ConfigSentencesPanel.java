/*
 * Builds the sentence list settings page from four parts: a checkbox bound to sans.click, a delay
 * panel, a checkbox bound to sentences.actions.active, and a titled sub-panel holding a font
 * button and three colour buttons. The sans.click checkbox reads Gui's package Preferences node,
 * and the sentences.actions.active checkbox reads SentencesFolder's node. The delay panel and
 * colour buttons are given Gui's class. Changes go through listeners taken from the shared
 * ConfigurationActions repository. getMainBlock groups the two checkboxes into one scan block and
 * the delay, font and colour controls into a second, leaving the delay out while it is disabled.
 */
package altavia.speech.gui.config;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.sentences.folders.SentencesFolder;

/** Sentences settings panel.*/
class ConfigSentencesPanel extends AbstractConfigPanel {
    /** Serial Version UUID.*/
    private static final long serialVersionUID = 1L;
    /** selection color button.*/
    private HandiButton selectionColorButton = null;
    /** First alternance color button.*/
    private HandiButton alternanceColorButton = null;
    /** Second alternance color button.*/
    private HandiButton alternanceColorButton2 = null;
    /** enable/disable sentences read.*/
    private HandiCheckBox readLists = null;
    /** display font button.*/
    private HandiButton fontList = null;
    /** selection delay panel.*/
    private ConfigDelayPanel delay = null;
    /** Configuration actions repository.*/
    private final ConfigurationActions actionsRepository;
    /** panel for common settings.*/
    private JPanel sentencePanel;
    /** Controlling dialog, for callback.*/
    private final ConfigurationDialog settingsDialog;
    /** activate/desactivate change sentences after user action.*/
    private HandiCheckBox changeSentences;

    /**
     * Requires initialize to have run, since it reads the fields directly. Inside the properties
     * block the order is delay, font, first alternance colour, second alternance colour, selection
     * colour. That matches the delay's row followed by rows 1 to 4 of the common settings panel.
     */
    public Block getMainBlock() {
        final BlockComposite ret = new BlockComposite();
        final BlockComposite bRet1 = new BlockComposite();
        final BlockComposite bRetReadLists = new BlockComposite();
        bRetReadLists.addComponent(readLists);
        bRetReadLists.addComponent(changeSentences);
        ret.addComponent(bRetReadLists);
        final BlockComposite bRetProperties = new BlockComposite();
        if (delay.isEnabled()) {
        	bRetProperties.addComponent(delay);
        }
        bRetProperties.addComponent(fontList);
        bRetProperties.addComponent(alternanceColorButton);
        bRetProperties.addComponent(alternanceColorButton2);
        bRetProperties.addComponent(selectionColorButton);
        
        ret.addComponent(bRetProperties);
        
        return ret;
    }

    /**
     * Panel for sentences configuration.
     *
     * @param actions    Configuration actions.
     * @param controller Shortcut to controlling dialog.
     */
    public ConfigSentencesPanel(final ConfigurationActions actions,
            final ConfigurationDialog controller) {
        super("lists", "enumList.png");
        actionsRepository = actions;
        // Assigned before initialize because the delay panel, checkbox listeners and colour and
        // font buttons it creates use them.
        settingsDialog = controller;
        initialize();
    }

    /**
     * This method initializes this.
     *
     * @return void
     */
    private void initialize() {
        // Rows are fixed by gridy rather than add order: sans.click checkbox 0, delay 1, sentence
        // actions checkbox 2, common settings panel 3. The panel is added first but still lands
        // last.
        this.setSize(300, 200);
        this.setLayout(new GridBagLayout());
        
        // The delay panel gets Gui's class, the keys tempo.click.list and delay.reading, and 1000
        // as its default value.
        delay = new ConfigDelayPanel(Gui.class, 
                "tempo.click.list", "delay.reading", 1000, settingsDialog);

        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridy = 3;
        c.insets = new Insets(10, 0, 0, 0);
        this.add(getCommonSettingsPanel(), c);

        final GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridwidth = 4;
        c2.fill = GridBagConstraints.BOTH;
        c2.weightx = 1;
        c2.gridy = 0;
        c2.anchor = GridBagConstraints.WEST;

        this.add(getReadLists(), c2);

        final GridBagConstraints c3 = new GridBagConstraints();
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.insets = new Insets(5, 0, 10, 0);
        c3.weightx = 1;
        c3.gridy = 1;
        this.add(delay, c3);
        
        final GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 0;
        c4.gridwidth = 4;
        c4.fill = GridBagConstraints.BOTH;
        c4.gridy = 2;
        c4.anchor = GridBagConstraints.WEST;
        this.add(getChangeSentences(), c4);

        this.getAccessibleContext().setAccessibleDescription(
        		AccessibilityMessages.getString("prefs.lists.description"));
        this.getAccessibleContext().setAccessibleName(
        		AccessibilityMessages.getString("prefs.lists.name"));
    }

    /**
     * This method initializes sentencePanel.
     * @return javax.swing.JPanel
     */
    private JPanel getCommonSettingsPanel() {
        // Built once, and all four buttons are created inside this guard, so a later call returns
        // the same panel and buttons. Buttons land by gridy, not add order: font row 1, first
        // alternance row 2, second alternance row 3, selection row 4, each with a 5 pixel top
        // inset.
        if (sentencePanel == null) {
            sentencePanel = new JPanel();

            final GridBagConstraints c1 = new GridBagConstraints();
            c1.fill = GridBagConstraints.BOTH;
            c1.insets = new Insets(5, 0, 0, 0);
            c1.gridy = 1;

            final GridBagConstraints c2 = new GridBagConstraints();
            c2.fill = GridBagConstraints.HORIZONTAL;
            c2.insets = new Insets(5, 0, 0, 0);
            c2.gridy = 2;

            final GridBagConstraints c3 = new GridBagConstraints();
            c3.fill = GridBagConstraints.BOTH;
            c3.insets = new Insets(5, 0, 0, 0);
            c3.gridy = 3;

            final GridBagConstraints c4 = new GridBagConstraints();
            c4.fill = GridBagConstraints.BOTH;
            c4.insets = new Insets(5, 0, 0, 0);
            c4.gridy = 4;
            sentencePanel.setLayout(new GridBagLayout());
            sentencePanel.setBorder(BorderFactory.createTitledBorder(null,
                    GuiMessages.getString("sentences.settings.label"),
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, 
                    new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));

            // Each colour button gets Gui's class, a name and a Colors default; for example,
            // selection pairs with Colors.SELECTED.
            selectionColorButton = new ConfigColorButton(Gui.class, "selection",
                    Colors.SELECTED, actionsRepository);
            alternanceColorButton = new ConfigColorButton(Gui.class, "alternance.1",
                    Colors.ALTERN, actionsRepository);
            alternanceColorButton2 = new ConfigColorButton(Gui.class, "alternance.2",
                    Colors.ALTERN_BIS, actionsRepository);
            sentencePanel.add(selectionColorButton, c4);
            sentencePanel.add(alternanceColorButton, c2);
            sentencePanel.add(alternanceColorButton2, c3);
            sentencePanel.add(getFontList(), c1);
        }
        return sentencePanel;
    }

    /**
     * @return javax.swing.JCheckBox
     */
    protected final HandiCheckBox getReadLists() {
        if (readLists == null) {
            readLists = new HandiCheckBox();
            // The listener is a BooleanPreferencesAction on key sans.click, the same key read
            // below with true as the default when unset.
            readLists.addActionListener(actionsRepository.new BooleanPreferencesAction("sans.click"));
            readLists.setText(GuiMessages.getString("float.reading"));
            final Preferences preferences = Preferences.userNodeForPackage(Gui.class);
            readLists.setSelected(preferences.getBoolean("sans.click", true));
            checkFlyListsEnabled(false);
        }
        return readLists;
    }


    /**
     * Currently does nothing.
     *
     * @param enabled Enabled.
     */
    private void checkFlyListsEnabled(final boolean enabled) {
    }

    /**
     * @return changeSentences.
     */
    private HandiCheckBox getChangeSentences() {
        if (changeSentences == null) {
            changeSentences = new HandiCheckBox();
            // Unlike readLists, this checkbox's state is read from SentencesFolder's package node,
            // key sentences.actions.active, defaulting to true. Its listener is a
            // ChangeSentencesEnabled built with that same key.
            changeSentences.addActionListener(
            		actionsRepository.new ChangeSentencesEnabled(
            				"sentences.actions.active"));
            changeSentences.setText(
            		GuiMessages.getString("sentences.actions.active"));
            final Preferences preferences = 
        		Preferences.userNodeForPackage(SentencesFolder.class);
            changeSentences.setSelected(
            		preferences.getBoolean("sentences.actions.active", true));
        }
        return changeSentences;
    }
    
    /**
     * @return FontList
     */
    private HandiButton getFontList() {
        if (fontList == null) {
            fontList = new HandiButton();
            fontList.addActionListener(actionsRepository.new ListsFont());
            fontList.setText(GuiMessages.getString("font.configuration"));
            // The icon is looked up with getClass().getResource, relative to this class's package,
            // so fonts.png has to sit beside the class.
            fontList.setIcon(new ImageIcon(getClass().getResource("fonts.png")));
        }
        return fontList;
    }  
}
