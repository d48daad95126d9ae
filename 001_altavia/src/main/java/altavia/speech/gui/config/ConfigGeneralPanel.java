/*
 * Builds the "general" page of the settings dialog: a robot-animation checkbox, buttons that erase
 * saved words or sentences, a stored/pictogram choice for sentences with a button that resets
 * dividers, and a button that restores default settings. The constructor runs initialize, which
 * calls each lazy getter once to create its component and place it in a four-row GridBagLayout.
 * getMainBlock then reads the same fields to build a BlockComposite tree, so it needs a fully
 * constructed panel. Clicks go either to inner action classes of the ConfigurationActions passed
 * in or to local listeners that write java.util.prefs nodes directly.
 */
package altavia.speech.gui.config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.robot.RobotDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.sentences.SentencesList;
import altavia.speech.sentences.folders.SentencesContainer;
import altavia.speech.words.WordsView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ConfigGeneralPanel extends AbstractConfigPanel {
	private static final Log LOG = LogFactory.getLog(ConfigGeneralPanel.class);
    private static final long serialVersionUID = 1L;
    /**
     * Titled panel holding the two erase buttons; it stays null until getResetSentencesPanel first
     * runs.
     */
    private JPanel jPanel = null;
    private HandiButton effacerMotsButton = null;
    private HandiButton effacerPhrasesButton = null;
	private HandiButton resetButton = null;
	/**
	 * Outer instance used to create the inner action classes Erase, Reset and SentencesAction;
	 * each button gets its own new instance.
	 */
	private final ConfigurationActions actionsRepository;
    private JPanel sentencePanel = null;
    private HandiRadioButton storedRadioButton = null;
    private HandiRadioButton pictoRadioButton = null;
	private final ConfigurationDialog settingsDialog;
	private HandiButton resetDividersButton;

    @Override
    public Block getMainBlock() {
        // Nests the existing components into blocks: the robot checkbox, an erase block with the
        // words and sentences buttons, a sentences block with both radio buttons and the dividers
        // button, then the reset button. Fields are read directly, not through the getters, so any
        // field still null at this point would be added as null.
        final BlockComposite mainBlock = new BlockComposite();
        // general
        {
            mainBlock.addComponent(robotAnimation);
            {
                final BlockComposite eraseBlock = new BlockComposite();
                eraseBlock.addComponent(effacerMotsButton);
                eraseBlock.addComponent(effacerPhrasesButton);
                mainBlock.addComponent(eraseBlock);
            }
            {    
                final BlockComposite sentencesBlock = new BlockComposite();
                // The getters are typed as AbstractButton, so these casts only succeed because the
                // fields always hold HandiRadioButton instances, which must be Blocks.
                sentencesBlock.addComponent((Block) getStoredRadioButton());
                sentencesBlock.addComponent((Block) getPictoRadioButton());
                sentencesBlock.addComponent(resetDividersButton);
                mainBlock.addComponent(sentencesBlock);
            }
            mainBlock.addComponent(resetButton);
        }
        return mainBlock;
    }

    private static final String GENERAL = "general";

    /**
     * The fields are assigned before initialize because the getters it calls dereference
     * actionsRepository to build the actions.
     */
    public ConfigGeneralPanel(final ConfigurationActions actionsRepository, final ConfigurationDialog settingsDialog) {
        super(GENERAL, "configure.png");
        this.actionsRepository = actionsRepository;
        this.settingsDialog = settingsDialog;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints4 = null;
        GridBagConstraints gridBagConstraints3 = null;
        GridBagConstraints gridBagConstraints1 = null;
        GridBagConstraints gridBagConstraints2 = null;
        setLayout(new GridBagLayout());
        this.setSize(new Dimension(511, 213));
        {
            // counter gives the rows in order: robot checkbox row 0, erase panel row 1, sentences
            // panel row 2, reset button row 3.
            int counter = 0;
            gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = counter++;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.anchor = GridBagConstraints.NORTH;

            // Rows 1 to 3 carry weighty 1.0 and share any extra height, while row 0 has none and
            // stays anchored to the top.
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.gridy = counter++;

            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.weighty = 1.0;
            gridBagConstraints2.gridy = counter++;
            gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridy = counter++;
            gridBagConstraints4.insets = new Insets(5, 0, 0, 0);
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.weighty = 1.0;

            // The add order differs from the row order on purpose: position comes only from each
            // constraint's gridy, so the sentences panel still sits above the reset button.
            add(getRobotButton(), gridBagConstraints3);
            add(getResetSentencesPanel(), gridBagConstraints1);
            add(getResetSettingsButton(), gridBagConstraints4);
            add(getSentencesPictosPanel(), gridBagConstraints2);
        }
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("prefs.general.description"));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("prefs.general.name"));
    }

    /**
     * This method initializes jPanel	
     *
     * @return javax.swing.JPanel	
     */
    private JPanel getResetSentencesPanel() {
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints12 = null;
            GridBagConstraints gridBagConstraints11 = null;
            // The title font and colour are fixed here rather than taken from the look and feel.
            TitledBorder titledBorder = BorderFactory.createTitledBorder(null, GuiMessages.getString("erase.sentences"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51));
            // With a null inner border, TitledBorder falls back to the look-and-feel default
            // border behind the title.
            titledBorder.setBorder(null);
            gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints11.gridy = 0;
            // The words button takes row 0 with a 5 pixel bottom gap, and the sentences button
            // takes row 1, whatever order they are added in.
            gridBagConstraints11.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.fill = GridBagConstraints.BOTH;
            gridBagConstraints12.gridy = 1;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBorder(titledBorder);
            jPanel.add(getEffacerPhrasesButton(), gridBagConstraints12);
            jPanel.add(getEffacerMotsButton(), gridBagConstraints11);
        }
        return jPanel;
    }

    /**
     * This method initializes effacerMotsButton	
     *
     * @return altavia.speech.handi.HandiButton	
     */
    private HandiButton getEffacerMotsButton() {
        if (effacerMotsButton == null) {
            effacerMotsButton = new HandiButton();
            // setAction takes the button text from the action, so the setText call must follow it
            // or the action's name would be shown.
            effacerMotsButton.setAction(actionsRepository.new Erase(WordsView.class));
            effacerMotsButton.setText(GuiMessages.getString("favorites.words"));
        }
        return effacerMotsButton;
    }

    /**
     * This method initializes effacerPhrasesButton	
     *
     * @return altavia.speech.handi.HandiButton	
     */
    private HandiButton getEffacerPhrasesButton() {
        if (effacerPhrasesButton == null) {
            effacerPhrasesButton = new HandiButton();
            effacerPhrasesButton.setAction(actionsRepository.new Erase(SentencesList.class));
            // Besides the shared Erase action, this listener deletes the whole preferences node of
            // the SentencesContainer package, including its child nodes. A BackingStoreException
            // is only logged, so the click still counts as done.
            effacerPhrasesButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        Preferences.userNodeForPackage(SentencesContainer.class).removeNode();
                    } catch (BackingStoreException e1) {
                        LOG.warn("problemn while resetting sentences "+e1.getMessage());
                    }
                }
            });
            effacerPhrasesButton.setText(GuiMessages.getString("favorites.sentences"));
        }
        return effacerPhrasesButton;
    }

    /**
     * This method initializes resetButton	
     *
     * @return altavia.speech.handi.HandiButton	
     */
    private HandiButton getResetSettingsButton() {
        if (resetButton == null) {
            resetButton = new HandiButton();
            resetButton.setText(GuiMessages.getString("prefs.default"));
            // Reset is added as a listener, not through setAction, so the text set just above is
            // kept.
            resetButton.addActionListener(actionsRepository.new Reset());
        }
        return resetButton;
    }
    /**
     * This method initializes sentencePanel	
     *
     * @return javax.swing.JPanel	
     */
    private JPanel getSentencesPictosPanel() {
        if (sentencePanel == null) {
            GridBagConstraints gridBagConstraints6 = null;
            GridBagConstraints gridBagConstraints = null;
            // The same constraints object is reused for two rows: GridBagLayout stores a copy when
            // a component is added, so incrementing gridy afterwards puts the dividers button on
            // row 2 without moving the picto button off row 1.
            gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.fill = GridBagConstraints.BOTH;
            gridBagConstraints6.gridy = 1;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 0;

            sentencePanel = new JPanel();
            sentencePanel.setLayout(new GridBagLayout());
            sentencePanel.setBorder(BorderFactory.createTitledBorder(null, GuiMessages.getString("sentences.label"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
            sentencePanel.add(getStoredRadioButton(), gridBagConstraints);
            sentencePanel.add(getPictoRadioButton(), gridBagConstraints6);
            gridBagConstraints6.gridy++;
            sentencePanel.add(getResetDividersButton(), gridBagConstraints6);
            // The ButtonGroup lets only one of the two radio buttons be selected at a time.
            if (getStoredRadioButton() instanceof HandiRadioButton) {
                ButtonGroup group = new ButtonGroup();
                group.add(getStoredRadioButton());
                group.add(getPictoRadioButton());
            }
            // use by default stored sentences
            if (Preferences.userNodeForPackage(Gui.class).getBoolean("gui.sentences.stored", true)) {
                getStoredRadioButton().setSelected(true);
            } else {
                getPictoRadioButton().setSelected(true);
            }
        }
        return sentencePanel;
    }

    /**
     * This method initializes storedRadioButton	
     *
     * @return javax.swing.AbstractButton	
     */
    private AbstractButton getStoredRadioButton() {
        if (storedRadioButton == null) {
            storedRadioButton = new HandiRadioButton();
            storedRadioButton.setText(GuiMessages.getString("stored.sentences.label"));
            // The two buttons share the SentencesAction class and differ only in the action
            // commands "sentences" and "pictos".
            storedRadioButton.setActionCommand("sentences");
            storedRadioButton.addActionListener(actionsRepository.new SentencesAction());
        }
        return storedRadioButton;
    }

    /**
     * This method initializes pictoRadioButton	
     *
     * @return javax.swing.AbstractButton	
     */
    private AbstractButton getPictoRadioButton() {
        if (pictoRadioButton == null) {
            pictoRadioButton = new HandiRadioButton();
            pictoRadioButton.setText(GuiMessages.getString("picto.sentences.label"));
            pictoRadioButton.setActionCommand("pictos");
            pictoRadioButton.addActionListener(actionsRepository.new SentencesAction());
        }
        return pictoRadioButton;
    }
    /**
     * This method initializes resetDividersButton	
     *
     * @return altavia.speech.handi.HandiButton	
     */
    private HandiButton getResetDividersButton() {
        if (resetDividersButton == null) {
        	resetDividersButton = new HandiButton();
            resetDividersButton.setText(GuiMessages.getString("reset.dividers.label"));
            resetDividersButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Goes through the global controller to reach the main window, since this
                    // panel holds no reference to it.
                    MainController.getController().getGui().resetDividers();
                }
            });
        }
        return resetDividersButton;
    }

	/**
	 * Declared here but read from getMainBlock as well; it is created by getRobotButton during
	 * initialize.
	 */
	private HandiCheckBox robotAnimation = null;
	/**
     * This method initializes robotAnimation	
     *
     * @return altavia.speech.handi.HandiCheckBox	
     */
    private HandiCheckBox getRobotButton() {
        if (robotAnimation == null) {
        	robotAnimation = new HandiCheckBox();
        	robotAnimation.setText(GuiMessages.getString("robot.enable"));
        	robotAnimation.setActionCommand("robot");
        	// Each toggle stores the checkbox state under "robot" in the RobotDialog package node
        	// and flushes at once. A flush failure is only logged, and the checkbox keeps its new
        	// state.
        	robotAnimation.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final boolean enabled = robotAnimation.isSelected();
                    final Preferences prefs = Preferences.userNodeForPackage(RobotDialog.class);
                    prefs.putBoolean("robot", enabled);
                    try {
                        prefs.flush();
                    } catch (BackingStoreException e1) {
                        LOG.warn("unable to store robot enablement", e1);
                    }
                }
            });
            // Reads the same key the listener writes, defaulting to enabled. The state is set
            // after the listener is attached, but setSelected alone does not fire an action event,
            // so nothing is written at startup.
            final Preferences userNodeForPackage = Preferences.userNodeForPackage(RobotDialog.class);
            final boolean robotEnabled = userNodeForPackage.getBoolean("robot",true);
            robotAnimation.setSelected(robotEnabled);
        }
        return robotAnimation;
    }
}
