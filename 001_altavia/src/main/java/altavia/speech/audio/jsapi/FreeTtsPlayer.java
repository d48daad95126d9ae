/*
 * Supplies the FreeTTS engine to the JSAPI player. One engine central, built lazily and shared by
 * all instances, is used both to list synthesizers and to create one for a voice. Modes named
 * "time" are filtered out.
 */
package altavia.speech.audio.jsapi;

import com.sun.speech.freetts.jsapi.FreeTTSEngineCentral;

import javax.speech.EngineCentral;
import javax.speech.EngineException;
import javax.speech.EngineList;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FreeTtsPlayer extends JSapiPlayer {
	private static EngineCentral central;
	private static final Log LOG = LogFactory.getLog(FreeTtsPlayer.class);

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FreeTtsPlayer [currentVoice=").append(getCurrentVoice()).append("]");
		return builder.toString();
	}

	private static EngineCentral getCentral() {
		// If construction throws, the error is logged and null is returned; central stays null, so
		// the next call tries again.
		if (central == null) {
			try {
				central = new FreeTTSEngineCentral();
			} catch (Exception e) {
				LOG.error("unable to create free tts synthesizer", e);
			}
		}
		return central;
	}

	@Override
	protected final Synthesizer createInnerSynthesizer(final JSapiVoice voice) throws EngineException {
		LOG.trace("creating synthesizer from FreeTTS");
		SynthesizerModeDesc mode = null;
		return createInnerSynthesizer(getCentral(), voice);
	}

	@Override
	protected final EngineList getSynthesizers() {
		return getSynthesizers(getCentral());
	}

	@Override
	protected final boolean accept(final SynthesizerModeDesc desc) {
		// Any mode whose name is not exactly "time" is accepted, including one with a null name.
		return !"time".equals(desc.getModeName());
	}
}
