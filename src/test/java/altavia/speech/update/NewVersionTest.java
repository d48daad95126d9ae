package altavia.speech.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.StandInFixture;
import altavia.speech.gui.Gui;
import altavia.speech.gui.config.PreferencesCards;
import altavia.speech.gui.msgs.GuiMessages;
import standin.StandInServer;

/**
 * A release feed item of another version shows in the menu bar; once the
 * misc card says "in a window", the next start shows it as a dialog, and
 * after "inform me next time" is unchecked the start after that does not.
 * Unchecked, a later version's dialog closes with the window's control too.
 */
class NewVersionTest {

    @TempDir
    Path dir;

    private StandInServer server;

    /**
     * The child JVM still running, if any, so that the tear-down can end it when an assertion
     * fails partway.
     */
    private Process next;

    @AfterEach
    void stop() throws InterruptedException {
        if (next != null) {
            next.destroy();
            // Waiting for the process to end means it is no longer running when the server is
            // stopped below.
            next.waitFor(60, TimeUnit.SECONDS);
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void noticeInTheMenuThenInADialogUntilDeclined() throws Exception {
        server = StandInFixture.start(dir.toFile());
        // The feed names version 2.0 while the running program is 1.0, which is why the tooltip
        // below is looked up with 1.0 and 2.0.
        StandInFixture.feed(dir.toFile(), "donnerlaparole/distribution", "DonnerLaParole stable 2.0",
            "http://www.example.org/2.0", "");
        Gui gui = MainHarness.start(Files.createDirectory(dir.resolve("cfg")).toFile(), false);

        JLabel notice = MainHarness.find(gui.getJJMenuBar(), JLabel.class,
            l -> GuiMessages.getString("new.version", "1.0", "2.0").equals(l.getToolTipText()));
        assertEquals(GuiMessages.getString("new.version.title"), notice.getText());

        PreferencesCards.choose(gui, "misc", GuiMessages.getString("new.version.popup"));
        // The child JVMs are given this same preferences root, so they see the popup choice just
        // made on the misc card.
        File prefs = new File(System.getProperty("java.util.prefs.userRoot"));
        Process popup = StandInFixture.launch(prefs, Map.of(), List.of(), FeedDriver.class, "popup", "-cfg",
            Files.createDirectory(dir.resolve("cfg2")).toString());
        // exitValue throws if the process has not ended, so a timeout shows up as an exception
        // rather than as a wrong status.
        popup.waitFor(90, TimeUnit.SECONDS);
        assertEquals(0, popup.exitValue());

        File cfg3 = Files.createDirectory(dir.resolve("cfg3")).toFile();
        next = MainHarness.launch(prefs, Main.class, "-cfg", cfg3.getPath());
        File log = new File(cfg3, "log.txt");
        // The skipped dialog leaves no window to find, so the test polls the log for its line;
        // read yields an empty string until the file exists.
        MainHarness.waitFor(() -> read(log).contains("user selected not to show the notification dialog"),
            "the next start to skip the dialog");
        // This start is ended here, before next is reused for the last start.
        next.destroy();
        next.waitFor(60, TimeUnit.SECONDS);

        // a later version's dialog, unchecked, closes with the window's control
        StandInFixture.feed(dir.toFile(), "donnerlaparole/distribution", "DonnerLaParole stable 3.0",
            "http://www.example.org/3.0", "");
        // Version 3.0 is newer than the one declined, so its dialog shows again, and FeedDriver
        // closes it with the window's control.
        next = StandInFixture.launch(prefs, Map.of(), List.of(), FeedDriver.class, "popup-close", "-cfg",
            Files.createDirectory(dir.resolve("cfg4")).toString());
        next.waitFor(90, TimeUnit.SECONDS);
        assertEquals(0, next.exitValue());
    }

    /**
     * Any IOException, such as the file not existing yet, yields an empty string, so a polling
     * caller simply tries again.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
