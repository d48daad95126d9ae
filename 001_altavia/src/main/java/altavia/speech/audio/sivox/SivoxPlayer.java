/*
 * Plays text through a T2S engine and manages a fixed set of seven voices. Each voice is a
 * SivoxVoice wrapped in a PreferencesSpeechVoice and kept in insertion order. Choosing a voice
 * maps its position in that order to an engine voice number and turns its enabled settings into an
 * option string for the engine. start() resolves the current voice from preferences on a
 * background thread, falling back to fr4, then refreshes the GUI menu. The voice map is built
 * lazily on first use, under a lock on the SivoxVoice class.
 */
package altavia.speech.audio.sivox;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import altavia.speech.audio.ISpeechPlayer;
import altavia.speech.audio.ISpeechVoice;
import altavia.speech.audio.PreferencesSpeechVoice;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import t2s.T2S;

/**
 * A simple sivox player.
 */
public class SivoxPlayer implements ISpeechPlayer {

  /** Logger */
  private static final Log LOG = LogFactory.getLog(SivoxPlayer.class);

  /** wrapper */
  private final T2S player = new SIVOXDLP();
  /**
   * Built on the first getVoices() call; keys are voice ids, values are the preference wrappers.
   */
  private HashMap<String, ISpeechVoice> voicesSettings;
  /**
   * Set by setVoice(ISpeechVoice) and by the thread in start(); null until either runs.
   */
  private ISpeechVoice currentVoice;

  @Override
  public void play(final String message) {
    if (LOG.isInfoEnabled()) {
      LOG.info("playing \"" + message + "\" with SIVOX");
    }
    // The text must be set before playAll(), which speaks whatever text the engine holds.
    player.setTexte(message);
    player.playAll();
  }

  public void setOptions(final String options) {
    // A null string is ignored, so the engine keeps its previous options.
    if (options != null) {
      player.setOptions(options);
    }
  }

  public void setVoice(final int voice) {
    player.setVoix(voice);
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void dispose() {
    // nothing, yet
  }

  /**
   * Builds the engine option string from the enabled settings only, so voice must not be null.
   * Example: volume 100, pitch 19, time 8 give " -v 1.0 -f 1.9 -t 0.8". Frequency is passed
   * unscaled. With nothing enabled an empty string is passed on. The voice's place among
   * getVoiceIdentifiers() gives the engine voice number, VOIX_1 to VOIX_7.
   */
  @Override
  public void setVoice(final ISpeechVoice voice) {
    this.currentVoice = voice;
    // Worked example: fr1 is third in the map, so the engine gets voice 3. An id not in the map
    // gives indexOf -1, and so voice 0.
    setVoice(Arrays.asList(getVoiceIdentifiers()).indexOf(voice.getId()) + 1);
    // sivox tunes
    final StringBuilder opt = new StringBuilder();
    if (voice.isEnabled("volume.enabled")) {
      opt.append(" -v ");
      opt.append(voice.getValue("volume") / 100f);
    }
    if (voice.isEnabled("pitch.enabled")) {
      opt.append(" -f ");
      opt.append(voice.getValue("pitch") / 10f);
    }
    if (voice.isEnabled("time.enabled")) {
      opt.append(" -t ");
      opt.append(voice.getValue("time") / 10f);
    }
    if (voice.isEnabled("frequency.enabled")) {
      opt.append(" -l ");
      opt.append(voice.getValue("frequency"));
    }
    setOptions(opt.toString());
  }

  public ISpeechVoice getVoice(final String name) {
    ISpeechVoice speechVoice = null;
    Map<String, ISpeechVoice> voices = getVoices();
    if (voices.containsKey(name)) {
      speechVoice = voices.get(name);
    }
    return speechVoice;
  }

  /**
   * @return the speech voices
   */
  private Map<String, ISpeechVoice> getVoices() {
    // The null check and the build run under one lock, so two first callers cannot both fill the
    // map.
    synchronized (SivoxVoice.class) {
      if (voicesSettings == null) {
        voicesSettings = new LinkedHashMap<String, ISpeechVoice>(3);

        // Insertion order is the engine voice order: fr4, fr6, fr1, ca1, ca2, fr5 and fr7 become
        // voices 1 to 7.
        put(new SivoxVoice(this, "fr4", null, new ISpeechVoice.Option(19),
          new ISpeechVoice.Option(8), null)); // default
        // With no setting of their own, these get the disabled default of each.
        put(new SivoxVoice(this, "fr6", null, null, null, null));
        put(new SivoxVoice(this, "fr1", null, null, new ISpeechVoice.Option(9), null));

        put(new SivoxVoice(this, "ca1", null, null, null, null));
        put(new SivoxVoice(this, "ca2", null, null, null, null));

        put(new SivoxVoice(this, "fr5", new ISpeechVoice.Option(27), null,
          new ISpeechVoice.Option(8), null));
        put(new SivoxVoice(this, "fr7", new ISpeechVoice.Option(19), null,
          new ISpeechVoice.Option(9), null));

      }
    }
    return voicesSettings;
  }

  private ISpeechVoice put(final ISpeechVoice voice) {
    // The map stores the wrapper, not the raw SivoxVoice, which is why start() unwraps it with
    // getInner().
    final PreferencesSpeechVoice speechVoice = new PreferencesSpeechVoice(voice);
    voicesSettings.put(voice.getId(), speechVoice);
    return speechVoice;
  }

  public String[] getVoiceIdentifiers() {
    // getVoices() runs before the array size is read, so voicesSettings is already built at that
    // point.
    return getVoices().keySet().toArray(new String[voicesSettings.size()]);
  }

  @Override
  public boolean isCurrent(final String voiceName) {
    boolean current = false;
    LOG.debug("checking if " + voiceName + " is current");
    // Matching is by id only; with no current voice the answer is false.
    if (currentVoice != null) {
      current = currentVoice.getId().equals(voiceName);
    }
    return current;
  }

  @Override
  public void start() {
    // resolve the current voice in background, then refresh the menu
    new Thread() {
      @Override
      public void run() {
        currentVoice = PreferencesSpeechVoice.getCurrentVoice();
        // A preference that wraps a voice of another engine is dropped. A preference of any other
        // type is kept as it is.
        if (currentVoice instanceof PreferencesSpeechVoice) {
          final Object inner = ((PreferencesSpeechVoice) currentVoice).getInner();
          if (inner instanceof SivoxVoice) {
            LOG.trace("inner pref is sivox one");
          } else {
            currentVoice = null;
          }
        }
        // A missing or disabled voice is replaced by fr4, and that choice is stored back as the
        // current preference.
        if (currentVoice == null || !currentVoice.isEnabled()) {
          // use first one
          currentVoice = getVoice("fr4");
          new PreferencesSpeechVoice(currentVoice).setCurrent();
        }
        final Gui gui = MainController.getController().getGui();
        // Without a GUI the menu refresh is skipped.
        if (gui != null) {
          gui.getJJMenuBar().refresh();
        }
      }
    }.start();
  }

  @Override
  public void stop() {
    // do nothing.
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("SivoxPlayer [currentVoice=").append(currentVoice).append("]");
    return builder.toString();
  }

  public ISpeechVoice getCurrentVoice() {
    return currentVoice;
  }

}
