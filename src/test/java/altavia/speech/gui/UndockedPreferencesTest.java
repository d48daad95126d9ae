/*
 * Starts the program on a configuration that an earlier run left undocked and that holds a click
 * tempo of 600000. It then opens the preferences dialog and shows the general card. Clicking the
 * pictos choice must store false under gui.sentences.stored. The reset button, found by its
 * localized text, must then remove the stored tempo.
 */
package altavia.speech.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

/**
 * The general card in a start whose parts are in windows of their own, as an earlier run left
 * them: the choice of sentences is stored, and the reset button clears the buttons' settings.
 */
class UndockedPreferencesTest {

    @TempDir
    static Path cfg;

    @Test
    void sentencesChoiceAndResetInAnUndockedStart() throws Exception {
        GuiSteps.pointTo(null);
        GuiSteps.storeForStart(cfg.toFile(), () -> {
            // Docked set to false gives the start whose parts are in windows of their own.
            Preferences.userNodeForPackage(Gui.class).putBoolean("gui.docked", false);
            // A value that no default has, so the reset can be seen to act on it.
            Preferences.userNodeForPackage(AbstractHandiMouseListener.class).putInt("tempo.click", 600000);
        });
        Gui gui = MainHarness.start(cfg.toFile(), false);
        // Queued on the event thread, because the dialog is modal and doClick returns only when it
        // closes; the test goes on and waits for the window instead.
        SwingUtilities.invokeLater(() -> gui.getPreferencesMenuItem().doClick());
        ConfigurationDialog dialog = MainHarness.waitForWindow(ConfigurationDialog.class);
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> "general".equals(b.getActionCommand())));

        MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> "pictos".equals(b.getActionCommand())));
        // The default passed is true, so reading false proves that false was stored.
        assertFalse(Preferences.userNodeForPackage(Gui.class).getBoolean("gui.sentences.stored", true));

        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("prefs.default").equals(b.getText())));
        // -1 comes back only when no value is stored, so the reset removed the key rather than
        // writing some other number.
        assertEquals(-1, Preferences.userNodeForPackage(AbstractHandiMouseListener.class).getInt("tempo.click", -1));
    }
}
