/*
 * Launches MainDriver or Main in child JVMs through MainHarness.launch, each with its own
 * preference directory inside a per-test temporary folder. It then checks exit statuses and the
 * files left in the configuration directory.
 */
package altavia.speech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whole runs of the program, each in a JVM of its own.
 */
class MainRunsTest {

    @TempDir
    Path dir;

    private Process run(String prefs, String... args) throws Exception {
        return MainHarness.launch(dir.resolve(prefs).toFile(), MainDriver.class, args);
    }

    private static int waitFor(Process process) throws InterruptedException {
        // Fails if the child is still running after 90 seconds; exitValue is read only after it
        // has ended.
        assertTrue(process.waitFor(90, TimeUnit.SECONDS), "the program did not end");
        return process.exitValue();
    }

    @Test
    void decliningTheLicenceExits() throws Exception {
        File cfg = Files.createDirectory(dir.resolve("cfg")).toFile();

        // Declining the licence must end the program with status 255.
        assertEquals(255, waitFor(run("prefs", "decline", "-cfg", cfg.getPath())));
    }

    @Test
    void quitSavesThePreferencesAndTheNextStartRestoresThem() throws Exception {
        File cfg = Files.createDirectory(dir.resolve("cfg")).toFile();
        File saved = new File(cfg, ".config.xml");
        // First run: accept the licence, resize the window to 777 wide and quit; the width must
        // then be in .config.xml.
        assertEquals(0, waitFor(run("prefs1", "resize:777", "-cfg", cfg.getPath())));
        assertTrue(read(saved).contains(WIDTH), read(saved));

        // Another preference store, where only the configuration file holds the width and the
        // licence's acceptance; quitting at once saves the width the window came up with.
        assertEquals(0, waitFor(run("prefs2", "quit", "-cfg", cfg.getPath())));
        assertTrue(read(saved).contains(WIDTH), read(saved));
    }

    private static final String WIDTH = "<entry key=\"gui.width\" value=\"777\"/>";

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void secondStartOnTheSamePortBuildsNoWindow() throws Exception {
        File cfg = Files.createDirectory(dir.resolve("cfg")).toFile();
        // Port 0 gets a free port, and the open socket keeps it taken while the second program
        // tries it.
        try (ServerSocket first = new ServerSocket(0)) {
            Process second = MainHarness.launch(dir.resolve("prefs").toFile(), Main.class,
                "-cfg", cfg.getPath(), "-port", String.valueOf(first.getLocalPort()));

            // The second program still ends normally and logs that it could not open its socket,
            // in log.txt under the configuration directory.
            assertEquals(0, waitFor(second));
        }
        String log = read(new File(cfg, "log.txt"));
        assertTrue(log.contains("unable to open socket for port"), log);
    }
}
