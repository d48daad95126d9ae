/*
 * Builds the statistics page: a wrapped, read-only explanation above two radio buttons joined in
 * one ButtonGroup. Both buttons start from Stats.getStats().isEnabled() and share statsListener.
 * The listener enables statistics for the action command yes and disables them otherwise.
 * getMainBlock offers the two buttons as one scan block.
 */
package altavia.speech.gui.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.stats.Stats;

/**
 * Panel for Statistics settings.
 */
class ConfigStatsPanel extends AbstractConfigPanel {
    /** Serial Version UID. */
    private static final long serialVersionUID = 1L;
    /** Use statistics. */
    private HandiRadioButton statisticsYes = null;
    /** Not use statistics. */
    private HandiRadioButton statisticsNo = null;
    /** Main configuration actions repository. */
    private final ConfigurationActions actionsRepository;
    /** Controlling dialog, for callback. */
    private final ConfigurationDialog settingsDialog;

    /** Constructor for statistics.
     * @param actions Actions
     * @param controller For callback
     */
    public ConfigStatsPanel(final ConfigurationActions actions,
            final ConfigurationDialog controller) {
        super("statistics", "oscilloscope.png");
        actionsRepository = actions;
        settingsDialog = controller;
        // Instance field initializers, including statsListener, run right after the super call and
        // before this line, so the listener exists when initialize attaches it to both buttons.
        initialize();
    }

    /**
     * Reads the radio fields that initialize created during construction.
     */
    public Block getMainBlock() {
        BlockComposite ret = new BlockComposite();
        ret.addComponent(statisticsYes);
        ret.addComponent(statisticsNo);
        return ret;
    }
    
    /**
     * This method initializes this.
     *
     * @return void
     */
    private void initialize() {
        this.setSize(300, 200);
        this.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        // weighty 1 gives the explanation row all the spare height, so the buttons below keep
        // their natural size.
        c.weighty = 1;

        final JTextArea text = new JTextArea();
        text.setEditable(false);
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        text.setText(GuiMessages.getString("stats.explanation"));
        text.setOpaque(false);
        this.add(text, c);

        final GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 1;
        c1.gridwidth = 2;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.NORTH;

        this.add(getStatisticsYesButton(), c1);

        // Cloning keeps c1's column, width, fill and anchor; only the row changes, to 2.
        final GridBagConstraints c2 = (GridBagConstraints) c1.clone();
        c2.gridy = 2;
        this.add(getStatisticsNoButton(), c2);

        // Grouping makes the two buttons mutually exclusive, so selecting one deselects the other.
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(statisticsYes);
        buttonGroup.add(statisticsNo);

        this.getAccessibleContext().setAccessibleDescription(
        		AccessibilityMessages.getString("prefs.statistics.description"));
        this.getAccessibleContext().setAccessibleName(
        		AccessibilityMessages.getString("prefs.statistics.name"));
    }
    

    /**
     * This method initializes statisticsYes.
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getStatisticsYesButton() {
        if (statisticsYes == null) {
            statisticsYes = new HandiRadioButton();
            statisticsYes.setText(GuiMessages.getString("stats.yes"));
            statisticsYes.setActionCommand("yes");
            statisticsYes.addActionListener(statsListener);
            // setSelected fires no action event, so showing the current state does not call enable
            // again.
            statisticsYes.setSelected(Stats.getStats().isEnabled());
        }
        return statisticsYes;
    }

    /**
     * This method initializes statisticsNo.
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getStatisticsNoButton() {
        if (statisticsNo == null) {
            statisticsNo = new HandiRadioButton();
            statisticsNo.setText(GuiMessages.getString("stats.no"));
            statisticsNo.setActionCommand("no");
            statisticsNo.addActionListener(statsListener);
            statisticsNo.setSelected(!Stats.getStats().isEnabled());
        }
        return statisticsNo;
    }

    /** Statistics listener.
     */
    private ActionListener statsListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            // Any other command, including null, disables statistics.
            if ("yes".equals(e.getActionCommand())) {
                Stats.getStats().enable(true);
            } else {
                Stats.getStats().enable(false);
            }
        }
    };
}
