/*
 * Stand-in for the t2s library's text-to-speech front end, which no registry
 * serves: only the members the program calls. It does the library's part,
 * French text to an MBROLA phoneme file, by handing on to espeak-ng with the
 * MBROLA voice of the chosen VOIX_n setting. The .pho file is
 * FICHIER_PHO_WAV + ".pho".
 */
package t2s;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import t2s.util.ConfigFile;

public class T2S {

    private static final Log LOG = LogFactory.getLog(T2S.class);

    /** the text to speak */
    protected String texte = "";

    /** the MBROLA options */
    protected String options;

    /** the voice, from 1 to 7 */
    protected int voix = 1;

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setVoix(int voix) {
        this.voix = voix;
    }

    /**
     * Writes the phonemes of the text to the .pho file.
     */
    public void playAll() {
        String voice = new File(ConfigFile.rechercher("VOIX_" + voix)).getName();
        File pho = new File(ConfigFile.rechercher("FICHIER_PHO_WAV") + ".pho");
        ProcessBuilder builder = new ProcessBuilder("espeak-ng", "-q", "--pho", "-v", "mb-" + voice);
        builder.redirectOutput(pho);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            Process process = builder.start();
            OutputStream in = process.getOutputStream();
            in.write(texte.getBytes(StandardCharsets.UTF_8));
            in.close();
            int code = process.waitFor();
            if (code != 0) {
                LOG.error("espeak-ng ended with " + code);
            }
        } catch (IOException e) {
            LOG.error("unable to run espeak-ng", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
