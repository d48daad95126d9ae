/*
 * Pairs one JSAPI voice with its synthesizer mode and keeps four integer settings in the inherited
 * option store, one per key. The constructor seeds them, getValue reads them back, and render fits
 * a slider to the scale of one key.
 */
package altavia.speech.audio.jsapi;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.Voice;
import javax.swing.JLabel;
import javax.swing.JSlider;

import altavia.speech.audio.AbstractSpeechVoice;
import altavia.speech.audio.ISpeechVoice;

/**
 * A JSAPI voice with the mode it comes from. Its id is the voice's name.
 * Settings are kept as integers on the scales that JSapiPlayer reads: volume
 * in hundredths, pitch, pitch range and speaking rate in tenths.
 */
public class JSapiVoice extends AbstractSpeechVoice {

	private static final String RANGE_KEY = "range";

	private static final String RATE_KEY = "rate";

	private final transient Voice voice;

	private final transient SynthesizerModeDesc mode;

	/**
	 * All settings start disabled, with JSapiPlayer's defaults apart from the
	 * volume, which starts at 100%.
	 */
	public JSapiVoice(final JSapiPlayer player, final Voice voice, final SynthesizerModeDesc mode) {
		super(player, voice.getName());
		this.voice = voice;
		this.mode = mode;
		put(VOLUME_KEY, new ISpeechVoice.Option(false, 100));
		// Every default except volume reads on the slider as value/10: pitch 1000 shows as 100,
		// range 110 as 11 and rate 1500 as 150.
		put(PITCH_KEY, new ISpeechVoice.Option(false, 1000));
		put(RANGE_KEY, new ISpeechVoice.Option(false, 110));
		put(RATE_KEY, new ISpeechVoice.Option(false, 1500));
	}

	public Voice getVoice() {
		return voice;
	}

	public SynthesizerModeDesc getMode() {
		return mode;
	}

	public String getName() {
		return voice.getName();
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * The player knows the current voice, not the voice itself.
	 */
	public boolean isCurrent() {
		return false;
	}

	public ISpeechVoice setCurrent() {
		return this;
	}

	/**
	 * Volume 0-100%, pitch 50-300 Hz, pitch range 0-50 Hz, rate 50-300 words
	 * per minute, all in the player's integer scales.
	 */
	public void render(final String id, final JSlider slider) {
		int min = 0;
		int max;
		int major;
		Dictionary<Integer, JLabel> labels = null;
		if (VOLUME_KEY.equals(id)) {
			max = 100;
			major = 25;
			labels = VOLUMES;
		} else if (PITCH_KEY.equals(id)) {
			min = 500;
			max = 3000;
			major = 500;
		} else if (RANGE_KEY.equals(id)) {
			max = 500;
			major = 100;
		} else {
			min = 500;
			max = 3000;
			major = 500;
		}
		// Only volume has a ready label table. The others get a label on each major tick showing
		// the value divided by ten: pitch runs 500, 1000 … 3000, labelled 50, 100 … 300.
		if (labels == null) {
			labels = new Hashtable<Integer, JLabel>();
			for (int i = min; i <= max; i += major) {
				labels.put(i, new JLabel(String.valueOf(i / 10)));
			}
		}
		slider.setMinimum(min);
		slider.setMaximum(max);
		slider.setMajorTickSpacing(major);
		// This is a fifth of the major spacing, so volume's 25 gives minor ticks every 5, and
		// pitch's 500 gives them every 100.
		slider.setMinorTickSpacing(major / 5);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setLabelTable(labels);
		// The value is set after the new bounds, so the model does not clamp it against the
		// previous range.
		slider.setValue(getValue(id));
	}
}
