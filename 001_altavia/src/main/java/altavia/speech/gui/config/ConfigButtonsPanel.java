/*
 * Builds the buttons tab of the configuration dialog as one column: a hover-activation check box,
 * two delay panels, a font button and two color buttons. The check box state is kept in the user
 * preferences node for AbstractHandiMouseListener's package under "sans.click". checkFly writes
 * that state back, flushes it, and enables or disables both delay panels to match. getMainBlock
 * builds a new highlight block tree on each call, so it follows which delay panels are currently
 * enabled. initialize must create the delay panels before the check box, because creating the
 * check box runs checkFly, which uses them.
 */
package altavia.speech.gui.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The GUI buttons configuration tab.
 * 
 */
class ConfigButtonsPanel extends AbstractConfigPanel {

	private static final Log LOG = LogFactory.getLog(ConfigButtonsPanel.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getSansClickCheckBox during initialize; checkFly reads this field, so
	 * checkFly must not run before then.
	 */
	private HandiCheckBox sansClickCheckBox = null;
	private ConfigDelayPanel click = null;
	private ConfigDelayPanel flash = null;
	private HandiButton couleurSurvolButton = null;
	private HandiButton couleurClickButton = null;
	private JPanel inputPanel = null;
	private HandiButton buttonsFont = null;
	private final ConfigurationActions actionsRepository;
	private final ConfigurationDialog settingsDialog;

	@Override
	public Block getMainBlock() {
		final BlockComposite mainBlock = new BlockComposite();
		final BlockComposite flyGroup = new BlockComposite();
		final BlockComposite flyContent = new BlockComposite();
		flyContent.addComponent(this.sansClickCheckBox);
		// Delay panels join the block only while enabled, and checkFly ties that to the check box;
		// with hover activation off, the hover content holds only the check box.
		if (this.click.isEnabled()) {
			flyContent.addComponent(this.click);
		}
		if (this.flash.isEnabled()) {
			flyContent.addComponent(this.flash);
		}
		flyGroup.addComponent(flyContent);
		mainBlock.addComponent(flyGroup);
		final BlockComposite colorGroup = new BlockComposite();
		colorGroup.addComponent(this.buttonsFont);
		colorGroup.addComponent(this.couleurSurvolButton);
		colorGroup.addComponent(this.couleurClickButton);
		mainBlock.addComponent(colorGroup);
		return mainBlock;
	}

	public ConfigButtonsPanel(ConfigurationActions actionsRepository, ConfigurationDialog settingsDialog) {
		super("buttons", "cell_layout.png");
		this.actionsRepository = actionsRepository;
		this.settingsDialog = settingsDialog;
		// Runs after both final fields are set, because the lazy getters use actionsRepository and
		// the delay panels are given settingsDialog.
		this.initialize();
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());

		this.click = new ConfigDelayPanel(AbstractHandiMouseListener.class, "tempo.click", "delay.input", 2000, this.settingsDialog);
		this.flash = new ConfigDelayPanel(AbstractHandiMouseListener.class, "flash.click", "delay.flash", 500, this.settingsDialog);

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		// Every row spans three columns, fills both ways and leaves a 5-pixel gap below. Each
		// later row clones the previous constraints and bumps gridy, giving rows 0 (check box), 1
		// (delay panels), 2 (font), 3 (hover color) and 4 (click color).
		gbc1.gridwidth = 3;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(0, 0, 5, 0);

		add(this.getSansClickCheckBox(), gbc1);
		GridBagConstraints gbc2 = (GridBagConstraints) gbc1.clone();
		gbc2.gridy++;
		add(this.getInputPanel(), gbc2);

		GridBagConstraints gbc3d = (GridBagConstraints) gbc2.clone();
		gbc3d.gridy++;
		add(this.getButtonsFont(), gbc3d);

		GridBagConstraints gbc3 = (GridBagConstraints) gbc3d.clone();
		gbc3.gridy++;
		add(this.getCouleurSurvolButton(), gbc3);

		GridBagConstraints gbc4 = (GridBagConstraints) gbc3.clone();
		gbc4.gridy++;
		add(this.getCouleurClickButton(), gbc4);

		this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("prefs.buttons.description"));
		this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("prefs.buttons.name"));
	}

	private HandiButton getButtonsFont() {
		if (this.buttonsFont == null) {
			this.buttonsFont = new HandiButton();
			this.buttonsFont.addActionListener(this.actionsRepository.new KeyboardFont());
			this.buttonsFont.setText(GuiMessages.getString("font.configuration"));
			this.buttonsFont.setIcon(new ImageIcon(this.getClass().getResource("fonts.png")));
		}
		return this.buttonsFont;
	}

	private HandiCheckBox getSansClickCheckBox() {
		if (this.sansClickCheckBox == null) {
			this.sansClickCheckBox = new HandiCheckBox(true);
			this.sansClickCheckBox.addActionListener(this.actionsRepository.new FlyEnabled());
			this.sansClickCheckBox.setText(GuiMessages.getString("hover.activation.label"));
			// Restores the saved state; a missing key reads as true, so hover activation starts on
			// for a fresh profile.
			final Preferences preferences = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
			this.sansClickCheckBox.setSelected(preferences.getBoolean("sans.click", true));
			// Passing false syncs the panels with the loaded value and rewrites it, without
			// recording a statistic for this start-up change.
			this.checkFly(false);
		}
		return this.sansClickCheckBox;
	}

	/**
	 * The no-argument form also records the new state in Stats after storing it.
	 */
	protected final void checkFly() {
		this.checkFly(true);
	}

	/**
	 * Stores the hover activation setting, enables the delay panels accordingly
	 * and records a statistic when requested.
	 */
	protected final void checkFly(boolean stat) {
		final Preferences preferences = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
		boolean fly = this.sansClickCheckBox.isSelected();
		// The value is put before the flush. If flush throws BackingStoreException, the error is
		// only logged, and the panels are still enabled or disabled below.
		preferences.putBoolean("sans.click", fly);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			LOG.error("unable to store user preferences", e);
		}
		this.flash.setEnabled(fly);
		this.click.setEnabled(fly);
		if (stat) {
			Stats.getStats().addItem(fly, "fly.sans.click", new String[0]);
		}
	}

	private HandiButton getCouleurSurvolButton() {
		// Both color buttons store their color under AbstractHandiMouseListener's preferences,
		// keyed "survol" here and "click" below, with Colors.FLYOVER and Colors.CLICKED as
		// fallbacks.
		if (this.couleurSurvolButton == null) {
			this.couleurSurvolButton = new ConfigColorButton(AbstractHandiMouseListener.class, "survol", Colors.FLYOVER,
					this.actionsRepository);
		}
		return this.couleurSurvolButton;
	}

	private HandiButton getCouleurClickButton() {
		if (this.couleurClickButton == null) {
			this.couleurClickButton = new ConfigColorButton(AbstractHandiMouseListener.class, "click", Colors.CLICKED,
					this.actionsRepository);
		}
		return this.couleurClickButton;
	}

	private JPanel getInputPanel() {
		if (this.inputPanel == null) {
			this.inputPanel = new JPanel();

			GridBagLayout gridBagLayout = new GridBagLayout();
			this.inputPanel.setLayout(gridBagLayout);

			GridBagConstraints gbc = new GridBagConstraints();
			// The click delay sits in row 0 with a 5-pixel gap below and the flash delay in row 1;
			// weightx 1 with horizontal fill lets both stretch to the panel width.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(0, 0, 5, 0);
			this.inputPanel.add(this.click, gbc);

			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.fill = GridBagConstraints.HORIZONTAL;
			gbc2.weightx = 1;
			gbc2.gridx = 0;
			gbc2.gridy = 1;
			this.inputPanel.add(this.flash, gbc2);
		}
		return this.inputPanel;
	}

}
