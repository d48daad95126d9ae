/*
 * Builds a configuration with one picture keyboard of three keys sharing a blank image, plus a
 * saved preference choosing the pictogram sentence, then starts the program on it. Clicking a key
 * must type and speak its word and add it to the PictoSentence. Clicking a word speaks it again,
 * its button removes it, and the talk button speaks the remaining words together. Spoken.waitFor
 * checks speech, text() the text area, and words() the PictoWords in component order.
 */
package altavia.speech.sentences.picto;

import static altavia.speech.MainHarness.click;
import static altavia.speech.MainHarness.find;
import static altavia.speech.MainHarness.onEdt;
import static altavia.speech.MainHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.Spoken;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.keyboard.ui.KeyboardContainer;

/**
 * The pictogram sentence, built from a picture keyboard of the configuration's keyboards folder.
 */
class PictoSentenceTest {

    @TempDir
    Path cfg;

    @Test
    void pictureKeysBuildASentenceSpokenWordByWordOrWhole() throws Exception {
        Path keyboards = Files.createDirectories(cfg.resolve("keyboards"));
        // A 32 by 32 ARGB image whose pixels are all left transparent, so every key has an image
        // file to load.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png",
            keyboards.resolve("blank.png").toFile());
        // Each entry names the image, then the word after a space; the words become the keys'
        // action commands, by which the loop below finds them. ISO-8859-1 is the encoding
        // Properties.load uses for streams.
        Files.write(keyboards.resolve("keyboard-pictotest.properties"),
            "1-1=blank.png I\n2-1=blank.png want\n3-1=blank.png water\n".getBytes(StandardCharsets.ISO_8859_1));
        // the pictogram sentence chosen over the stored sentences in an earlier run
        Preferences.userRoot().node("altavia").removeNode();
        // Stored under Gui's package node, exported and written to .config.xml in the
        // configuration directory; removing the altavia node first leaves gui.sentences.stored as
        // the only value exported.
        Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        prefs.putBoolean("gui.sentences.stored", false);
        try (OutputStream out = Files.newOutputStream(cfg.resolve(".config.xml"))) {
            prefs.exportSubtree(out);
        }
        Gui gui = MainHarness.start(cfg.toFile(), false);
        File dir = cfg.toFile();
        PictoSentence sentence = MainController.getController().getPicto().getPictoSentence();
        // The pictogram sentence must be showing, not the stored sentences, before any key is
        // clicked.
        waitFor(() -> sentence.isShowing(), "the pictogram sentence");

        KeyboardContainer tabs = find(gui, KeyboardContainer.class, k -> true);
        // The tab title expected is the part of the file name between "keyboard-" and
        // ".properties".
        waitFor(() -> tabs.indexOfTab("pictotest") >= 0, "the picture keyboard");
        // Selected and fetched on the event thread in one step, so the returned component is the
        // tab just selected.
        Container pictos = onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("pictotest"));
            return (Container) tabs.getSelectedComponent();
        });
        for (String key : new String[] { "I", "want", "water" }) {
            click(find(pictos, AbstractButton.class, b -> key.equals(b.getActionCommand())));
            Spoken.waitFor(dir, key);
            assertEquals(key, text());
        }
        assertEquals(Arrays.asList("I", "want", "water"), words(sentence));

        // A synthetic MOUSE_CLICKED on the word's label must speak "want" a second time and put it
        // alone in the text.
        mouse(find(word(sentence, "want"), JLabel.class, l -> true), MouseEvent.MOUSE_CLICKED);
        Spoken.waitFor(dir, "want", 2);
        assertEquals("want", text());

        PictoWord first = word(sentence, "I");
        // The pointer is made to enter the word before its JButton is clicked, and the click must
        // remove "I" only.
        mouse(find(first, JLabel.class, l -> true), MouseEvent.MOUSE_ENTERED);
        click(find(first, JButton.class, b -> true));
        assertEquals(Arrays.asList("want", "water"), words(sentence));

        // The talk button is found by its tooltip; it must speak "want water", and the text then
        // ends with a space.
        click(find(sentence, AbstractButton.class, b -> GuiMessages.getString("talk.tooltip").equals(b.getToolTipText())));
        Spoken.waitFor(dir, "want water");
        assertEquals("want water ", text());
    }

    private static String text() throws Exception {
        return onEdt(() -> MainController.getController().getText().getText());
    }

    private static List<String> words(PictoSentence sentence) throws Exception {
        return onEdt(() -> pictoWords(sentence).stream().map(PictoWord::getWord).collect(Collectors.toList()));
    }

    private static PictoWord word(PictoSentence sentence, String word) throws Exception {
        return find(sentence, PictoWord.class, w -> word.equals(w.getWord()));
    }

    /**
     * Depth-first in component order, collecting every PictoWord, whereas find returns a single
     * match.
     */
    private static List<PictoWord> pictoWords(Container root) {
        List<PictoWord> found = new ArrayList<PictoWord>();
        for (Component c : root.getComponents()) {
            if (c instanceof PictoWord) {
                found.add((PictoWord) c);
            } else if (c instanceof Container) {
                found.addAll(pictoWords((Container) c));
            }
        }
        return found;
    }

    private static void mouse(Component target, int id) throws Exception {
        onEdt(() -> {
            // Clicked at (2, 2) inside the target with button 1, a click count of 1 and no
            // modifiers.
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, 2, 2, 1, false,
                MouseEvent.BUTTON1));
            return null;
        });
    }
}
