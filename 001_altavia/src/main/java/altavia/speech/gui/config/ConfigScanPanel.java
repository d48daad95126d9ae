/*
 * Builds the scan settings page and keeps it in step with the user Preferences node of
 * BlockController's package. The rollover checkbox gates the double-entry checkbox, and the
 * double-entry checkbox gates three key combos. checkBlock applies that chain, and getMainBlock
 * follows it, so only controls that are enabled become scan blocks. Each key combo is filled with
 * the strokes BlockController supplies and starts on the stroke saved under its key. It writes the
 * chosen stroke back when its action fires, and its renderer disables strokes already chosen in
 * the other two combos. A red HTML warning, a delay panel and a highlight colour button complete
 * the page.
 */
package altavia.speech.gui.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiComboBox;
import altavia.speech.handi.HandiComboItem;
import altavia.speech.handi.HandiComboRenderer;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Scan settings panel.
 */
class ConfigScanPanel extends AbstractConfigPanel {
    /** logger. */
    private static final Log LOG = LogFactory.getLog(ConfigScanPanel.class);

    /** Serial Version UUID. */
    private static final long serialVersionUID = 1L;
    /** Checkbox for enable/disable rollover scan. */
    private HandiCheckBox rolloverCheckBox = null;
    /** Checkbox for enable/disable rollover scan double entry. */
    private HandiCheckBox rolloverDoubleEntryCheckBox = null;
    /** Rollover color button. */
    private HandiButton rolloverColorButton = null;
    /** Double entry change key. */
    private HandiComboBox changeKey = null;
    /** Double entry escape key. */
    private HandiComboBox escapeKey = null;
    /** Double entry enter key. */
    private HandiComboBox enterKey = null;
    /** Main configuration actions repository. */
    private final ConfigurationActions actionsRepository;
    /** Delay time. */
    private ConfigDelayPanel delayChoice;
    /** Configuration dialog, for callback. */
    private final ConfigurationDialog settingsDialog;
    /** Panel for change keys combos. */
    private JPanel changeKeysPanel;
    
    /**
     * Walks the controls in screen order and nests the three combos in their own composite under
     * the double-entry checkbox. The checks read the enabled and selected state that checkBlock
     * set. With rollover off, the double-entry checkbox is disabled, so neither it nor the combos
     * are included. All fields must already exist, which the constructor ensures through
     * initialize.
     */
    public Block getMainBlock() {
        BlockComposite cpm = new BlockComposite();
        cpm.addComponent(rolloverCheckBox);
        if (delayChoice.isEnabled()) {
            cpm.addComponent(delayChoice);
        }
        if (rolloverDoubleEntryCheckBox.isEnabled()) {
            cpm.addComponent(rolloverDoubleEntryCheckBox);
            if (rolloverDoubleEntryCheckBox.isSelected()) {
                final BlockComposite bCombos = new BlockComposite();
                bCombos.addComponent(changeKey);
                bCombos.addComponent(enterKey);
                bCombos.addComponent(escapeKey);
                cpm.addComponent(bCombos);
            }
        }
        cpm.addComponent(rolloverColorButton);
        return cpm;
    }

    /**
     * This is the default constructor.
     * @param actions Main configuration actions repository
     * @param dialog Controlling dialog, for callbacks
     */
    public ConfigScanPanel(final ConfigurationActions actions, final ConfigurationDialog dialog) {
        // SCAN is static, so it may be used in the super call before the instance exists.
        super(SCAN, "preferences-desktop-assistive-technology.png");
        // Both fields are assigned before initialize because the lazy getters it calls build
        // actions from actionsRepository. settingsDialog is handed to the delay panel and read by
        // the key combo listeners.
        actionsRepository = actions;
        settingsDialog = dialog;
        initialize();
    }

