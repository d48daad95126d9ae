/*
 * Extends the T2S play step. After the inherited playAll returns, it looks up the voice configured
 * for the inherited voix field. It then runs SynthetiseurMbrola on the file named by
 * FICHIER_PHO_WAV, with the inherited options.
 */
package altavia.speech.audio.sivox;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import t2s.T2S;
import t2s.util.ConfigFile;

/**
 * Joins T2S, which writes the phonemes of the text, to SynthetiseurMbrola,
 * which makes and plays the sound with the chosen voice and options.
 */
class SIVOXDLP extends T2S {

  /** Logger */
  private static final Log LOG = LogFactory.getLog(SIVOXDLP.class);

  @Override
  public void playAll() {
    super.playAll();
    final String voice = ConfigFile.rechercher("VOIX_" + voix);
    if (LOG.isDebugEnabled()) {
      LOG.debug("mbrola " + voice + " with options \"" + options + "\"");
    }
    new SynthetiseurMbrola(voice, new File(ConfigFile.rechercher("FICHIER_PHO_WAV")), options).play();
  }
}
