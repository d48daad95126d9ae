package altavia.speech.audio;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import altavia.speech.Main;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Property panel which gives an audio configuration dialog box.
 * We can set the settings of the current voice, like the sound volume level or the pitch<br/>
 * 
 */
public class AudioDialog extends TopDialog implements ActionListener {

	/** logger */
	private static final Log LOG = LogFactory.getLog(AudioController.class);

	// the serial id
	private static final long serialVersionUID = 1L;

	/** the jpanel containing voices */
	private transient JPanel jPanelAudio = null;

	/** jbutton to validate audio properties properly */
	private transient HandiButton okButton = null;

	private List<SettingsListener> listeners;

	private boolean built;

	/**
	 * Creates a new instance of the audio frame<br/>
	 * It will build the jpanel containing the audio properties of the sound player This dialog
	 * will be centered according to the given frame in parameter<br/>
	 * 
	 * @param parent
	 *            the parent frame of this dialog
	 */
	public AudioDialog(Frame parent) {
		super(parent);
		// removing obsolete settings and resetting the stored audio preferences once
		final Preferences pres = Preferences.userNodeForPackage(AudioController.class);
		// These obsolete keys are removed every time the dialog is constructed.
		pres.remove("volume");
		pres.remove("volume.option");
		// One-time reset: while the flag is absent it reads as true, and the whole audio node is
		// cleared, including the stored player choice.
		if (pres.getBoolean("upgrade", true)) {
			try {
				pres.clear();
			} catch (BackingStoreException e) {
				LOG.error("unable to clear preferences node for audio controller");
			}
			// The flag is written even if clearing failed, so the reset is attempted only once.
			pres.putBoolean("upgrade", false);
			try {
				pres.flush();
			} catch (BackingStoreException e) {
				LOG.error("unable to store user preferences", e);
			}
		}
		// now we may initialize the audio dialog
		initialize();
		getAccessibleContext().setAccessibleDescription(
				AccessibilityMessages.getString("audio.dialog.description"));
		getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("audio.dialog.name"));
		SwingUtilities.updateComponentTreeUI(this);
	}

	@SuppressWarnings("synthetic-access")
	private void initialize() {
		initCursor();
		setContentPane(getJPanelAudio());
		pack();
		// The width is doubled after pack so the sliders are wider than their preferred size.
		setSize(getSize().width * 2, getSize().height);
	}

	/**
	 * Loads and sets the cursor to the dialog<br/>
	 */
	private void initCursor() {
		// cursor
		try {
			final Preferences pref = Preferences.userNodeForPackage(Gui.class);
			GuiUtils.changeCursor(
					new File(Main.getConfigDir(), pref.get("cursor", "cursors/cursor-yellow.png")), this);
		} catch (MalformedURLException e) {
			LOG.warn("unable to change cursor", e);
		}
	}

	/**
	 * Builds the panel for audio settings
	 * 
	 * @return panelAudio the panel audio builded or it preferences (singleton)<br/>
	 */
	private JPanel getJPanelAudio() {
		if (jPanelAudio == null) {
			final GridBagConstraints c2 = new GridBagConstraints();
			// The OK button sits in column 2, row 4, right-aligned with a 15-pixel right inset.
			c2.gridx = 2;
			c2.anchor = GridBagConstraints.EAST;
			c2.insets = new Insets(5, 0, 0, 15);
			c2.gridy = 4;

			jPanelAudio = new JPanel();
			jPanelAudio.setLayout(new GridBagLayout());
			jPanelAudio.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// The list is created before build, which adds to it. setVisible iterates over it
			// later.
			listeners = new ArrayList<SettingsListener>();

			// building slider settings panel
			build();
			// adding ok button after building all the rest of the panel
			jPanelAudio.add(getOkButton(), c2);
		}
		return jPanelAudio;
	}

	/**
	 * Builds all elements of this audio settings according to the current player voice.
	 * This includes speech engine settings like pitch, volume, frequency, vitesse.
	 * This method does nothing if the settings are already built
	 */
	private void build() {
		// built becomes true only once a setting has been added. With no voice, or no settings,
		// build is retried on the next show.
		if (built){
			LOG.trace("audio settings panel already built");
		}
		else {
			int i = 0;
			// from the player, get all audio settings
			final ISpeechVoice voice = getCurrentVoice();
			if (voice == null){
				LOG.error("no voice for audio settings");
			}
			else{
				final String[] settings = voice.getSettings();
				for (String setting : settings) {
					// i is the grid row, so the first setting goes on row 0.
					final SettingsListener listener = buildSetting(voice, setting, i);
					listeners.add(listener);
					built = true;
					i++;
				}
			}
		}
	}
	
	/**
	 * Show the frame Ensure that it is on focus
	 * 
	 * @param visible
	 *            true or false
	 */
	@SuppressWarnings("synthetic-access")
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible){
			// The voice is fetched before build, and that same voice is used to refresh every
			// listener.
			final ISpeechVoice voice = getCurrentVoice();
			// building if necessary
			build();
			// refreshing all settings according to current voice
			for (SettingsListener listener : listeners)
				listener.setVisible(voice, visible);
		}
	}

	/**
	 * @return the current speech voice for this audio dialog<br/>
	 */
	private ISpeechVoice getCurrentVoice() {
		return MainController.getController().getAudio().getPlayer().getCurrentVoice();
	}

	/**
	 * Builds the settings under the given key
	 * 
	 * @param voice
	 *            the voice for which the settings should be built<br/>
	 * @param key
	 *            the setting key<br/>
	 * @param gridY
	 *            y position in the panel<br/>
	 * @return the settings listener used to manage settings<br/>
	 */
	@SuppressWarnings("synthetic-access")
	private SettingsListener buildSetting(ISpeechVoice voice, String key, int gridY) {
		final JSlider slider = new JSlider();
		voice.render(key, slider);
		// The slider name carries the key, which stateChanged reads back.
		slider.setName(key);

		final HandiCheckBox checkBox = new HandiCheckBox();

		checkBox.setText(voice.getTranslation(key));
		// The action command carries the plain key, not "key.enabled". The voice's setEnabled
		// resolves it through its fallback lookup.
		checkBox.setActionCommand(key);
		checkBox.setSelected(voice.isEnabled(key));

		// The slider can be edited only while its setting is enabled.
		slider.setEnabled(checkBox.isSelected());

		// listeners
		final SettingsListener listener = new SettingsListener(key, checkBox, slider);
		slider.addChangeListener(listener);
		checkBox.addActionListener(listener);

		// gestion du sliders and label
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridy = gridY;
		c.weightx = 1f;
		c.gridwidth = 2;
		c.gridx = 1;
		final GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.BOTH;
		c2.gridy = gridY;
		c2.gridx = 0;

		jPanelAudio.add(slider, c);
		jPanelAudio.add(checkBox, c2);

		return listener;
	}

	/**
	 * {@inheritDoc}
	 * <br/>
	 */
	public void actionPerformed(ActionEvent event) {
		// bouton ok use to validate data => hide properties panel
		if (okButton.equals(event.getSource())) {
			// Hiding skips the refresh, which is done only when the dialog is shown.
			setVisible(false);
			// puts again original color of jbutton
			okButton.setBackground(okButton.getOriginal());
		}
	}

	/**
	 * Provides an instance of the ok button to hide audio dialog<br/>
	 * 
	 * @return okButton the ok button instance according to preferences<br/>
	 */
	private HandiButton getOkButton() {
		if (okButton == null) {
			okButton = new HandiButton();
			okButton.setHorizontalAlignment(SwingConstants.CENTER);
			okButton.setText(GuiMessages.getString("ok.label"));
			okButton.addActionListener(this);
			okButton.getAccessibleContext().setAccessibleDescription(
					AccessibilityMessages.getString("audio.ok.description"));
			okButton.getAccessibleContext().setAccessibleName(
					AccessibilityMessages.getString("audio.ok.name"));
			okButton.getAccessibleContext().setAccessibleParent(this);
		}
		return okButton;
	}

	/**
	 * A listener which correspond to a setting.
	 * It may listen to checkbox for enabling and to sliders for value.
	 */
	private class SettingsListener implements ChangeListener, ActionListener {
		
		/** the key to the settings */
		private final String key;

		/** the slider listened */
		private final JSlider slider;

		/** the checkbox listened */
		private final HandiCheckBox checkBox;

		/**
		 * Builds a speech listener with all useful components<br/>
		 * 
		 * @param key
		 *            the settings key<br/>
		 * @param checkBox
		 *            the checkbox contained<br/>
		 * @param slider
		 *            the slider contained<br/>
		 */
		public SettingsListener(String key, HandiCheckBox checkBox, JSlider slider) {
			this.checkBox = checkBox;
			this.key = key;
			this.slider = slider;
		}

		/**
		 * Sets check box and slider value according to the given voice<br/>
		 * 
		 * @param voice
		 *            the voice used to get settings<br/>
		 * @param visible
		 *            if the panel is enabled or not<br/>
		 */
		public void setVisible(ISpeechVoice voice, boolean visible) {
			if (visible) {
				// slider.setValue fires stateChanged when the value differs. That writes the value
				// back to the current voice and records a stats item.
				checkBox.setSelected(voice.isEnabled(key));
				slider.setValue(voice.getValue(key));
				slider.setEnabled(checkBox.isSelected());
			}
		}

		/**
		 * {@inheritDoc}
		 * <br/>
		 */
		@SuppressWarnings("synthetic-access")
		public void stateChanged(ChangeEvent event) {
			// which slider sent an event ?
			final String key = slider.getName();

			// getValueIsAdjusting is not checked, so every intermediate value while dragging is
			// applied and counted.
			final int value = slider.getModel().getValue();

			if (LOG.isDebugEnabled())
				LOG.debug("changing value of " + key + " - " + value);

			// retrieving current voice settings and changing them accordingly
			final ISpeechVoice voice = getCurrentVoice();

			// setting value
			voice.setValue(key, value);
			LOG.info("set " + key + " of " + voice.getId() + " to " + value);
			// stats
			Stats.getStats().addStringItem(Integer.toString(value), voice.getId(), key);

		}

		/**
		 * {@inheritDoc}
		 */
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent event) {
			// what did we touched ?
			if (checkBox.equals(event.getSource())) {
				// The slider's editability follows the checkbox before the voice is updated.
				slider.setEnabled(checkBox.isSelected());

				// where did it came from ?
				final AbstractButton btn = (AbstractButton) event.getSource();

				// retrieving key
				final String key = btn.getActionCommand();

				// retrieving the current settings
				final ISpeechVoice voice = getCurrentVoice();

				voice.setEnabled(key, btn.isSelected());
				// stats
				Stats.getStats().addItem(btn.isSelected(), voice.getId(), key);
			}
		}

	}

}
