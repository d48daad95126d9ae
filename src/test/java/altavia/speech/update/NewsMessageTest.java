package altavia.speech.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.StandInFixture;
import standin.StandInServer;

/**
 * Under a French locale, a message feed item of the "fr" category shows its
 * button in the menu bar; the button opens the message, and its link opens
 * the browser: a stand-in "google-chrome" on the PATH of the program's JVM,
 * the first command BareBonesBrowserLaunch looks for once java.awt.Desktop
 * can't browse (the JVM gets empty XDG folders, so no desktop handler).
 */
class NewsMessageTest {

    @TempDir
    Path dir;

    private StandInServer server;

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void frenchMessageOpensAndItsLinkOpensTheBrowser() throws Exception {
        server = StandInFixture.start(dir.toFile());
        String title = "DonnerLaParole stable : nouvelles de la rentree";
        // The last argument puts the item in the fr category, which matches the child's French
        // locale; the HTML body holds the one link that FeedDriver follows.
        StandInFixture.feed(dir.toFile(), "donnerlaparole/messager", title, "http://www.example.org/news/1",
            "<p>Une nouvelle version arrive. <a href=\"http://www.example.org/news/1\">Lire la suite</a></p>", "fr");
        Path bin = Files.createDirectory(dir.resolve("bin"));
        Path opened = dir.resolve("opened");
        Path browser = bin.resolve("google-chrome");
        // The shell script overwrites opened with its first argument and the newline echo adds,
        // hence the trailing newline in the final assertion.
        Files.writeString(browser, "#!/bin/sh\necho \"$1\" > '" + opened + "'\n");
        // Without the execute bit, the command found on the PATH could not be run.
        browser.toFile().setExecutable(true);
        String xdg = Files.createDirectory(dir.resolve("xdg")).toString();

        Process user = StandInFixture.launch(Files.createDirectory(dir.resolve("prefs")).toFile(),
            Map.of("PATH", bin + File.pathSeparator + System.getenv("PATH"), "XDG_DATA_HOME", xdg,
                "XDG_DATA_DIRS", xdg, "XDG_CONFIG_HOME", xdg, "XDG_CONFIG_DIRS", xdg),
            List.of("-Duser.language=fr", "-Duser.country=FR"), FeedDriver.class, "message",
            Files.createDirectory(dir.resolve("cfg")).toString(), title);
        try {
            user.waitFor(120, TimeUnit.SECONDS);
            assertEquals(0, user.exitValue());
        } finally {
            // destroy in finally ends the child even when the wait timed out or the status was
            // wrong.
            user.destroy();
        }
        assertEquals("http://www.example.org/news/1\n", Files.readString(opened, StandardCharsets.UTF_8));
    }
}
