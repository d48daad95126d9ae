/*
 * Counts the lines in a configuration folder's log.txt that mark a text handed to speech. The
 * waits poll that count through MainHarness.waitFor until it reaches the wanted number. The
 * two-argument form waits for a single occurrence.
 */
package altavia.speech;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the program sent to speech, read from its log: AudioController speaks each text on a
 * thread of its own, named "Audio player of : " and the text, whose first line in the log says
 * which voice it sets. That holds whatever the speech engine then does.
 */
public final class Spoken {

    private Spoken() {
    }

    /**
     * Waits until the text has been sent to speech the given number of times.
     */
    public static void waitFor(File cfg, String text, int times) throws Exception {
        // The closing bracket after the text keeps a longer text from matching: waiting for "Bon"
        // never counts the lines of "Bonjour". The logger name ties the line to AudioController's
        // voice setting.
        final String line = "[Audio player of : " + text + "] altavia.speech.audio.AudioController - setting voice";
        MainHarness.waitFor(() -> count(new File(cfg, "log.txt"), line) >= times, "speech of \"" + text + "\"");
    }

    public static void waitFor(File cfg, String text) throws Exception {
        waitFor(cfg, text, 1);
    }

    private static int count(File log, String line) {
        String text;
        try {
            text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A log that is missing or unreadable counts as zero, so the wait keeps polling
            // instead of failing.
            return 0;
        }
        int count = 0;
        // Each search restarts one character after the last hit, so every occurrence is counted: a
        // text spoken three times gives 3.
        for (int at = text.indexOf(line); at >= 0; at = text.indexOf(line, at + 1)) {
            count++;
        }
        return count;
    }
}
