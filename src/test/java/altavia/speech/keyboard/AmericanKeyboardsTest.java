/*
 * Saves a configuration holding only the american layout and starts the program from it. The test
 * then selects the qwerty tab, clicks the key whose action command is q, and waits for the text to
 * be q. Last it compares the sign keyboard's key font with the font read from
 * keyboards/GALLAUDET.TTF under the configuration directory.
 */
package altavia.speech.keyboard;

import static altavia.speech.MainHarness.click;
import static altavia.speech.MainHarness.find;
import static altavia.speech.keyboard.KeyboardTabs.key;
import static altavia.speech.keyboard.KeyboardTabs.select;
import static altavia.speech.keyboard.KeyboardTabs.waitForText;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.keyboard.ui.KeyboardContainer;

/**
 * A start whose saved configuration holds the american layout: the computer keyboard reads
 * qwerty.properties and the sign keyboard uses GALLAUDET.TTF.
 */
class AmericanKeyboardsTest {

    @TempDir
    Path cfg;

    @Test
    void americanLayoutHasTheQwertyAndGallaudetKeyboards() throws Exception {
        // a configuration that holds only the layout
        Preferences.userRoot().node("altavia").removeNode();
        // The layout lives under the keyboard/ui node.
        Preferences.userRoot().node("altavia/speech/keyboard/ui").put("layout", "american");
        // The whole altavia subtree is exported as .config.xml into cfg, the file the start reads.
        try (OutputStream out = Files.newOutputStream(cfg.resolve(".config.xml"))) {
            Preferences.userRoot().node("altavia").exportSubtree(out);
        }
        // The start's GUI is searched for its keyboard container.
        KeyboardContainer keyboards = find(MainHarness.start(cfg.toFile(), false), KeyboardContainer.class, k -> true);

        // the top left letter key of the qwerty file types q
        AbstractButton q = key(select(keyboards, GuiMessages.getString("qwerty.keyboard.label")), "q");
        // The key's label is upper case while its action command is lower case.
        assertEquals("Q", q.getText());
        click(q);
        // waitForText matches a regular expression against the whole text, so only a text of
        // exactly q passes.
        waitForText("q");

        AbstractButton sign = key(select(keyboards, GuiMessages.getString("qwerty.hand.sign")), "w");
        // The font file is read from the configuration directory, where it can only have come from
        // the start, since cfg held only .config.xml before.
        Font gallaudet = Font.createFont(Font.TRUETYPE_FONT, new File(cfg.toFile(), "keyboards/GALLAUDET.TTF"));
        // Compared by font name.
        assertEquals(gallaudet.getFontName(), sign.getFont().getFontName());
    }
}
