/*
 * Shared steps for the keyboard tests. select waits for a tab and selects it on the event thread;
 * key finds a button inside a tab. The other helpers set the text, or wait for the text, or for a
 * log line in cfg/log.txt. Every read of the GUI goes through onEdt, and each wait polls through
 * waitFor, which fails with the description passed.
 */
package altavia.speech.keyboard;

import static altavia.speech.MainHarness.find;
import static altavia.speech.MainHarness.onEdt;
import static altavia.speech.MainHarness.waitFor;

import java.awt.Component;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import altavia.speech.gui.MainController;
import altavia.speech.keyboard.ui.KeyboardContainer;

/**
 * The keyboard tabs of the main window, used as a user does, and what the program shows or logs
 * after a key press.
 */
final class KeyboardTabs {

    private KeyboardTabs() {
    }

    /** Selects the tab as a user's click does and returns its component. */
    static Component select(KeyboardContainer keyboards, String title) throws Exception {
        // Tabs are built some time after the start, so the title is awaited first.
        waitFor(() -> keyboards.indexOfTab(title) >= 0, "the tab " + title);
        // Selecting and reading the selected component happen in one event-thread step, so no
        // other change can come between them.
        return onEdt(() -> {
            keyboards.setSelectedIndex(keyboards.indexOfTab(title));
            return keyboards.getSelectedComponent();
        });
    }

    /** The key with the action command, or with the text for the keys of tree keyboards. */
    static AbstractButton key(Component tab, String command) throws Exception {
        // The tab is cast to JComponent for find, so the tab must be a Swing component.
        return find((JComponent) tab, AbstractButton.class,
            b -> command.equals(b.getActionCommand()) || command.equals(b.getText()));
    }

    static void setText(String text) throws Exception {
        // Replaces the whole text at once, without key events.
        onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(text);
            return null;
        });
    }

    /**
     * Waits for the whole text to match the regular expression once word prediction has settled:
     * its search thread pushes a predicted word into the text, so a key pressed while it runs
     * races with it, which a user's pace never does.
     */
    static void waitForText(String text) throws InterruptedException {
        try {
            // Both conditions are checked on every poll: no thread whose name starts with the
            // search prefix is alive, and the text read on the event thread matches.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Thread chercheur mots")) && onEdtMatches(text), "the text " + text);
        } catch (AssertionError e) {
            // The failure message gets the text as it stands, read off the event thread.
            throw new AssertionError(e.getMessage() + ", not " + MainController.getController().getText().getText());
        }
    }

    /** Read on the event thread, after what the search thread handed to it. */
    private static boolean onEdtMatches(String text) {
        try {
            return onEdt(() -> MainController.getController().getText().getText().matches(text));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a line of the program's log, in cfg/log.txt, that holds the part. */
    static void waitForLog(Path cfg, String part) throws InterruptedException {
        // The log is read whole on every poll; a file that cannot be read fails the wait at once.
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(cfg.resolve("log.txt")), StandardCharsets.UTF_8).contains(part);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, "the log of " + part);
    }

    /** Waits for the log of the speech player thread that speaks the sentence. */
    static void waitForSpoken(Path cfg, String sentence) throws InterruptedException {
        // The part sought is the name of the player thread as it appears in a log line.
        waitForLog(cfg, "[Audio player of : " + sentence + "]");
    }
}