    /**
     * This method initializes this.
     * @return void
     */
    private void initialize() {
        // The delay panel gets the BlockController class, the keys sleeping.time and
        // delay.highlight, and 1000 as its default value; it is built here so it exists for the
        // add call further down.
        delayChoice = new ConfigDelayPanel(BlockController.class, 
                "sleeping.time", "delay.highlight", 1000, settingsDialog);
        
        this.setLayout(new GridBagLayout());

        // Each constraint takes the next value of line as its row: warning 0, rollover checkbox 1
        // (c2), delay panel 2 (c4), double-entry checkbox 3 (c5), change keys panel 4 (c6) and
        // colour button 5 (c7). Inserting a row means adding a constraint in this sequence, not
        // moving an add call.
        int line = 0;
        this.setSize(new Dimension(411, 213));
        
        
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = line++;
        c1.gridwidth = 2;
        c1.weighty = 0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.NORTH;
        c1.insets = new Insets(0, 0, 10, 0);
        
        JEditorPane warn = new JEditorPane();
        warn.setOpaque(false);
        warn.setEditable(false);
        warn.setContentType("text/html");
        warn.setEditable(false);
        warn.setText(GuiMessages.getString("scan.setting.warn"));
        warn.setForeground(Color.RED);
        warn.setOpaque(false);
        this.add(warn, c1);
        
        
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridwidth = 2;
        c2.fill = GridBagConstraints.BOTH;
        c2.gridy = line++;

        GridBagConstraints c4 = new GridBagConstraints();
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.weightx = 1;
        c4.gridx = 0;
        c4.gridwidth = 2;
        c4.gridy = line++;

        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 0;
        c5.gridwidth = 2;
        c5.fill = GridBagConstraints.BOTH;
        c5.gridy = line++;
        c5.insets = new Insets(10, 0, 0, 0);

        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 0;
        c6.fill = GridBagConstraints.BOTH;
        c6.gridwidth = 2;
        c6.gridy = line++;
        c6.insets = new Insets(0, 0, 10, 0);

        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 0;
        c7.fill = GridBagConstraints.BOTH;
        c7.gridwidth = 2;
        c7.gridy = line++;

        // Placement comes from gridy, not from add order. getRolloverCheckBox has to run first,
        // because its checkBlock call reads rolloverCheckBox directly and also creates the
        // double-entry checkbox and the three combos. If getRolloverDoubleEntryCheckBox ran while
        // rolloverCheckBox was still null, its checkBlock call would throw a NullPointerException.
        this.add(getRolloverCheckBox(), c2);
        this.add(getRolloverDoubleEntryCheckBox(), c5);
        this.add(getRolloverColorButton(), c7);
        this.add(delayChoice, c4);
        this.add(getChangeKeysPanel(), c6);

        // Fixes the warning's width at 400 and adds 100 to its natural height; a warning whose
        // preferred size is 250 by 60 ends up 400 by 160.
        final Dimension dim = warn.getPreferredSize();
        dim.height += 100;
        dim.width = 400;
        warn.setPreferredSize(dim);

        this.getAccessibleContext().setAccessibleDescription(
        		AccessibilityMessages.getString("prefs.scan.description"));
        this.getAccessibleContext().setAccessibleName(
        		AccessibilityMessages.getString("prefs.scan.name"));
   }

    /**
     * This method initializes rolloverCheckBox.
     * @return javax.swing.JCheckBox
     */
    public HandiCheckBox getRolloverCheckBox() {
        // Created once. The action is a BlockEnabled bound to the preference key highlight.click,
        // and setButton gives that action a link back to this checkbox. The initial tick comes
        // from the same key, false when unset, and checkBlock then runs so the dependent controls
        // start with matching enabled states.
        if (rolloverCheckBox == null) {
            rolloverCheckBox = new HandiCheckBox();
            rolloverCheckBox.setAction(actionsRepository.new BlockEnabled("highlight.click"));
            ((ConfigurationActions.BlockEnabled) rolloverCheckBox.getAction()).setButton(rolloverCheckBox);
            rolloverCheckBox.setText(GuiMessages.getString("highlight.activation.label"));
            final Preferences preferences = Preferences.userNodeForPackage(BlockController.class);
            rolloverCheckBox.setSelected(preferences.getBoolean("highlight.click", false));
            checkBlock();
        }
        return rolloverCheckBox;
    }

    /** This method initializes rolloverDoubleEntryCheckBox.
     * @return javax.swing.JCheckBox
     */
    public HandiCheckBox getRolloverDoubleEntryCheckBox() {
        // Follows the same pattern as the rollover checkbox, with key
        // highlight.click.double.entry. The field is assigned before checkBlock runs, so the
        // nested checkBlock call reaches this checkbox through the getter without creating a
        // second one.
        if (rolloverDoubleEntryCheckBox == null) {
            rolloverDoubleEntryCheckBox = new HandiCheckBox();
            rolloverDoubleEntryCheckBox.setAction(
                    actionsRepository.new BlockEnabled("highlight.click.double.entry"));
            ((ConfigurationActions.BlockEnabled) rolloverDoubleEntryCheckBox.getAction())
                    .setButton(rolloverDoubleEntryCheckBox);
            rolloverDoubleEntryCheckBox.setText(GuiMessages.getString("highlight.double.activation.label"));
            final Preferences preferences = Preferences.userNodeForPackage(BlockController.class);
            rolloverDoubleEntryCheckBox.setSelected(
                    preferences.getBoolean("highlight.click.double.entry", false));
            checkBlock();
        }
        return rolloverDoubleEntryCheckBox;
    }


