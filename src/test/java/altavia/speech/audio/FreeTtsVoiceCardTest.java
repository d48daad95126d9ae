/*
 * Drives the Preferences dialog to choose FreeTTS as the speech player, then speaks through it and
 * checks the wav file FreeTTS writes. The tests share one started program in static state and run
 * in a fixed order. The second test casts the player to JSapiPlayer, which holds only after the
 * first has switched to FreeTTS.
 */
package altavia.speech.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.speech.synthesis.Synthesizer;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.audio.jsapi.JSapiPlayer;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * Choosing FreeTTS in the voice card of the Preferences, then speaking with
 * it. The surefire settings give FreeTTS its voices and have it write each
 * utterance to a wav named after com.sun.speech.freetts.AudioPlayer.baseName.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FreeTtsVoiceCardTest {

    @TempDir
    static Path dir;

    private static Gui gui;

    /**
     * FreeTTS numbers the files it writes after the base name; the test reads only the first,
     * ending in 0.wav.
     */
    private static final File WAV = new File(System.getProperty("com.sun.speech.freetts.AudioPlayer.baseName") + "0.wav");

    @BeforeAll
    static void start() throws Exception {
        // Removing an earlier run's wav keeps an old file from passing the second test.
        WAV.delete();
        gui = MainHarness.start(dir.toFile(), false);
    }

    @Test
    @Order(1)
    void choosingFreettsInTheVoiceCardSwitchesThePlayerAndStoresIt() throws Exception {
        AudioController audio = MainController.getController().getAudio();
        // the Preferences dialog is modal: its button is pressed without waiting
        SwingUtilities.invokeLater(() -> gui.getPreferencesMenuItem().doClick());
        ConfigurationDialog prefs = MainHarness.waitForWindow(ConfigurationDialog.class);
        // The voice card is selected first, so the FreeTTS button exists in the dialog when it is
        // searched for.
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class, b -> "voice".equals(b.getActionCommand())));
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class,
            b -> AudioController.FREETTS.equals(b.getActionCommand())));

        // The switch must happen on the click itself, before OK, and the choice is already written
        // to the preferences under PLAYER_STORED.
        assertSame(audio.getFreettsPlayer(), audio.getPlayer());
        assertEquals(AudioController.FREETTS,
            Preferences.userNodeForPackage(AudioController.class).get(AudioController.PLAYER_STORED, null));
        // Pressing OK closes the modal dialog, so later tests start with only the main window.
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText())));
    }

    @Test
    @Order(2)
    void freettsSpeaksASentenceIntoAWav() throws Exception {
        // The cast relies on the first test having made FreeTTS the current player.
        JSapiPlayer player = (JSapiPlayer) MainController.getController().getAudio().getPlayer();
        // the player holds its synthesizer before allocating it, which a busy machine makes slow
        MainHarness.waitFor(() -> player.getSynthesizer() != null
            && player.getSynthesizer().testEngineState(Synthesizer.ALLOCATED), "the FreeTTS synthesizer");
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText("Hello, my name is Kevin.");
            return null;
        });
        MainHarness.click(gui.getSpeakButton());

        // The wait ends only once the wav holds more than one second of sound.
        MainHarness.waitFor(() -> seconds() > 1, "a second of speech in " + WAV);
    }

    private static float seconds() {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(WAV)) {
            // Length in seconds is frames divided by frame rate: 22050 frames at 22050 Hz is
            // exactly 1.0, which is not yet enough. A missing or half-written file reads as 0, so
            // the wait keeps polling.
            return in.getFrameLength() / in.getFormat().getFrameRate();
        } catch (Exception e) {
            return 0;
        }
    }
}
