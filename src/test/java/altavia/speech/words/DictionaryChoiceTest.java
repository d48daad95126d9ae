/*
 * Writes the language and size choices to the WordsLoader preference node, exports that node's
 * subtree as the configuration's .config.xml, and starts the GUI on that folder. Pressing the
 * phone key ghi must then offer French words from the big dictionary and no English one.
 */
package altavia.speech.words;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;

/**
 * The dictionary language and size chosen in an earlier run, restored at start from the saved
 * configuration, pick the built-in dictionaries that load.
 */
class DictionaryChoiceTest {

    @TempDir
    Path cfg;

    @Test
    void theChosenLanguageLoadsWithItsBigDictionary() throws Exception {
        // Removing the whole altavia node clears choices left by other tests, so the exported
        // subtree holds only the two keys set below.
        Preferences.userRoot().node("altavia").removeNode();
        Preferences words = Preferences.userNodeForPackage(WordsLoader.class);
        words.put("lang", "fr");
        words.putBoolean("dict.big", true);
        try (OutputStream out = Files.newOutputStream(cfg.resolve(".config.xml"))) {
            words.exportSubtree(out);
        }

        Gui gui = MainHarness.start(cfg.toFile(), false);
        JList list = WordPredictionTest.loaded(gui);
        WordPredictionTest.press(gui, "ghi");

        MainHarness.waitFor(() -> WordPredictionTest.words(list).containsAll(Arrays.asList("hier", "h\u00e9risson")),
            "the French words");
        // The message shows the whole list if an English word got in.
        assertFalse(WordPredictionTest.words(list).contains("hello"), WordPredictionTest.words(list).toString());
    }
}
