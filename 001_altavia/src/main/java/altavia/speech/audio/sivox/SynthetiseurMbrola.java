/*
 * Runs the MBROLA executable on a phoneme file to write a wav file, then plays or loops that wav
 * through a JukeBox. Each object holds one base path: fichier plus ".pho" is the input and fichier
 * plus ".wav" is the output. play() and loop() synthesize and then build a new JukeBox, muet()
 * only synthesizes, and stop() halts the JukeBox last built. The executable, the MBROLA home and
 * the voice paths come from ConfigFile lookups.
 */
package altavia.speech.audio.sivox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import altavia.speech.gui.utils.Mac;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import t2s.son.JukeBox;
import t2s.util.ConfigFile;

public class SynthetiseurMbrola {

  /** wav suffix */
  private static final String WAV_SUFFIX = ".wav";

  /** pho suffix */
  private static final String PHO_SUFFIX = ".pho";

  /** Logger */
  private static final Log LOG = LogFactory.getLog(SynthetiseurMbrola.class);

   /** répertoire MBROLA. */
   protected static final String MBROLAHOME = ConfigFile.rechercher("MBROLA_HOME");

   /** voies disponibles sous MBROLA. 1 à 7 */
   protected static final String VOIX1=ConfigFile.rechercher("VOIX_1");
   protected static final String VOIX2=ConfigFile.rechercher("VOIX_2");
   protected static final String VOIX3=ConfigFile.rechercher("VOIX_3");
   protected static final String VOIX4=ConfigFile.rechercher("VOIX_4");
   protected static final String VOIX5=ConfigFile.rechercher("VOIX_5");
   protected static final String VOIX6=ConfigFile.rechercher("VOIX_6");
   protected static final String VOIX7=ConfigFile.rechercher("VOIX_7");

  /** platform executable. */
  private String exe;

   /** voix active. */
   private final String voix;

   /** JukeBox audio du synthétiseur. */
   private JukeBox jb;

   /** répertoire MBROLA. */
   private final String home;

   /** fichier son à lire. */
   private final String fichier;

   /** options. */
   private final String options;

   /** prevent from commmand parsing issues. */
   private static final String ARGUMENT_SHIELD = "\"";

   /**
    * The executable is chosen per platform. home is joined to it and to voix by plain
    * concatenation, so any separator must already be part of those strings.
    */
   public SynthetiseurMbrola(String home, String voix, File fichier, String options) {
    if (Mac.isWindows()) {
      exe = ConfigFile.rechercher("EXE_WINDOWS");
    } else if (Mac.isMacOSX()) {
      exe = ConfigFile.rechercher("EXE_OSX");
    } else {
      exe = ConfigFile.rechercher("EXE_LINUX");
    }
    this.home = home;
       this.voix=voix;
       this.fichier=fichier.toString();
       this.options = options;
   }

   public SynthetiseurMbrola(String voix, File fichier) {
     this(MBROLAHOME, voix, fichier, null);
   }

   public SynthetiseurMbrola(String voix, File fichier, String options) {
     this(MBROLAHOME, voix, fichier, options);
   }
   /**
    * Uses VOIX_1, the first configured voice, with no options.
    */
   public SynthetiseurMbrola(File fichier) {
     this(VOIX1, fichier);
   }

   public final void play(){
    prepare();
     jb.playSound();
   }

  private void prepare() {
    // A failed run is only logged, so the JukeBox is still built on the wav path and plays
    // whatever file is there.
    prepare("play");
     StringBuilder buffer = new StringBuilder();
     buffer.append(fichier);
     buffer.append(WAV_SUFFIX);
     jb = new JukeBox(buffer.toString());
  }

  public final void loop(){
    prepare();
    jb.loopSound();
   }

   public final void muet(){
    prepare("muet");
   }

  private void prepare(final String msg) {
    final Runtime r = Runtime.getRuntime();
    try {
      Process phoProcess = null;

      // On Windows the whole command is one string, with the pho and wav paths quoted so spaces in
      // them stay within one argument.
      if (Mac.isWindows()) {

        final StringBuilder buf =
            new StringBuilder(home);
        // exe
        buf.append(exe);
         // options, if any
        if (options != null) {
          buf.append(" ").append(options);
        }
        // second argument
        buf.append(" ").append(home).append(voix);
         // third argument
        buf.append(" ").append(ARGUMENT_SHIELD).append(fichier)
            .append(PHO_SUFFIX).append(ARGUMENT_SHIELD);
         // fourth argument
        buf.append(" ").append(ARGUMENT_SHIELD).append(fichier)
            .append(WAV_SUFFIX).append(ARGUMENT_SHIELD);

        final String cmd = buf.toString();
        LOG.info(cmd);

        phoProcess = r.exec(cmd);
      } else {
        // On other platforms each argument is its own array entry, so no quoting is needed.
        final List<String> cmdlist = new ArrayList<String>();
        cmdlist.add(home + exe);

        if (options != null) {
          // Worked example: " -v 1.0 -f 1.9" splits into "", "-v", "1.0", "-f", "1.9"; the empty
          // token from the leading space is skipped.
          final String[] opts = options.split(" ");
          for (int i = 0; i < opts.length; i++) {
            if (!"".equals(opts[i])) {
              cmdlist.add(opts[i]);
            }
          }
        }

        cmdlist.add(home + voix);
        cmdlist.add(fichier + PHO_SUFFIX);
        cmdlist.add(fichier + WAV_SUFFIX);
        phoProcess =
            r.exec(cmdlist.toArray(new String[cmdlist.size()]));
      }
      boolean process_terminated = false;
      int cr = -1;
      // exitValue() throws IllegalThreadStateException while the process runs, so the loop polls
      // every 10 ms until it returns a code.
      while (!process_terminated) {
        try {
          // wait a bit
          Thread.sleep(10);
          cr = phoProcess.exitValue();
          process_terminated = true;
        } catch (final IllegalThreadStateException itse) {
          // Process hasn't terminated yet
          System.err.println("no encoding, continue on the same");
        }
      } // end while

      // On a non-zero exit the whole error stream is read to its end and logged as one message.
      if (cr != 0) {
        LOG.error("error " + cr + " - ");
        final InputStream err = phoProcess.getErrorStream();
        final byte[] buffer = new byte[4096];
        final ByteArrayOutputStream baos =
            new ByteArrayOutputStream();
        int len = err.read(buffer);
        while (len != -1) {
          baos.write(buffer, 0, len);
          len = err.read(buffer);
        }
        LOG.error(baos.toString());
      }

    } catch (final Exception e) {
      LOG.error("SynthetiseurMbrola: " + msg + " erreur!", e);
    }

  }

  /**
   * arrête le jukebox, s'il existe.
   */
  public final void stop() {
    // jb is null until play() or loop() has run; muet() never sets it.
    if (jb != null) {
      jb.stop();
    }
  }

}
