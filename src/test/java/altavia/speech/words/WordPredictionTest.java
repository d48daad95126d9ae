/*
 * Starts the GUI once for the whole class and runs ordered tests against it. Each test continues
 * the text the previous one left, so the expected text grows from "1 " to "1 yak xi ya". The
 * static helpers find components through MainHarness and read the prediction list's model;
 * DictionaryChoiceTest reuses loaded, press and words. Picked words are checked in the WordsView
 * preference node, where one pick counts 1, and speech is checked with Spoken.waitFor on the
 * configuration folder.
 */
package altavia.speech.words;

import static altavia.speech.MainHarness.click;
import static altavia.speech.MainHarness.find;
import static altavia.speech.MainHarness.onEdt;
import static altavia.speech.MainHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.Spoken;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.keyboard.ui.legacy.PhoneKeyboard;

/**
 * Word prediction in the main window, typing on the phone keyboard, with the default locale's
 * dictionary and a user file in the configuration's dictionaries folder. The steps follow one
 * another in the one start, on the one text.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WordPredictionTest {

    @TempDir
    static Path cfg;

    private static Gui gui;

    private static JList list;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(cfg.resolve("dictionaries"));
        // The wxyz words have falling frequencies, 300 down to 150, so their order in the list is
        // known; 1st carries no frequency.
        Files.write(cfg.resolve("dictionaries/mine.txt"),
            "1st\nwizard=300\nxi=250\nyak=200\nzebu=150\n".getBytes(StandardCharsets.ISO_8859_1));
        // a frequency written with a decimal comma: that file is skipped, the others still load
        Files.write(cfg.resolve("dictionaries/comma.txt"), "quokka=12,5\n".getBytes(StandardCharsets.ISO_8859_1));
        // The static @TempDir folder is injected before this method runs and is shared by every
        // test.
        gui = MainHarness.start(cfg.toFile(), false);
        list = loaded(gui);
    }

    /** Waits for the dictionary to load and returns the list of predicted words. */
    static JList loaded(Gui gui) throws Exception {
        JList words = find(gui, WordsView.class, v -> true).getJList();
        // The list counts as ready once it is enabled, so the helper polls that instead of
        // sleeping a fixed time.
        waitFor(() -> words.isEnabled(), "the dictionary to load");
        return words;
    }

    /** Presses the phone keyboard's key. */
    static void press(Gui gui, String key) throws Exception {
        // Keys are told apart by action command, which is the key's letters, such as "wxyz", or a
        // space.
        click(find(find(gui, PhoneKeyboard.class, k -> true), AbstractButton.class,
            b -> key.equals(b.getActionCommand())));
    }

    static List<String> words(JList list) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            words.add(list.getModel().getElementAt(i).toString());
        }
        return words;
    }

    private static boolean startsWith(String... first) {
        List<String> words = words(list);
        // The list must hold more words than the prefix, so a list of exactly these words fails;
        // for example, wizard, xi, yak, zebu, with matches the first four.
        return words.size() > first.length && words.subList(0, first.length).equals(Arrays.asList(first));
    }

    private static String text() throws Exception {
        // Read on the event thread, as the text area is a Swing component.
        return onEdt(() -> MainController.getController().getText().getText());
    }

    @Test
    @Order(1)
    void aSinglePredictionIsShown() throws Exception {
        // the list goes from no word to a single one, which must get its row
        press(gui, "1");
        // Key 1 must bring up exactly one word, 1st from mine.txt, so the list goes from empty to
        // one row.
        waitFor(() -> words(list).equals(Arrays.asList("1st")), "the one word 1st");
        Rectangle row = onEdt(() -> list.getCellBounds(0, 0));
        assertTrue(row != null && row.height > 0, "no room for the row: " + row);
        press(gui, " ");
        // The space ends the word as typed, "1", rather than inserting 1st.
        assertEquals("1 ", text());
    }

    @Test
    @Order(2)
    void typingShowsUserWordsByFrequencyAndAnFKeyPicksLearnsAndSpeaksOne() throws Exception {
        press(gui, "wxyz");
        // The user words lead in falling frequency, and the built-in dictionary's words follow
        // them in the same list.
        waitFor(() -> startsWith("wizard", "xi", "yak", "zebu"), "the words by frequency");
        assertTrue(words(list).contains("with"), "the built-in dictionary: " + words(list));
        // Starting at 1 compares each word with the one before it, so the whole list must be in
        // non-increasing frequency.
        for (int i = 1; i < list.getModel().getSize(); i++) {
            assertTrue(word(i - 1).getFrequency() >= word(i).getFrequency(), words(list).toString());
        }
        assertEquals("1 w", text());

        // F3 picks the third listed word, yak. It replaces the typed w, is followed by a space, is
        // spoken, and is counted once in the WordsView node.
        key(KeyEvent.VK_F3);
        Spoken.waitFor(cfg.toFile(), "yak");
        assertEquals("1 yak ", text());
        assertEquals(1, Preferences.userNodeForPackage(WordsView.class).getInt("yak", 0));

        press(gui, "wxyz");
        // After one pick, yak leads the list, ahead of wizard's 300.
        waitFor(() -> startsWith("yak", "wizard", "xi", "zebu"), "the learned word first");
        assertEquals("1 yak y", text());
    }

    @Test
    @Order(3)
    void spaceCompletesTheTypedKeysWithTheFirstWordOfTheirLength() throws Exception {
        press(gui, "ghi");
        // The keys wxyz and then ghi match wi and xi, so wizard and xi lead, and the text shows
        // the typed wi.
        waitFor(() -> startsWith("wizard", "xi"), "the words for the keys wxyz ghi");
        assertEquals("1 yak wi", text());
        press(gui, " ");
        // The space replaces wi with xi, the first listed word of two letters.
        assertEquals("1 yak xi ", text());
    }

    @Test
    @Order(4)
    void aClickPicksAWordWhichIsSpokenButNotInsertedWhenWordInputIsOff() throws Exception {
        press(gui, "wxyz");
        waitFor(() -> startsWith("yak", "wizard", "xi", "zebu"), "the words for the key wxyz");
        // With word.input off, a pick is spoken and counted but not inserted; the last line turns
        // it back on for the later tests.
        Preferences.userNodeForPackage(Gui.class).putBoolean("word.input", false);
        onEdt(() -> {
            // Row 3 is zebu, the fourth word once the wait above has passed.
            Rectangle row = list.getCellBounds(3, 3);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                // Press, release and click are dispatched at the row's middle, in the order a real
                // click produces them.
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    row.x + 5, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        Spoken.waitFor(cfg.toFile(), "zebu");
        // The text still ends with the typed y, so the picked zebu was not inserted.
        assertEquals("1 yak xi y", text());
        assertEquals(1, Preferences.userNodeForPackage(WordsView.class).getInt("zebu", 0));
        Preferences.userNodeForPackage(Gui.class).putBoolean("word.input", true);
    }

    @Test
    @Order(5)
    void echoSpeaksThePredictedNextCharacter() throws Exception {
        // With echo on, pressing a key speaks the character predicted to come next.
        Preferences.userNodeForPackage(KeyboardController.class).putBoolean("echo", true);
        press(gui, "abc");
        waitFor(() -> startsWith("yak"), "the words for the keys wxyz abc");
        assertEquals("1 yak xi ya", text());
        Properties names = new Properties();
        File file = new File(cfg.toFile(), "keyboards/characterPronounciation.properties");
        // Without the pronunciation file, the expected speech is the character itself, a.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                names.load(in);
            }
        }
        Spoken.waitFor(cfg.toFile(), names.getProperty("a", "a"));
    }

    private static Word word(int index) {
        return (Word) list.getModel().getElementAt(index);
    }

    private static void key(int code) throws Exception {
        onEdt(() -> {
            JTextArea area = MainController.getController().getText().getTextArea();
            // Only KEY_PRESSED with CHAR_UNDEFINED is sent, since a function key produces no typed
            // character.
            area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
                KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }
}
