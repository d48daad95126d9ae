/*
 * Runs Cleaner.main against a stored preference, then checks that it prints one line and removes
 * the altavia preference tree.
 */
package altavia.speech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class CleanerTest {

    @Test
    void removesTheAltaviaTreeAndSaysSo() throws Exception {
        Preferences stored = Preferences.userRoot().node("altavia/speech/words");
        stored.put("lang", "fr");
        // Flushed so the node exists in the backing store before Cleaner runs.
        stored.flush();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output. The original stream is restored in finally, even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Cleaner.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        assertEquals("removing altavia", printed.toString().trim());
        // the JVM writes the removal at exit; here the test writes it
        Preferences.userRoot().flush();
        assertFalse(Preferences.userRoot().nodeExists("altavia"));
    }
}
