/*
 * Runs SentencesDriver twice as separate processes that share one configuration directory and one
 * preferences folder. After the first run, sentences.xml must hold the sentences taken from the
 * preferences in the general folder and "Maison" with its sentence; after the second, shown.txt
 * must show "Maison" still chosen with that sentence listed.
 */
package altavia.speech.sentences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * Two runs of the program on one configuration, each in a JVM of its own (SentencesDriver).
 */
class SentencesRestartTest {

    @TempDir
    Path dir;

    @Test
    void firstStartMigratesPreferencesAndTheNextStartReadsSentencesAndChosenFolderBack() throws Exception {
        // cfg is made inside the temporary directory so prefs, passed to launch, sits beside it
        // and both runs share the two.
        File cfg = Files.createDirectory(dir.resolve("cfg")).toFile();
        run("first", cfg);
        Folder root;
        try (FileReader in = new FileReader(new File(cfg, "sentences.xml"))) {
            root = FolderDAOXML.getSingleton().read(Folder.class, in);
        }
        assertEquals(2, root.getFolders().size());
        assertEquals(GuiMessages.getString("folder.general"), root.getFolders().get(0).getName());
        // The list's toString is compared, which relies on each Sentence printing its value.
        assertEquals("[bonjour, merci]", root.getFolders().get(0).getSentences().toString());
        assertEquals("Maison", root.getFolders().get(1).getName());
        assertEquals("[il fait beau]", root.getFolders().get(1).getSentences().toString());

        // shown.txt holds the chosen folder's name first, then each listed sentence.
        run("second", cfg);
        assertEquals(List.of("Maison", "il fait beau"),
            Files.readAllLines(new File(cfg, "shown.txt").toPath(), StandardCharsets.UTF_8));
    }

    private void run(String action, File cfg) throws Exception {
        Process process = MainHarness.launch(dir.resolve("prefs").toFile(), SentencesDriver.class, action,
            "-cfg", cfg.getPath());
        // A process still running after 90 seconds fails here instead of hanging the build;
        // exitValue then requires a zero exit status.
        assertTrue(process.waitFor(90, TimeUnit.SECONDS), "the program did not end");
        assertEquals(0, process.exitValue());
    }
}