    /**
     * Set disable various things depended on start gui_tempo enabled preference.
     */
    protected final void checkBlock() {
        // Cascades enablement: double entry is usable only when rollover is ticked, and the combos
        // only when both are ticked. Example: with rollover off and double entry stored as ticked,
        // block is false, so the checkbox is disabled. doubleEntry is then false too, which
        // disables all three combos while the double-entry tick itself is kept. The combo getters
        // create the combos on their first call.
        final boolean block = rolloverCheckBox.isSelected();

        getRolloverDoubleEntryCheckBox().setEnabled(block);

        final boolean doubleEntry = block & getRolloverDoubleEntryCheckBox().isSelected();
        getChangeKey().setEnabled(doubleEntry);
        getEnterKey().setEnabled(doubleEntry);
        getEscapeKey().setEnabled(doubleEntry);
    }


    /**
     * Rollover button color button.
     * @return HandiButton.
     */
    private HandiButton getRolloverColorButton() {
        // Created once, as a ConfigColorButton given BlockController's class, the name highlight,
        // Colors.HIGHLIGHT and the actions repository.
        if (rolloverColorButton == null) {
            rolloverColorButton = new ConfigColorButton(BlockController.class, "highlight",
                    Colors.HIGHLIGHT, actionsRepository);
        }
        return rolloverColorButton;
    }


    /**
     * Panel containing 3 comboboxes with the select key for each double event
     * go-change-exit.
     * @return JPanel
     */
    private JPanel getChangeKeysPanel() {
        // Lays out a two-column grid with rows 0 to 2 for change, enter and escape. Each row holds
        // its combo in column 1 and its label in column 0. Both cells of a row share weightx 0.5,
        // and the first two rows get a 5 pixel gap below them.
        if (changeKeysPanel == null) {
            final GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx = 1;
            c1.fill = GridBagConstraints.BOTH;
            c1.weightx = 0.5;
            c1.gridy = 0;
            c1.insets = new Insets(0, 0, 5, 0);

            final GridBagConstraints c2 = new GridBagConstraints();
            c2.gridx = 1;
            c2.fill = GridBagConstraints.BOTH;
            c2.insets = new Insets(0, 0, 5, 0);
            c2.weightx = 0.5;
            c2.gridy = 1;

            final GridBagConstraints c3 = new GridBagConstraints();
            c3.gridx = 1;
            c3.fill = GridBagConstraints.BOTH;
            c3.weightx = 0.5;
            c3.gridy = 2;

            changeKeysPanel = new JPanel();
            changeKeysPanel.setLayout(new GridBagLayout());
            
            changeKeysPanel.add(getChangeKey(), c1);
            // Reusing c1 after the add is allowed because GridBagLayout keeps its own copy of the
            // constraints. Decrementing gridx from 1 to 0 puts the label to the left of the combo
            // in the same row.
            c1.gridx--;
            changeKeysPanel.add(new JLabel(GuiMessages.getString("double.entry.key.change")), c1);
            
            changeKeysPanel.add(getEnterKey(), c2);
            c2.gridx--;
            changeKeysPanel.add(new JLabel(GuiMessages.getString("double.entry.key.enter")), c2);
            
            changeKeysPanel.add(getEscapeKey(), c3);
            c3.gridx--;
            changeKeysPanel.add(new JLabel(GuiMessages.getString("double.entry.key.escape")), c3);
       
        }
        return changeKeysPanel;
    }

    /**
     * Get the change key.
     * @return Key.
     */
    HandiComboBox getChangeKey() {
        // Defaults to released SPACE, the KeyStroke.toString form that createKeyCombo compares
        // against. The default is selected only if BlockController offers that stroke.
        if (changeKey == null) {
            changeKey = createKeyCombo("double.entry.change", "released SPACE");
        }
        return changeKey;
    }
    
    
    /** Get a combobox with the enter key.
     * @return JComboBox*/
    HandiComboBox getEnterKey() {
        if (enterKey == null) {  
            enterKey = createKeyCombo("double.entry.enter", "released ENTER");
        }
        return enterKey;
    }
    
     
        
    /**
     * Get a combobox with the escape key.
     * @return JComboBox
     */
    HandiComboBox getEscapeKey() {
        if (escapeKey == null) {          
            escapeKey = createKeyCombo("double.entry.escape", "released ESCAPE");
        }
        return escapeKey;
    }
    
