/*
 * Drives the keyboard tabs of one program, started once for the whole class on a temporary
 * configuration directory. Each test selects a tab by its title, clicks a key found by its label,
 * then waits for the text area, the spoken log or the pictogram sentence to show the result. The
 * text area is emptied before every test, so each expected text starts from nothing, while the
 * window and its keyboards stay shared by all tests.
 */
package altavia.speech.keyboard;

import static altavia.speech.MainHarness.click;
import static altavia.speech.MainHarness.find;
import static altavia.speech.keyboard.KeyboardTabs.key;
import static altavia.speech.keyboard.KeyboardTabs.waitForText;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.keyboard.ui.KeyboardContainer;
import altavia.speech.sentences.picto.PictoWord;

/**
 * The computer, phone, sign and picture keyboards of a first start (layout european), in the
 * main window's keyboard tabs: a key is pressed as a user does, then the test finds what it
 * typed, spoke or added.
 */
class KeyboardsTest {

    /**
     * Static so that the one program started in start keeps a single configuration directory for
     * every test; the sign test expects keyboards/MAINS.ttf to be there after the start.
     */
    @TempDir
    static Path cfg;

    static KeyboardContainer keyboards;

    @BeforeAll
    static void start() throws Exception {
        // The predicate accepts any KeyboardContainer, so the first one found in the main window
        // serves every test.
        keyboards = find(MainHarness.start(cfg.toFile(), false), KeyboardContainer.class, k -> true);
    }

    @BeforeEach
    void clearText() throws Exception {
        KeyboardTabs.setText("");
    }

    static Component tab(String title) throws Exception {
        return KeyboardTabs.select(keyboards, title);
    }

    @Test
    void computerKeyboardTypesItsCharacterAndErases() throws Exception {
        Component azerty = tab(GuiMessages.getString("azerty.keyboard.label"));

        // Each click is followed by a wait for the whole text, so erase is checked to remove only
        // the last character: "az" goes back to "a".
        click(key(azerty, "a"));
        waitForText("a");
        click(key(azerty, "z"));
        waitForText("az");
        click(key(azerty, "erase"));
        waitForText("a");
    }

    @Test
    void aKeyTypedJustBeforeASpaceJoinsTheWordBeforeIt() throws Exception {
        Component azerty = tab(GuiMessages.getString("azerty.keyboard.label"));
        KeyboardTabs.setText("ab cd");
        // The caret is set on the event thread between "b" and the space of "ab cd", so the key
        // typed there must extend the word "ab" into "abx" and leave " cd" untouched.
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setCaretPosition(2);
            return null;
        });

        click(key(azerty, "x"));
        waitForText("abx cd");
    }

    @Test
    void phoneKeypadTypesALetterOfItsKeyAndDigits() throws Exception {
        Component phone = tab(GuiMessages.getString("phone.label"));

        // word prediction may put another letter of the key in place of the first
        click(key(phone, "def"));
        waitForText("[def]");
        // The digit key appends its digit after the letter, and erase then removes only that
        // digit.
        click(key(phone, "7"));
        waitForText("[def]7");
        click(key(phone, "erase"));
        waitForText("[def]");
    }

    @Test
    void signKeyboardIsDrawnWithTheSignFont() throws Exception {
        Component signs = tab(GuiMessages.getString("azerty.hand.sign"));
        // The expected font is loaded from the configuration's keyboards folder, and only font
        // names are compared, not size or style.
        Font mains = Font.createFont(Font.TRUETYPE_FONT, new File(cfg.toFile(), "keyboards/MAINS.ttf"));

        AbstractButton b = key(signs, "b");
        assertEquals(mains.getFontName(), b.getFont().getFontName());
        click(b);
        waitForText("b");
    }

    @Test
    void pictureKeyTypesAndSpeaksItsSentenceAndAddsItsPictogram() throws Exception {
        // Picture keyboards are selected by their title as it stands in the configuration, not by
        // a translated message.
        Component besoins = tab("besoins");

        click(key(besoins, "J'ai soif"));
        waitForText("J'ai soif");
        KeyboardTabs.waitForSpoken(cfg, "J'ai soif");
        // The result of find is unused: the test relies on it locating a PictoWord whose word is
        // the key's sentence.
        find(MainController.getController().getPicto().getPictoSentence(), PictoWord.class,
            p -> "J'ai soif".equals(p.getWord()));
    }
}
