/*
 * Each test launches KeyboardTabDriver twice on the same preferences directory and the same cfg
 * directory. The first test selects a tab, quits, and reads back from a report run which tab is
 * selected at the next start. The second links two pseudo-terminals with socat and stores a serial
 * connection through a select run. A stay run is then left running while a reader thread notes the
 * time of each ping that arrives, and two pings must come more than a second apart.
 */
package altavia.speech.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /**
     * Waits at most 90 seconds; a run that does not end is killed and the test fails, before
     * exitValue could throw.
     */
    private int run(String... args) throws Exception {
        // The preferences directory under dir is the same for every run of a test, which carries
        // state from one run to the next.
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

        // The first run selects the tab and quits; its exit code must be 0.
        assertEquals(0, run("select", "besoins", "-cfg", cfg));
        // the tree keyboard's tab is the last one built, after the selection comes back
        assertEquals(0, run("report", "Maison", selected.toString(), "-cfg", cfg));

        // The report run wrote the selected title, so the selection made by the first run came
        // back at the second start.
        assertEquals("besoins", new String(Files.readAllBytes(selected), StandardCharsets.UTF_8));
    }

    @Test
    void theRestoredTreeKeyboardSendsItsPingOncePerPeriod() throws Exception {
        // a pseudo-terminal pair: the program's end, named for gnu.io's lock file in /var/lock,
        // and the device's, where the time of each ping is read
        Path port = dir.resolve("ttyK" + ProcessHandle.current().pid());
        Path device = dir.resolve("device");
        // socat creates the two linked terminals at the two paths.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device)
            .start();
        Process stay = null;
        try {
            // The links appear some time after socat starts.
            MainHarness.waitFor(() -> Files.exists(port) && Files.exists(device), "the pseudo-terminals");
            List<Long> pings = new CopyOnWriteArrayList<Long>();
            // Reads the device byte by byte and records the time whenever the text read so far
            // ends with a ping followed by a carriage return.
            Thread reader = new Thread(() -> {
                try (InputStream in = new FileInputStream(device.toFile())) {
                    StringBuilder read = new StringBuilder();
                    for (int c = in.read(); c >= 0; c = in.read()) {
                        read.append((char) c);
                        if (read.toString().endsWith("PING\r")) {
                            pings.add(System.currentTimeMillis());
                        }
                    }
                } catch (IOException e) {
                    // the pseudo-terminal is gone
                }
            });
            // A daemon thread, so the blocked read never keeps the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // Cleared in finally, so no later test sees the port.
            System.setProperty("gnu.io.rxtx.SerialPorts", port.toString());
            String cfg = Files.createDirectory(dir.resolve("cfg")).toString();
            // This run stores the port's connection and selects the tree keyboard's tab.
            assertEquals(0, run("select", "Maison", "-cfg", cfg));

            // Pings sent during the select run are dropped, so only the stay run's pings are
            // timed.
            pings.clear();
            // Not awaited: the program keeps running and is killed in finally.
            stay = MainHarness.launch(dir.resolve("prefs").toFile(), KeyboardTabDriver.class, "stay", "Maison", "-cfg", cfg);
            MainHarness.waitFor(() -> pings.size() >= 2, "two pings");
            // one timer: the second ping comes a period (3 s) after the first, not with it
            assertTrue(pings.get(1) - pings.get(0) > 1000, "pings at " + pings);
        } finally {
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            if (stay != null) {
                // The kill is awaited, so the process is gone before socat closes.
                stay.destroyForcibly().waitFor();
            }
            // Ending socat removes the terminals, which ends the reader's loop.
            socat.destroy();
        }
    }
}
