/*
 * Describes one MBROLA-backed voice: four tunable options with engine defaults, whether its
 * database is installed, and how each option's slider is drawn. Values kept here are integers that
 * SivoxPlayer scales when it builds engine options, and the static label tables match those
 * scales.
 */
package altavia.speech.audio.sivox;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

import altavia.speech.audio.AbstractSpeechVoice;
import altavia.speech.audio.ISpeechVoice;
import altavia.speech.gui.msgs.GuiMessages;

import t2s.util.ConfigFile;

class SivoxVoice extends AbstractSpeechVoice {

  /** all labels */
  private static final transient Dictionary<Integer, JLabel> LABELS =
      new Hashtable<Integer, JLabel>();

  /** labels of the frequency slider */
  private static final transient Dictionary<Integer, JLabel> FREQUENCY_LABELS =
      new Hashtable<Integer, JLabel>();
  static {
    // Pitch and time are held as tenths, so each label sits at ten times its shown value: "1.5"
    // goes at key 15.
    putLabel("0.0");
    putLabel("0.5");
    putLabel("1.0");
    putLabel("1.5");
    putLabel("2.0");
    putLabel("2.5");
    putLabel("3.0");

    // Adds labels 15k to 55k at keys 15000 to 55000 in steps of 5000. The two lines below add text
    // labels at 10000 and 42000, keys the loop does not use.
    for (int i = 15; i < 60; i += 5) {
      FREQUENCY_LABELS.put(i * 1000, new JLabel(i + "k"));
    }
    FREQUENCY_LABELS.put(10000, new JLabel(GuiMessages.getString("frequency.low")));
    FREQUENCY_LABELS.put(42000, new JLabel(GuiMessages.getString("frequency.high")));
  }

  /**
   * utility method to put a pitch label
   * @param value
   */
  private static void putLabel(final String value) {
    final float f = Float.parseFloat(value);
    // The int cast truncates, so labels must be exact tenths to land on their tick.
    LABELS.put(Integer.valueOf((int) (f * 10)), new JLabel(value));
  }

  protected SivoxVoice(SivoxPlayer sivoxPlayer, String id) {
    super(sivoxPlayer, id);
  }

  /**
   * Constructor with default options
   * @param id
   * @param pVolume
   * @param pPitch
   * @param pTime
   * @param pFrequency
   */
  public SivoxVoice(final SivoxPlayer sivoxPlayer, final String id, final ISpeechVoice.Option pVolume,
    final ISpeechVoice.Option pPitch, final ISpeechVoice.Option pTime, final ISpeechVoice.Option pFrequency) {
    this(sivoxPlayer, id);
    // uses sivox-ish defaults
    ISpeechVoice.Option option = pVolume;
    // A missing option becomes a disabled default: volume 100 percent, pitch and time 10 tenths,
    // frequency 20000. SivoxPlayer leaves disabled options out of the engine string.
    if (option == null) {
      option = new ISpeechVoice.Option(false, 100);
    }
    put("volume", option);

    option = pPitch;
    if (option == null) {
      option = new ISpeechVoice.Option(false, 10);
    }
    put("pitch", option);

    option = pTime;
    if (option == null) {
      option = new ISpeechVoice.Option(false, 10);
    }
    put("time", option);

    option = pFrequency;
    if (option == null) {
      option = new ISpeechVoice.Option(false, 20000);
    }
    put("frequency", option);
  }

  /**
   * Return the same as id.
   */
  @Override
  public String getName() {
    return getId();
  }

  @Override
  public boolean isEnabled() {
    boolean enabled = false;
    final String id = getId();
    // The voice is enabled only when its database exists at MBROLA_HOME/id/id; a null id is
    // disabled.
    if (id != null) {
      final File f =
          new File(ConfigFile.rechercher("MBROLA_HOME") + '/' + id, id);
      enabled = f.exists();
    }
    return enabled;
  }

  /**
   * Force to false, we are not sure to be the current voice, here.
   */
  @Override
  public boolean isCurrent() {
    return false; // until prooved current
    // I mean: never.
  }

  @Override
  public ISpeechVoice setCurrent() {
    // IGNORE
    return this;
  }

  @Override
  public void render(final String id, final JSlider slider) {
    Dictionary<Integer, JLabel> labelTable = null;
    int max = 0;
    // Volume runs 0 to 200 percent and frequency 10000 to 42000. Any other id, such as pitch or
    // time, runs 0 to 20 tenths.
    if ("volume".equals(id)) {
      // percent
      max = 200;
      labelTable = VOLUMES;
      slider.setMajorTickSpacing(25);
      slider.setMinorTickSpacing(5);
    } else if ("frequency".equals(id)) {
      max = 42000;
      labelTable = FREQUENCY_LABELS;
      slider.setMajorTickSpacing(10000);
      slider.setMinorTickSpacing(1000);
      slider.setMinimum(10000);
    } else {
      max = 20;
      labelTable = LABELS;
      slider.setMajorTickSpacing(10);
      slider.setMinorTickSpacing(1);
    }
    slider.setPaintLabels(true);
    slider.setPaintTicks(true);
    // Snapping limits values to multiples of the minor spacing: 5 for volume, 1000 for frequency,
    // 1 for tenths.
    slider.setSnapToTicks(true);
    slider.setMaximum(max);
    slider.setLabelTable(labelTable);
    // The value is set last, after range and labels, so JSlider clamps it against the new range
    // rather than the earlier one.
    slider.setValue(getValue(id));
  }

}
