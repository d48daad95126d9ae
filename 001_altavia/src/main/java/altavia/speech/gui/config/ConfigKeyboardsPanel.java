/*
 * Builds the "keyboards" page of the settings dialog with four checkboxes: key echo, AZERTY
 * keyboard display, phone keypad display and signs display. Each checkbox takes its initial state
 * from the KeyboardController package preferences node, where echo defaults to off and the three
 * display options to on. Clicks go to inner action classes of the ConfigurationActions passed in.
 * The public check methods copy a checkbox's current state back to that node, flush it and record
 * the value in Stats under the same key. The constructor must have run before those methods are
 * called, because they read the checkbox fields directly.
 */
package altavia.speech.gui.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ConfigKeyboardsPanel extends AbstractConfigPanel {
    private static final Log LOG = LogFactory.getLog(ConfigKeyboardsPanel.class);
    private static final long serialVersionUID = 1L;
    private HandiCheckBox displayAzertyCheckBox = null;
    private HandiCheckBox displayPhoneCheckBox = null;
    private final ConfigurationActions actionsRepository;
    private final ConfigurationDialog settingsDialog;
    /**
     * Created by getEchoCheckBox during initialize; checkEcho reads it directly.
     */
    private HandiCheckBox echoCheckBox;
    private HandiCheckBox displaySignsCheckBox;

    @Override
    public Block getMainBlock() {
        final BlockComposite mainBlock = new BlockComposite();
        // config > keyboard
        {
            {
                // The echo block holds the echo checkbox followed by a nested block with the three
                // display checkboxes, and that block alone is added to the main block.
                final BlockComposite echoBlock = new BlockComposite();
                // echo enabled
                echoBlock.addComponent(echoCheckBox);
                final BlockComposite compositeDisplayBlock = new BlockComposite();
                {
                    final BlockComposite displayBlock = new BlockComposite();
                    {
                        // display azerty
                        displayBlock.addComponent(displayAzertyCheckBox);
                        // display phone
                        displayBlock.addComponent(displayPhoneCheckBox);
                        // display signs
                        displayBlock.addComponent(displaySignsCheckBox);
                    }
                    echoBlock.addComponent(displayBlock);
                }
                mainBlock.addComponent(echoBlock);

            }            
        }
        return mainBlock;
    }

	public ConfigKeyboardsPanel(final ConfigurationActions actionsRepository, final ConfigurationDialog settingsDialog) {
        super("keyboards", "accessories-character-map.png");
        this.actionsRepository = actionsRepository;
        this.settingsDialog = settingsDialog;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setSize(300, 200);
        this.setLayout(new GridBagLayout());

        // Row 0 spans three columns, fills both ways and leaves a 5 pixel gap below. Each later
        // row clones the row before it and adds one to gridy, so the four checkboxes take rows 0
        // to 3 with identical settings.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.add(getEchoCheckBox(), gridBagConstraints);


        // A clone is needed because incrementing gridy on the shared object would alter the
        // constraints of the row just added.
        GridBagConstraints gridBagConstraints2 = (GridBagConstraints) gridBagConstraints.clone();
        gridBagConstraints2.gridy++;
        this.add(getDisplayAzertyCheckBox(), gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = (GridBagConstraints) gridBagConstraints2.clone();
        gridBagConstraints3.gridy++;
        this.add(getDisplayPhoneCheckBox(), gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = (GridBagConstraints) gridBagConstraints3.clone();
        gridBagConstraints4.gridy++;
        this.add(getDisplaySignsCheckBox(), gridBagConstraints4);
        
        this.getAccessibleContext().setAccessibleDescription(
                AccessibilityMessages.getString("prefs.keyboards.description"));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("prefs.keyboards.name"));
        
    }

    private HandiCheckBox getEchoCheckBox() {
        if (echoCheckBox == null) {
            echoCheckBox = new HandiCheckBox(true);
            echoCheckBox.addActionListener(actionsRepository.new EchoEnabled());
            echoCheckBox.setText(GuiMessages.getString("echo.activation.label"));
            final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
            // Echo is off when the key is absent, unlike the display options.
            final boolean echo = preferences.getBoolean("echo",false);
            echoCheckBox.setSelected(echo);
            // init if needed
            checkEcho(false);
        }
        return echoCheckBox;
    }

    /**
     * This method initializes displayAzertyCheckBox
     * 
     * @return altavia.speech.handi.HandiCheckBox
     */
    private HandiCheckBox getDisplayAzertyCheckBox() {
        if (displayAzertyCheckBox == null) {
            displayAzertyCheckBox = new HandiCheckBox(true);
            displayAzertyCheckBox.addActionListener(actionsRepository.new DisplayAzertyEnabled());
            displayAzertyCheckBox.setText(GuiMessages.getString("display.azerty.label"));
            final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
            // A missing key shows the AZERTY keyboard.
            final boolean displayed = preferences.getBoolean("display.azerty",true);
            displayAzertyCheckBox.setSelected(displayed);
        }
        return displayAzertyCheckBox;
    }

    /**
     * apply configuration for azerty display.
     */
    public void checkDisplayAzerty() {
        final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
        final boolean selected = displayAzertyCheckBox.isSelected();
        preferences.putBoolean("display.azerty", selected);
        try {
            preferences.flush();
        } catch (BackingStoreException e2) {
            // vraiment probleme
            LOG.error("unable to store user preferences", e2);
        }
        Stats.getStats().addItem(selected,"display.azerty");
    }

	/**
     * This method initializes displayPhoneCheckBox
     * 
     * @return altavia.speech.handi.HandiCheckBox
     */
	private HandiCheckBox getDisplayPhoneCheckBox() {
		if (displayPhoneCheckBox == null) {
			displayPhoneCheckBox = new HandiCheckBox(true);
            displayPhoneCheckBox.addActionListener(actionsRepository.new DisplayPhoneEnabled());
            displayPhoneCheckBox.setText(GuiMessages.getString("display.phone.label"));
            final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
            // A missing key shows the phone keypad.
            final boolean displayed = preferences.getBoolean("display.phone",true);
            displayPhoneCheckBox.setSelected(displayed);
		}
		return displayPhoneCheckBox;
	}
	
    private HandiCheckBox getDisplaySignsCheckBox() {
        if (displaySignsCheckBox == null) {
            displaySignsCheckBox = new HandiCheckBox(true);
            displaySignsCheckBox.addActionListener(actionsRepository.new DisplaySignsEnabled());
            displaySignsCheckBox.setText(GuiMessages.getString("display.signs.label"));
            final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
            // A missing key shows the signs.
            final boolean displayed = preferences.getBoolean("display.signs",true);
            displaySignsCheckBox.setSelected(displayed);
        }
        return displaySignsCheckBox;
    }

	/**
	 * Same steps as checkDisplayAzerty for the "display.signs" key: store, flush, log any failure,
	 * then record the value in Stats.
	 */
	public void checkDisplaySigns() {
        final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
        final boolean selected = displaySignsCheckBox.isSelected();
        preferences.putBoolean("display.signs", selected);
        try {
            preferences.flush();
        } catch (BackingStoreException e2) {
            // vraiment probleme
            LOG.error("unable to store user preferences", e2);
        }
        Stats.getStats().addItem(selected,"display.signs");
	}

	/**
	 * Same steps for the "display.phone" key, recording the value in Stats even when the flush
	 * fails.
	 */
	public void checkDisplayPhone() {
        final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
        final boolean selected = displayPhoneCheckBox.isSelected();
        preferences.putBoolean("display.phone", selected);
        try {
            preferences.flush();
        } catch (BackingStoreException e2) {
            // vraiment probleme
            LOG.error("unable to store user preferences", e2);
        }
        Stats.getStats().addItem(selected,"display.phone");
	}

    /**
     * Variant that also records the new echo value in Stats.
     */
    protected final void checkEcho() {
        checkEcho(true);
    }

    /**
     * Stores the echo checkbox state under "echo" and flushes. The stats flag decides whether the
     * value is recorded, so the call made while the checkbox is being set up can save without
     * counting.
     */
    protected final void checkEcho(final boolean stats) {
        final Preferences preferences = Preferences.userNodeForPackage(KeyboardController.class);
        final boolean selected = echoCheckBox.isSelected();
        preferences.putBoolean("echo", selected);
        try {
            preferences.flush();
        } catch (BackingStoreException exception) {
            // vraiment probleme
            LOG.error("unable to store user preferences", exception);
        }
        if (stats) {
            Stats.getStats().addItem(selected,"echo");
        }
    }

}
