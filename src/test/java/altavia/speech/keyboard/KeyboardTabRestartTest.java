package altavia.speech.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;

/**
 * Two runs of the program, each in a JVM of its own, on the same preferences and configuration
 * directory.
 */
class KeyboardTabRestartTest {

    @TempDir
    Path dir;

    private int run(String... args) throws Exception {
        Process process = MainHarness.launch(dir.resolve("prefs").toFile(), KeyboardTabDriver.class, args);
        boolean ended = process.waitFor(90, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        assertTrue(ended, "the program did not end");
        return process.exitValue();
    }

    @Test
    void theSelectedKeyboardTabComesBackAtTheNextStart() throws Exception {
        String cfg = Files.createDirectory(dir.resolve("cfg")).toString();
        Path selected = dir.resolve("selected.txt");

        assertEquals(0, run("select", "besoins", "-cfg", cfg));
        // the tree keyboard's tab is the last one built, after the selection comes back
        assertEquals(0, run("report", "Maison", selected.toString(), "-cfg", cfg));

        assertEquals("besoins", new String(Files.readAllBytes(selected), StandardCharsets.UTF_8));
    }
}
