/*
 * Runs the program with the sivox engine on a temporary MBROLA_HOME and checks, through the
 * arguments mbrola receives, how the voice and the audio settings reach it. Setup builds that
 * folder and an edited copy of the shipped engine settings before the program starts. speak
 * returns the argument line recorded for each utterance. The tests share one program and its
 * stored preferences, so their order matters: each later one starts from what the earlier ones
 * left.
 */
package altavia.speech.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * Speaking with the sivox engine from the main window. The engine settings are
 * the shipped ones, but MBROLA_HOME is a folder holding every voice except fr4
 * and a script that records its arguments and runs the real mbrola.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SivoxSpeechTest {

    @TempDir
    static Path dir;

    private static Gui gui;

    @BeforeAll
    static void start() throws Exception {
        // fr4 is deliberately absent, which makes the default voice fall to the next installed
        // one.
        Path home = Files.createDirectory(dir.resolve("mbrola"));
        for (String voice : new String[] { "fr6", "fr1", "ca1", "ca2", "fr5", "fr7" }) {
            Files.createSymbolicLink(home.resolve(voice), Paths.get("/usr/share/mbrola", voice));
        }
        Path record = home.resolve("record");
        // The script records its arguments only after mbrola has run, and exits with mbrola's own
        // code, so the engine sees mbrola's real result.
        Files.write(record, ("#!/bin/sh\n/usr/bin/mbrola \"$@\"; code=$?\necho \"$@\" >> " + dir.resolve("args")
            + "\nexit $code\n").getBytes(StandardCharsets.UTF_8));
        record.toFile().setExecutable(true);
        Properties settings = new Properties();
        try (InputStream in = SivoxSpeechTest.class.getResourceAsStream("/t2s.properties")) {
            settings.load(in);
        }
        // Output goes to the temporary folder; the first test reads the wav as sivox.wav from
        // there.
        settings.setProperty("FICHIER_PHO_WAV", dir.resolve("sivox").toString());
        settings.setProperty("MBROLA_HOME", home + "/");
        // The executable name is resolved inside MBROLA_HOME, so the engine runs the recording
        // script instead of mbrola directly.
        settings.setProperty("EXE_LINUX", "record");
        File config = dir.resolve("t2s.properties").toFile();
        try (OutputStream out = new FileOutputStream(config)) {
            settings.store(out, null);
        }
        // The property must be set before the start, since the engine reads its settings from this
        // file.
        System.setProperty("t2s.config", config.getPath());
        gui = MainHarness.start(Files.createDirectory(dir.resolve("cfg")).toFile(), false);
    }

    /** Types the sentence, presses the speak button and gives the mbrola arguments. */
    private static String speak(String sentence) throws Exception {
        Path args = dir.resolve("args");
        // Lines recorded by earlier utterances are counted first, so the wait ends only on this
        // sentence's own line.
        int before = Files.exists(args) ? Files.readAllLines(args).size() : 0;
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(sentence);
            return null;
        });
        MainHarness.click(gui.getSpeakButton());
        MainHarness.waitFor(() -> {
            try {
                // A failed read becomes an unchecked exception, because the wait's condition
                // cannot throw checked ones.
                return Files.exists(args) && Files.readAllLines(args).size() > before;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "mbrola");
        List<String> lines = Files.readAllLines(args);
        // The last recorded line is this utterance's mbrola command line.
        return lines.get(lines.size() - 1);
    }

    /** With no voice chosen yet, the default is the first installed one: fr6, as fr4 is missing. */
    @Test
    @Order(1)
    void speaksAFrenchSentenceWithTheFirstInstalledVoiceIntoAWavWithSound() throws Exception {
        String args = speak("Bonjour, je m'appelle Marie.");

        // The voice database path inside the arguments shows which voice was chosen.
        assertTrue(args.contains(dir.resolve("mbrola/fr6/fr6").toString()), args);
        // 16-bit little-endian samples
        byte[] samples = AudioSystem.getAudioInputStream(dir.resolve("sivox.wav").toFile()).readAllBytes();
        int loud = 0;
        for (int i = 0; i + 1 < samples.length; i += 2) {
            // Two bytes make one sample: the high byte is shifted up and the low byte masked to
            // stay unsigned, and the cast to short restores the sign. Bytes 0x18 then 0xFC give
            // -1000, whose loudness is 1000.
            loud = Math.max(loud, Math.abs((short) ((samples[i + 1] << 8) | (samples[i] & 0xff))));
        }
        // A peak above 1000 means real sound, not a file of silence.
        assertTrue(loud > 1000, "loudest sample " + loud);
    }

    @Test
    @Order(2)
    void voiceFromTheMenuAndVolumeFromTheAudioDialogReachMbrolaAndAreKept() throws Exception {
        // the audio dialog's first opening resets the stored audio choices once
        MainHarness.click(gui.getAudioPreferencesMenuItem());
        AudioDialog dialog = MainHarness.waitForWindow(AudioDialog.class);
        // Confirming once gets the reset over with, so the choices made next are not wiped by it.
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText())));

        // The voice is chosen from the Voix menu before the dialog is reopened, so the volume
        // applies to fr1.
        MainHarness.click(MainHarness.find(gui.getJJMenuBar().getVoixMenu().getPopupMenu(), JMenuItem.class,
            i -> "voice.fr1".equals(i.getActionCommand())));
        MainHarness.click(gui.getAudioPreferencesMenuItem());
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> "volume".equals(b.getActionCommand())));
        JSlider volume = MainHarness.find(dialog, JSlider.class, s -> "volume".equals(s.getName()));
        MainHarness.onEdt(() -> {
            // The asserted arguments show the slider value scaled down: 150 becomes -v 1.5.
            volume.setValue(150);
            return null;
        });
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText())));
        String args = speak("Il fait beau.");

        // The -t 0.9 comes from fr1's own time setting, with the volume flag placed before it.
        assertTrue(args.startsWith("-v 1.5 -t 0.9 "), args);
        assertTrue(args.contains(dir.resolve("mbrola/fr1/fr1").toString()), args);
        Preferences audio = Preferences.userNodeForPackage(AudioController.class);
        // Both the current voice and fr1's enabled volume are stored, so a later session reads
        // them back.
        assertEquals("fr1", audio.get("voice.current", null));
        assertTrue(audio.node("fr1").getBoolean("volume.enabled", false));
        assertEquals(150, audio.node("fr1").getInt("volume", 0));
    }

    @Test
    @Order(3)
    void flagsSavedByAnEarlierSessionAreRead() throws Exception {
        // fr7 has volume 19 and time 9 enabled by default
        Preferences audio = Preferences.userNodeForPackage(AudioController.class);
        // These values are written straight into the preferences, as if an earlier session had
        // saved them.
        audio.put("voice.current", "fr7");
        audio.node("fr7").putBoolean("volume.enabled", false);
        audio.node("fr7").putBoolean("pitch.enabled", true);
        audio.node("fr7").putInt("pitch", 15);

        String args = speak("Au revoir.");

        // Pitch 15 becomes -f 1.5 and the default time 9 becomes -t 0.9. Disabling the volume
        // drops -v entirely.
        assertTrue(args.startsWith("-f 1.5 -t 0.9 "), args);
        assertFalse(args.contains("-v"), args);
        assertTrue(args.contains(dir.resolve("mbrola/fr7/fr7").toString()), args);
    }

    @Test
    @Order(4)
    void aVoiceWithNoSettingsOfItsOwnSpeaksAtItsDefaultDurationOnceTicked() throws Exception {
        // ca1 has no node of its own in the preferences yet.
        MainHarness.click(MainHarness.find(gui.getJJMenuBar().getVoixMenu().getPopupMenu(), JMenuItem.class,
            i -> "voice.ca1".equals(i.getActionCommand())));
        MainHarness.click(gui.getAudioPreferencesMenuItem());
        AudioDialog dialog = MainHarness.waitForWindow(AudioDialog.class);
        // Ticking the time flag with no stored value uses the voice's default, which the test
        // expects as -t 1.0.
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> "time".equals(b.getActionCommand())));
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText())));

        String args = speak("Bon dia.");

        assertTrue(args.startsWith("-t 1.0 "), args);
        assertTrue(args.contains(dir.resolve("mbrola/ca1/ca1").toString()), args);
    }
}
