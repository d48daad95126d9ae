/*
 * Wraps another voice so that its setting values and enable flags are read from and written to the
 * user Preferences, falling back to the wrapped voice's own answers when nothing is stored. Each
 * voice gets a child node named by its id, while the selected voice id sits under one key of the
 * shared root node. Setters write the preference, flush it, then forward to the wrapped voice. The
 * static lookups resolve names through the main controller's audio object and wrap voices on
 * demand.
 */
package altavia.speech.audio;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JSlider;

import altavia.speech.gui.MainController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PreferencesSpeechVoice implements ISpeechVoice {
	private static final Log LOG = LogFactory.getLog(PreferencesSpeechVoice.class);
	/**
	 * Every voice node hangs under this node, which is derived from the package of
	 * AudioController.
	 */
	private static final Preferences ROOT_PREFS = Preferences.userNodeForPackage(AudioController.class);
	private static final String VOICE_SELECTED = "voice.current";
	private final ISpeechVoice inner;

	public static String getVoice() {
		String defaultVoice = getDefaultVoice();
		return ROOT_PREFS.get(VOICE_SELECTED, defaultVoice);
	}
	
	private static String getDefaultVoice() {
		String noVoice = "NO VOICE";
		String selected = null;

		String[] voices = MainController.getController().getAudio().getVoices();
		if (voices == null || voices.length <= 0) {
			return noVoice;
		}
		
		// first enabled
		for (int i = 0; i < voices.length; i++) {
			String voiceName = voices[i];
			ISpeechVoice voice = MainController.getController().getAudio().getVoice(voiceName);
			if (voice.isEnabled()) {
				selected = voiceName;
				break;
			}
		}

		return selected;
	}

	public static final ISpeechVoice getCurrentVoice() {
		return getVoice(getVoice());
	}

	public static ISpeechVoice getVoice(final String voiceName) {
		ISpeechVoice voice = MainController.getController().getAudio().getVoice(voiceName);
		// A voice that is already wrapped is returned as is, so wrappers never nest; a null voice
		// is only logged and then returned.
		if (voice instanceof PreferencesSpeechVoice) {
			LOG.trace("pref is settings enabled");
		} else if (voice == null) {
			LOG.error("no settings for " + voiceName);
		} else {
			voice = new PreferencesSpeechVoice(voice);
		}
		return voice;
	}

	private Preferences getPrefs() {
		return ROOT_PREFS.node(getId());
	}

	private void flush() {
		try {
			getPrefs().flush();
		} catch (BackingStoreException e) {
			LOG.error("unable to store", e);
		}
	}

	public PreferencesSpeechVoice(final ISpeechVoice inner) {
		this.inner = inner;
	}

	public String getId() {
		return getInner().getId();
	}

	public String getName() {
		return getInner().getName();
	}

	public boolean isEnabled() {
		return getInner().isEnabled();
	}

	public boolean isCurrent() {
		return getId().equals(getVoice());
	}

	public ISpeechVoice setCurrent() {
		ROOT_PREFS.put(VOICE_SELECTED, getId());
		try {
			// The root node is flushed before forwarding, so the stored selection persists even if
			// the wrapped voice fails.
			ROOT_PREFS.flush();
		} catch (BackingStoreException e) {
			LOG.error("unable to store user preferences", e);
		}

		inner.setCurrent();

		return this;
	}

	public ISpeechVoice getInner() {
		return inner;
	}

	public String getEnableKey(final String name) {
		return getInner().getEnableKey(name);
	}

	public String[] getSettings() {
		return getInner().getSettings();
	}

	public String getTranslation(String key) {
		return getInner().getTranslation(key);
	}

	public int getValue(String name) {
		int value = getInner().getValue(name);
		// The wrapped value is only the default: if the wrapped voice reports 10 but 15 is stored
		// for pitch, 15 is returned.
		return getPrefs().getInt(name, value);
	}

	public boolean isEnabled(final String name) {
		// Flags are stored under the enable key, not the plain setting name; an enable key is
		// taken as it is.
		final String key = name.endsWith(ENABLED_KEY) ? name : getEnableKey(name);
		return getPrefs().getBoolean(key, getInner().isEnabled(name));
	}

	public void setEnabled(String name, boolean enabled) {
		// The flag is written under the enable key, the same key isEnabled reads.
		getPrefs().putBoolean(getEnableKey(name), enabled);
		flush();
		getInner().setEnabled(name, enabled);
	}

	public void setValue(final String name, int value) {
		getPrefs().putInt(name, value);
		flush();
		getInner().setValue(name, value);
	}

	public void render(final String key, JSlider slider) {
		getInner().render(key, slider);
	}

	@Override
	public String toString() {
		return getInner().toString();
	}
}
