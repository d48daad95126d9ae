/*
 * Starts the program, double-clicks the first folder row of the sentences panel with a Robot,
 * replaces the editor's text by typing and presses Enter. It then checks that the same Folder
 * object was renamed, both in the list and in sentences.xml.
 */
package altavia.speech.sentences.folders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.handi.HandiList;
import altavia.speech.sentences.Folder;
import altavia.speech.sentences.FolderDAOXML;

/**
 * Renaming a folder in place in the sentences panel, by mouse and keyboard.
 */
class SentencesFolderRenameTest {

    @TempDir
    Path cfg;

    @Test
    void doubleClickTypeAndEnterRenamesTheFolderAndSavesIt() throws Exception {
        Gui gui = MainHarness.start(cfg.toFile(), false);
        SentencesFolder panel = MainHarness.find(gui, SentencesFolder.class, p -> p.isShowing());
        // The list with at least one row is taken as the folders list, which a first start is
        // expected to fill.
        HandiList list = MainHarness.find(panel, HandiList.class, l -> l.getModel().getSize() > 0);
        Folder folder = (Folder) list.getModel().getElementAt(0);
        // Screen centre of row 0, from the list's screen position plus the cell bounds, computed
        // on the event thread.
        Point cell = MainHarness.onEdt(() -> {
            Rectangle bounds = list.getCellBounds(0, 0);
            Point p = list.getLocationOnScreen();
            return new Point(p.x + bounds.x + bounds.width / 2, p.y + bounds.y + bounds.height / 2);
        });

        Robot robot = new Robot();
        // A 40 ms pause after each Robot event lets each key be handled before the next while
        // keeping the two clicks close together.
        robot.setAutoDelay(40);
        robot.mouseMove(cell.x, cell.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        MainHarness.waitFor(() -> list.isEditing(), "the folder editor");
        // The editor must open holding the folder's current name.
        assertEquals(folder.getName(), MainHarness.find(list, JTextField.class, f -> true).getText());
        // Control+A selects all, so the typed letters replace the name instead of being inserted
        // into it.
        robot.keyPress(KeyEvent.VK_CONTROL);
        type(robot, KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        for (char c : "cuisine".toCharArray()) {
            // Letters pressed without Shift type lowercase, giving "cuisine".
            type(robot, KeyEvent.getExtendedKeyCodeForChar(c));
        }
        type(robot, KeyEvent.VK_ENTER);
        MainHarness.waitFor(() -> !list.isEditing(), "the end of the edit");

        // assertSame shows the row still holds the same Folder, renamed in place rather than
        // replaced.
        assertSame(folder, list.getModel().getElementAt(0));
        assertEquals("cuisine", folder.getName());
        try (FileReader in = new FileReader(new File(cfg.toFile(), "sentences.xml"))) {
            assertEquals("cuisine", FolderDAOXML.getSingleton().read(Folder.class, in).getFolders().get(0).getName());
        }
    }

    private static void type(Robot robot, int key) {
        robot.keyPress(key);
        robot.keyRelease(key);
    }
}
