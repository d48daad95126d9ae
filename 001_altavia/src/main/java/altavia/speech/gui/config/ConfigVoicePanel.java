/*
 * Builds the settings page where one speech engine is picked. initialize reads the stored engine
 * from the AudioController preferences, and addEngine adds one exclusive radio button per engine
 * in a single column. getMainBlock hands those same buttons, in the same order, to the scanning
 * block. A click on a button notifies both the configuration actions and the audio controller.
 */
package altavia.speech.gui.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;

import altavia.speech.audio.AudioController;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;

/**
 * Panel for the choice of the speech engine.
 */
class ConfigVoicePanel extends AbstractConfigPanel {
    /** Serial Version UID. */
    private static final long serialVersionUID = 1L;
    /** One radio button for each engine. */
    private final List<HandiRadioButton> engines = new ArrayList<HandiRadioButton>();
    /** Main configuration actions repository. */
    private final ConfigurationActions actionsRepository;

    /** Constructor for the engine choice.
     * @param actions Actions
     * @param controller For callback
     */
    public ConfigVoicePanel(final ConfigurationActions actions,
            final ConfigurationDialog controller) {
        super("voice", "voice.png");
        actionsRepository = actions;
        initialize();
    }

    public Block getMainBlock() {
        // Returns a new composite on every call, holding the buttons in the order they were added,
        // which is also their row order.
        BlockComposite ret = new BlockComposite();
        for (HandiRadioButton engine : engines) {
            ret.addComponent(engine);
        }
        return ret;
    }

    /**
     * Builds a button for each engine, CloudGarden only on Windows; the
     * stored player starts selected.
     */
    private void initialize() {
        this.setLayout(new GridBagLayout());
        // Falls back to PLAYER_DEFAULT when nothing is stored. If the stored value matches no
        // engine offered on this platform, such as the Windows-only one elsewhere, no button
        // starts selected.
        final String stored = Preferences.userNodeForPackage(AudioController.class).get(
            AudioController.PLAYER_STORED, AudioController.PLAYER_DEFAULT);
        // All buttons share one group, so selecting one engine deselects the others.
        final ButtonGroup buttonGroup = new ButtonGroup();
        addEngine(AudioController.SIVOX, stored, buttonGroup);
        addEngine(AudioController.FREETTS, stored, buttonGroup);
        if (Mac.isWindows()) {
            addEngine(AudioController.CLOUDGARDEN, stored, buttonGroup);
        }
        this.getAccessibleContext().setAccessibleDescription(
            AccessibilityMessages.getString("prefs.voice.description"));
        this.getAccessibleContext().setAccessibleName(
            AccessibilityMessages.getString("prefs.voice.name"));
    }

    /**
     * The button stores the choice through the actions and switches the
     * engine live through the AudioController.
     */
    private void addEngine(final String command, final String stored, final ButtonGroup group) {
        final HandiRadioButton button = new HandiRadioButton();
        button.setText(GuiMessages.getString("voice." + command));
        button.setActionCommand(command);
        button.addActionListener(actionsRepository.new PlayerAction());
        button.addActionListener(MainController.getController().getAudio());
        // The action command must match the stored string exactly, case included.
        button.setSelected(command.equals(stored));
        group.add(button);
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // Read before the button joins the list, so the first engine lands on row 0, the second on
        // row 1, and so on.
        c.gridy = engines.size();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        // With horizontal fill, each button stretches across the panel's width.
        c.weightx = 1;
        this.add(button, c);
        engines.add(button);
    }
}
