/*
 * Holds the user-level steps shared by the main-window tests: storing preferences before a start,
 * clicking buttons that open modal dialogs, finding windows, setting and reading the text, moving
 * the real pointer, and watching the log. The highlight checks walk a Block tree to its first
 * Swing component and compare its background with the scanning colours. Everything that touches
 * components runs through MainHarness.onEdt, and the Robot moves are made from the test thread.
 */
package altavia.speech.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockController;

/**
 * What the tests of the main window do as a user: settings stored before a start, clicks that
 * open modal dialogs, the pointer moved by a robot, and reading the highlight of the blocks.
 */
final class GuiSteps {

    private GuiSteps() {
    }

    /**
     * Puts the settings into a fresh preference tree and stores it as the configuration file
     * that Main reads back at start, as a previous run leaves it.
     */
    static void storeForStart(File cfg, Runnable settings) throws Exception {
        // The whole altavia tree is removed first, so settings from earlier tests in the same JVM
        // do not leak into the file.
        if (Preferences.userRoot().nodeExists("altavia")) {
            Preferences.userRoot().node("altavia").removeNode();
        }
        settings.run();
        try (OutputStream out = new FileOutputStream(new File(cfg, ".config.xml"))) {
            // Only the subtree of Main's package node is exported, as the .config.xml that the
            // start reads back.
            Preferences.userNodeForPackage(Main.class).exportSubtree(out);
        }
    }

    /**
     * Clicks without waiting, for buttons that open a modal dialog.
     */
    static void clickLater(AbstractButton button) {
        // doClick on a button that opens a modal dialog would block until the dialog closed, so
        // the click is queued and this call returns at once.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Waits for a showing window of the class that the test accepts.
     */
    static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        MainHarness.waitFor(() -> {
            // Every poll scans all windows again and takes the first that is of the class,
            // showing, and accepted by the test.
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        }, "a window " + type.getSimpleName());
        return found.get();
    }

    /**
     * Runs the events queued so far.
     */
    /** Puts the text in the main text area, as typing it would leave it. */
    static void type(String text) throws Exception {
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(text);
            return null;
        });
    }

    static String text() throws Exception {
        return MainHarness.onEdt(() -> MainController.getController().getText().getText());
    }

    static void settle() throws Exception {
        // An empty task on the event queue returns only after everything queued before it has run.
        MainHarness.onEdt(() -> null);
    }

    /**
     * Moves the real pointer onto the middle of the component, or off every window with null.
     */
    static void pointTo(Component c) throws Exception {
        // With null the pointer goes to a fixed screen point instead of the centre of a component.
        Point p = c == null ? new Point(1270, 1010) : MainHarness.onEdt(() -> {
            Point at = c.getLocationOnScreen();
            at.translate(c.getWidth() / 2, c.getHeight() / 2);
            return at;
        });
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        // waitForIdle lets the events caused by the move be processed before the caller goes on.
        robot.waitForIdle();
    }

    static String log(File cfg) throws Exception {
        return new String(Files.readAllBytes(new File(cfg, "log.txt").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Waits until the log shows the text on its way to the speech engine.
     */
    static void waitSpoken(File cfg, String text) throws Exception {
        MainHarness.waitFor(() -> {
            try {
                // This matches the line logged once play has been performed, a later point than
                // the voice setting that Spoken waits for.
                return log(cfg).contains("[Audio player of : " + text + "] altavia.speech.audio.AudioController - performed play");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "speaking " + text);
    }

    /**
     * True when the first button under the block shows the scanning highlight, or else when its
     * first row shows it or the selection that highlighting adds to the list.
     */
    static boolean highlighted(Block block) {
        // The highlight colour is read from the configured colours, falling back to
        // Colors.HIGHLIGHT.
        Color highlight = Colors.getColor(BlockController.class, "highlight", Colors.HIGHLIGHT);
        Component leaf = firstLeaf(block, true);
        if (leaf != null) {
            return highlight.equals(leaf.getBackground());
        }
        // With no button under the block, the first component of any kind is checked for the
        // highlight or for the list selection colour.
        leaf = firstLeaf(block, false);
        return leaf != null && (highlight.equals(leaf.getBackground())
            || Colors.getColor(Gui.class, "selection", Colors.SELECTED).equals(leaf.getBackground()));
    }

    private static Component firstLeaf(Block block, boolean button) {
        return firstLeaf(block, button, 0);
    }

    /**
     * Blocks may lead back to their parents (a tab leads to the tabs again), so the search stops
     * at a depth that the main window's blocks don't reach.
     */
    private static Component firstLeaf(Block block, boolean button, int depth) {
        if (block instanceof Component) {
            // A component ends the search. When only buttons are wanted, a non-button gives null
            // instead of a deeper search.
            return button && !(block instanceof AbstractButton) ? null : (Component) block;
        }
        // Past depth 12, or with no children, the branch yields nothing.
        if (depth > 12 || block.getBlocks() == null) {
            return null;
        }
        for (Block child : block.getBlocks()) {
            // A child that is the block itself is skipped, so a self-reference cannot recurse.
            Component leaf = child == block ? null : firstLeaf(child, button, depth + 1);
            if (leaf != null) {
                return leaf;
            }
        }
        return null;
    }

    /**
     * The child of the block that leads to the component, or null.
     */
    static Block childTowards(Block block, Component target) {
        return childTowards(block, target, 0);
    }

    private static Block childTowards(Block block, Component target, int depth) {
        if (depth > 12 || block.getBlocks() == null) {
            return null;
        }
        for (Block child : block.getBlocks()) {
            // A component child counts only when it is the target itself. Non-component children
            // are searched below, except the block itself.
            if (child == target || (!(child instanceof Component) && child != block
                && childTowards(child, target, depth + 1) != null)) {
                return child;
            }
        }
        return null;
    }

    /**
     * True when the child alone is highlighted among its siblings.
     */
    static boolean alone(List<Block> siblings, Block child) {
        if (!highlighted(child)) {
            return false;
        }
        for (Block other : siblings) {
            if (other != child && firstLeaf(other, false) != null) {
                return !highlighted(other);
            }
        }
        return true;
    }

    static Color background(Component c) throws Exception {
        return MainHarness.onEdt(c::getBackground);
    }

    /**
     * Presses the default button of Java's page setup or print dialog, or closes it.
     */
    static void answerPrintDialog(boolean ok) throws Exception {
        // The page setup and print dialogs are the JDK's own, recognised by their implementation
        // classes in the sun.print package.
        JDialog dialog = window(JDialog.class, d -> d.getClass().getName().startsWith("sun.print."));
        MainHarness.onEdt(() -> {
            if (ok) {
                // Accepting presses the dialog's default button.
                dialog.getRootPane().getDefaultButton().doClick();
            } else {
                // Cancelling sends the same closing event as the window's close button.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
            return null;
        });
        // The wait ends only once the dialog has gone, so the next step does not run while it is
        // still open.
        MainHarness.waitFor(() -> !dialog.isShowing(), "the print dialog to close");
    }
}
