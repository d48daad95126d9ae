/*
 * Drives the main window's scanning as a user would, on preferences stored before the start that
 * turn highlight clicks on with a 2000 ms sleeping time. pick walks the block tree from the main
 * block down towards a target component, taking at each level the child that leads to it, and
 * picks that child either with a mouse click on the glass pane (one switch) or with space and
 * enter key releases (keys), only once the highlight shows it alone. Both tests share the one gui
 * started in start. The order matters: the second test turns double entry on and never turns it
 * off, so the first must run before it.
 */
package altavia.speech.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockController;
import altavia.speech.sentences.SentencesList;

/**
 * Scanning, as stored by an earlier run: the highlight walks the main window's blocks and one
 * switch, or the change, enter and escape keys, pick a button, a key or a list row.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScanningTest {

    @TempDir
    static Path cfg;

    static Gui gui;

    @BeforeAll
    static void start() throws Exception {
        // Called before the preferences are stored and before the GUI starts.
        GuiSteps.pointTo(null);
        // The lambda's preferences are stored into cfg before MainHarness.start reads it, so the
        // program finds them as if an earlier run had saved them.
        GuiSteps.storeForStart(cfg.toFile(), () -> {
            Preferences scan = Preferences.userNodeForPackage(BlockController.class);
            scan.putBoolean("highlight.click", true);
            // a delay that a busy machine's clicks still meet
            scan.putInt("sleeping.time", 2000);
        });
        gui = MainHarness.start(cfg.toFile(), false);
    }

    /**
     * A click of the switch, which the window's glass pane takes where the pointer is, over the
     * text: with a child, only while the highlight shows it alone among its siblings. The look and
     * the click are one step of the event thread, so the roll-over can't move on between the two.
     * True once clicked.
     */
    private static boolean click(List<Block> siblings, Block child) {
        // onEdt throws checked exceptions; they are wrapped so that click can serve as the
        // predicate of waitFor at the call in pick.
        try {
            return MainHarness.onEdt(() -> {
                // Returning false without clicking lets waitFor retry until the roll-over reaches
                // the child; a null child skips this check.
                if (child != null && !GuiSteps.alone(siblings, child)) {
                    return false;
                }
                Component glass = gui.getGlassPane();
                // The pointer's screen position is converted to glass-pane coordinates, because
                // the events are dispatched to the glass pane itself.
                Point at = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen(at, glass);
                // Press, release and click in the order a real click makes them, all as the first
                // button.
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                    glass.dispatchEvent(new MouseEvent(glass, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
                }
                return true;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends only a key release, with no character, to the glass pane, on the event thread.
     */
    private static void key(int code) throws Exception {
        MainHarness.onEdt(() -> {
            Component glass = gui.getGlassPane();
            glass.dispatchEvent(new KeyEvent(glass, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code,
                KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /**
     * Same wrapping as click, so the result can serve as the loop condition in pick.
     */
    private static boolean alone(List<Block> siblings, Block child) {
        try {
            return MainHarness.onEdt(() -> GuiSteps.alone(siblings, child));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picks the target block by block from the top, with one switch or with the keys.
     */
    private static void pick(Component target, boolean keys) throws Exception {
        // The walk always begins at the main block, read on the event thread.
        Block parent = MainHarness.onEdt(gui::getMainBlock);
        if (!keys) {
            // With one switch, one first click is made before the loop with no highlight check,
            // since the null child passes the guard in click.
            click(null, null);
        }
        while (true) {
            // childTowards gives the child of parent that leads towards the target; the loop then
            // picks it and moves down one level.
            Block child = GuiSteps.childTowards(parent, target);
            List<Block> siblings = parent.getBlocks();
            if (keys) {
                // Space is sent every 100 ms until the child is highlighted alone; the assertion
                // fails at the thirtieth press, so a child that is never reached ends the test
                // instead of hanging it.
                for (int i = 0; !alone(siblings, child); i++) {
                    assertTrue(i < 30, "highlight never reached " + child);
                    key(KeyEvent.VK_SPACE);
                    Thread.sleep(100);
                }
                // Enter picks the highlighted child.
                key(KeyEvent.VK_ENTER);
            } else {
                // Retries the guarded click until the roll-over, paced by the stored sleeping
                // time, shows the child alone.
                MainHarness.waitFor(() -> click(siblings, child), "the highlight on " + child);
            }
            // && binds tighter than ||: the walk stops when the child is the target, or when the
            // child's only block is the target, which is then picked with it.
            if (child == target || child.getBlocks().size() == 1 && child.getBlocks().get(0) == target) {
                return;
            }
            // Otherwise the child's own blocks are scanned next.
            parent = child;
        }
    }

    @Test
    @Order(1)
    void oneSwitchPicksAButton() throws Exception {
        // A visible glass pane is the precondition for every click and key below, which are all
        // dispatched to it.
        assertTrue(gui.getGlassPane().isVisible());
        GuiSteps.type("abc");
        // Moves the pointer over the text area, so the clicks land over the text.
        GuiSteps.pointTo(MainController.getController().getText().getTextArea());
        // One switch, so the first click in pick comes before the walk.
        pick(gui.getEraseAllButton(), false);
        MainHarness.waitFor(() -> {
            try {
                // Read through GuiSteps, which can throw; wrapped because the waitFor predicate
                // cannot throw checked exceptions.
                return GuiSteps.text().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "the text erased");
    }

    @Test
    @Order(2)
    void doubleEntryKeysPickAKeyAButtonAndARow() throws Exception {
        // Set while the program runs, after the start; it stays set for the rest of the JVM.
        Preferences.userNodeForPackage(BlockController.class).putBoolean("highlight.click.double.entry", true);
        // Empties the text, so the key's character is the only text afterwards.
        GuiSteps.type("");
        // The key is found by its action command.
        AbstractButton one = MainHarness.find(gui, AbstractButton.class, b -> "1".equals(b.getActionCommand()));
        pick(one, true);
        GuiSteps.settle();
        // Trimmed, so only the key's character is compared, whatever whitespace surrounds it.
        assertEquals("1", GuiSteps.text().trim());

        // escape leaves the blocks: nothing stays highlighted
        key(KeyEvent.VK_SPACE);
        key(KeyEvent.VK_ESCAPE);
        GuiSteps.settle();
        assertFalse(GuiSteps.highlighted(MainHarness.onEdt(gui::getMainBlock)));

        // The typed text is the sentence the store button saves.
        GuiSteps.type("une phrase");
        SentencesList sentences = MainHarness.find(gui, SentencesList.class, s -> true);
        JList list = MainHarness.find(sentences, JList.class, l -> true);
        // The store button is found inside the sentences list by its action command.
        pick(MainHarness.find(sentences, AbstractButton.class, b -> "Enregistrer".equals(b.getActionCommand())), true);
        // One row in the list model shows that the sentence was stored.
        MainHarness.waitFor(() -> list.getModel().getSize() == 1, "the sentence stored");
        GuiSteps.type("");
        // The renderer builds its block some time after the row appears, so it is awaited before
        // being read.
        MainHarness.waitFor(() -> sentences.getListRenderer().getMainBlock() != null, "the row's block");
        // The first block of the renderer's main block stands for the row and is used as the
        // target.
        Component row = (Component) MainHarness.onEdt(() -> sentences.getListRenderer().getMainBlock().getBlocks().get(0));
        // Clearing the selection first means a selected index of 0 afterwards can only come from
        // the pick.
        MainHarness.onEdt(() -> {
            list.clearSelection();
            return null;
        });
        pick(row, true);
        MainHarness.waitFor(() -> list.getSelectedIndex() == 0, "the row picked");
    }
}
