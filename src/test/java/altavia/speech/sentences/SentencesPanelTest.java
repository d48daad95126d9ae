/*
 * Starts the program once and runs four tests in a fixed order on the same window, each relying on
 * what the one before left. First sentences are recorded in the general folder, then folders are
 * added and removed, then sentences are spoken, and last editing is locked through the preferences
 * dialog. Actions go through the panel's HandiButtons, found by action command, and through the
 * text area or list selection set on the event thread. Results are checked by reading
 * sentences.xml back with FolderDAOXML or by counting play lines in log.txt.
 */
package altavia.speech.sentences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiList;
import altavia.speech.sentences.folders.SentencesContainer;
import altavia.speech.sentences.folders.SentencesFolder;

/**
 * The sentences panel of the main window: its buttons, lists and shortcuts, and what they save to
 * sentences.xml or hand to the audio controller.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SentencesPanelTest {

    @TempDir
    static Path cfg;

    /**
     * Found once in start and shared by all tests; folders and sentences are the HandiLists inside
     * the container's SentencesFolder and SentencesList.
     */
    private static Gui gui;

    private static SentencesContainer container;

    private static HandiList folders;

    private static HandiList sentences;

    @BeforeAll
    static void start() throws Exception {
        gui = MainHarness.start(cfg.toFile(), false);
        container = MainHarness.find(gui, SentencesContainer.class, c -> c.isShowing());
        folders = MainHarness.find(MainHarness.find(container, SentencesFolder.class, f -> true),
            HandiList.class, l -> true);
        sentences = MainHarness.find(MainHarness.find(container, SentencesList.class, f -> true),
            HandiList.class, l -> true);
    }

    @Test
    @Order(1)
    void recordMoveAndDeleteSentences() throws Exception {
        record("un");
        record("deux");
        record("trois");
        // saved reads sentences.xml afresh each time, so each assertion checks what the click
        // stored on disk, not only the list model.
        assertEquals(List.of("un", "deux", "trois"), saved(0));

        // Row 2, "trois", is selected; Descendre is clicked without selecting again, so the second
        // assertion holds only if the selection moved with "trois" to row 1.
        select(sentences, 2);
        click("Monter");
        assertEquals(List.of("un", "trois", "deux"), saved(0));
        click("Descendre");
        assertEquals(List.of("un", "deux", "trois"), saved(0));
        select(sentences, 0);
        click("Effacer");
        assertEquals(List.of("deux", "trois"), saved(0));
        // rows from the 13th on are drawn by the default renderer
        assertEquals("deux", MainHarness.onEdt(() -> ((JLabel) sentences.getCellRenderer()
            .getListCellRendererComponent(sentences, sentences.getModel().getElementAt(0), 12, false, false)).getText()));
    }

    @Test
    @Order(2)
    void addChooseAndRemoveFolders() throws Exception {
        type("Maison");
        click("add");
        click("add");
        // The second add is expected to name its folder with the category message followed by 1,
        // by plain string concatenation.
        String category = GuiMessages.getString("category") + 1;
        assertEquals(List.of(GuiMessages.getString("folder.general"), "Maison", category), folderNames());

        // Row 0 chosen here receives the sentence that saved(1) then finds, so panel row 0 is
        // "Maison" while the file keeps the general folder first.
        select(folders, 0);
        click("after");
        assertEquals(0, sentences.getModel().getSize());
        record("dans la maison");
        assertEquals(List.of("dans la maison"), saved(1));

        // remove acts on the chosen folder, "Maison", and the selection is then expected back at
        // row 0.
        click("remove");
        assertEquals(List.of(GuiMessages.getString("folder.general"), category), folderNames());
        assertEquals(0, (int) MainHarness.onEdt(() -> folders.getSelectedIndex()));
    }

    @Test
    @Order(3)
    void speakByDwellShortcutAndPlayButton() throws Exception {
        select(folders, 0);
        record("alpha");
        record("beta");
        // The index of "beta", the row recorded last.
        int last = sentences.getModel().getSize() - 1;

        // dwell: the pointer rests on the row
        Rectangle row = MainHarness.onEdt(() -> sentences.getCellBounds(last, last));
        // A single synthetic MOUSE_MOVED 5 pixels in from the row's left, at half its height; no
        // further events follow, so resting there is enough to play "beta" once.
        MainHarness.onEdt(() -> {
            sentences.dispatchEvent(new MouseEvent(sentences, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                row.x + 5, row.y + row.height / 2, 0, false));
            return null;
        });
        awaitSpoken("beta", 1);

        // a click in the text gives the window the keyboard
        Rectangle text = MainHarness.onEdt(() -> {
            JTextArea area = MainController.getController().getText().getTextArea();
            return new Rectangle(area.getLocationOnScreen(), area.getSize());
        });
        // Real input from a Robot, so the click gives the window focus and the key presses reach
        // it like a user's.
        Robot robot = new Robot();
        robot.mouseMove((int) text.getCenterX(), (int) text.getCenterY());
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        robot.keyPress(KeyEvent.VK_SHIFT);
        // VK_F1 to VK_F12 are consecutive codes, so VK_F1 + last - 1 is F(last): with "alpha" at
        // row 0 and "beta" at row 1, last is 1 and Shift+F1 must speak row 0, "alpha".
        robot.keyPress(KeyEvent.VK_F1 + last - 1);
        robot.keyRelease(KeyEvent.VK_F1 + last - 1);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        awaitSpoken("alpha", 1);

        select(sentences, last - 1);
        // Plays the selected row, so "alpha" has now been played twice.
        click("JouerPhrase");
        awaitSpoken("alpha", 2);
    }

    @Test
    @Order(4)
    void editingLockedWhenSentencesActionsOff() throws Exception {
        // doClick is queued with invokeLater so the test thread does not wait on it, then the test
        // waits for the dialog window to appear.
        SwingUtilities.invokeLater(() -> gui.getPreferencesMenuItem().doClick());
        ConfigurationDialog dialog = MainHarness.waitForWindow(ConfigurationDialog.class);
        // Clicking the sentences.actions.active box flips it; the test expects it to have been on,
        // so this turns sentence actions off.
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("sentences.actions.active").equals(b.getText())));
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText())));

        // Each button is awaited rather than checked at once, since the change is applied after OK
        // is handled.
        for (String command : new String[] { "Enregistrer", "Effacer", "Monter", "Descendre", "add", "remove" }) {
            AbstractButton button = button(command);
            MainHarness.waitFor(() -> !button.isEnabled(), command + " disabled");
        }
        // editCellAt returns false when the folder name cannot be edited in place.
        assertFalse(MainHarness.onEdt(() -> folders.editCellAt(0)));
    }

    private static void type(String text) throws Exception {
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(text);
            return null;
        });
    }

    /**
     * Saves the text into the folder chosen at that moment.
     */
    private static void record(String text) throws Exception {
        type(text);
        click("Enregistrer");
    }

    private static void select(HandiList list, int index) throws Exception {
        MainHarness.onEdt(() -> {
            list.setSelectedIndex(index);
            return null;
        });
    }

    private static AbstractButton button(String command) throws Exception {
        // The search covers the whole container, so buttons of both the folder and sentence panels
        // are found; it runs again on every click.
        return MainHarness.find(container, HandiButton.class, b -> command.equals(b.getActionCommand()));
    }

    private static void click(String command) throws Exception {
        MainHarness.click(button(command));
    }

    /**
     * Reads the file anew on each call, so every check sees what is on disk at that moment.
     */
    private static Folder root() throws Exception {
        try (FileReader in = new FileReader(new File(cfg.toFile(), "sentences.xml"))) {
            return FolderDAOXML.getSingleton().read(Folder.class, in);
        }
    }

    private static List<String> folderNames() throws Exception {
        List<String> names = new ArrayList<String>();
        for (Folder folder : root().getFolders()) {
            names.add(folder.getName());
        }
        return names;
    }

    /**
     * folder is an index into the file's root, which may differ from the panel's row, as the
     * folder test shows.
     */
    private static List<String> saved(int folder) throws Exception {
        List<String> values = new ArrayList<String>();
        for (Sentence sentence : root().getFolders().get(folder).getSentences()) {
            values.add(sentence.getValue());
        }
        return values;
    }

    /**
     * Waits until the audio controller has handed the sentence to its player for the given number
     * of times: its player thread, named after the sentence, logs each play.
     */
    private static void awaitSpoken(String sentence, long times) throws Exception {
        // The expected text holds the player thread's name in brackets and the logger name; the
        // count uses at least times, so further plays do not fail the wait.
        String line = "[Audio player of : " + sentence + "] altavia.speech.audio.AudioController - performing play";
        MainHarness.waitFor(() -> {
            try {
                return Files.readAllLines(cfg.resolve("log.txt"), StandardCharsets.UTF_8).stream()
                    .filter(l -> l.contains(line)).count() >= times;
            } catch (Exception e) {
                // A failed read of log.txt is rethrown unchecked from inside the condition.
                throw new IllegalStateException(e);
            }
        }, sentence + " spoken " + times + " times");
    }
}