    /**
     * Combo box to select a key among a list of key.
     * @param key Preferences key
     * @param defaultValue Default value
     * @return JComboBox
     */
    private HandiComboBox createKeyCombo(final String key, final String defaultValue) {
        // Each combo gets its own model because a Swing combo keeps its selection in its model; a
        // shared model would make all three show the same key.
        DefaultComboBoxModel model =  createKeyModel();
        final HandiComboBox ret = new HandiComboBox(model);
        
        Preferences preferences = Preferences.userNodeForPackage(BlockController.class);
        String value = preferences.get(key, defaultValue);
        
        // Selects the stroke whose toString equals the stored string, skipping entries that are
        // not KeyStrokes. When nothing matches, the combo stays on the model's own selection,
        // which for a DefaultComboBoxModel filled by addElement is its first entry. The loop does
        // not stop at a match, so with duplicate strokes the last one wins.
        final int max = model.getSize();
        for (int i = 0; i < max; i++) {
            Object obj = model.getElementAt(i);
            if (obj instanceof KeyStroke) {
                KeyStroke ks = (KeyStroke) obj;
                if (value.equals(ks.toString())) {
                    ret.setSelectedItem(ks);
                }
            }
        }
        
        ret.setRenderer(new KeyRenderer(ret));

        // The listener is attached after the initial selection, so restoring the saved stroke does
        // not write back to preferences.
        ret.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // Stores the chosen stroke in its toString form under this combo's key and flushes
                // at once. A BackingStoreException is only logged, and the dialog controller's
                // setVisible is still called afterwards.
                Preferences preferences = Preferences.userNodeForPackage(BlockController.class);
                final Object selectedItem = ret.getSelectedItem();
                if (selectedItem instanceof KeyStroke) {
                    final KeyStroke valueKey = (KeyStroke) selectedItem;
                    preferences.put(key, valueKey.toString());
                    try {
                        preferences.flush();
                    } catch (BackingStoreException e) {
                        LOG.warn("unable to store key for " + key, e);
                    }
                    
                    settingsDialog.getController().setVisible();
                }
                
            }
        });

        return ret;
    }
    
    /**
     * Return a combo box model based on the double entry strokes slist.
     * @return DefaultComboBoxModel
     * @see BlockController
     */
    @SuppressWarnings("unchecked")
    private DefaultComboBoxModel createKeyModel() {
        // Copies BlockController.getDoubleEntryStrokes into a fresh model in list order. The
        // double cast lets the raw list be read as KeyStroke elements, which is why the method
        // suppresses unchecked warnings.
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        final Iterator<KeyStroke> i =
                ((List<KeyStroke>) (List) BlockController.getDoubleEntryStrokes()).iterator();
        while (i.hasNext()) {
            model.addElement(i.next());
        }
        return model;
    }
    
    /**
     * Renderer for key.
     */
    private class KeyRenderer extends HandiComboRenderer {
        /** Serial version UID. */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a key renderer.
         * @param combo Original combo
         */
        public KeyRenderer(final HandiComboBox combo) {
            super(combo);
        }

        @Override
        public Component getListCellRendererComponent(final JList list,
                final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            // Renders as the parent does, then adjusts KeyStroke values. The other combos'
            // selected items are read straight from the fields, so all three combos must exist
            // before any of them is rendered.
            final Component ret = super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
            if (value instanceof KeyStroke) {
                final KeyStroke ks = (KeyStroke) value;
                // getCombo identifies which combo owns this renderer, and an entry is disabled
                // when it matches either other combo's selection. Example: with change on released
                // SPACE and escape on released ESCAPE, the enter list shows those two strokes
                // disabled and the rest enabled.
                if (getCombo() == enterKey) {
                    ret.setEnabled(
                            !changeKey.getSelectedItem().equals(value) 
                            && !escapeKey.getSelectedItem().equals(value));
                }
                    
                if (getCombo() == changeKey) {
                    ret.setEnabled(
                            !enterKey.getSelectedItem().equals(value) 
                            && !escapeKey.getSelectedItem().equals(value));
                }
                
                if (getCombo() == escapeKey) {
                    ret.setEnabled(
                            !changeKey.getSelectedItem().equals(value) 
                            && !enterKey.getSelectedItem().equals(value));
                }

                // Shortens the label to the key name. released ENTER splits into two parts, and
                // ENTER is longer than one character, so the text comes from the message key
                // key.ENTER; released A simply shows A. A stroke with modifiers splits into more
                // than two parts and keeps its full string.
                String newValue = ks.toString();
                String[] stroke = newValue.split(" ");
                if (stroke != null && stroke.length == 2) {
                    newValue = stroke[1];
                    if (newValue.length() > 1) {
                        newValue = GuiMessages.getString("key." + newValue);
                    }
                }
                
                // The shortened text is set both on the returned component, when it is a
                // HandiComboItem, and on this renderer itself.
                if ((Object) ret instanceof HandiComboItem) {
                    ((HandiComboItem) (Object) ret).setText(newValue);
                }
                setText(newValue);
            }

            return ret;
        } 
    }
    
    
    /** General key. */
    private static final String SCAN = "scan";
}
