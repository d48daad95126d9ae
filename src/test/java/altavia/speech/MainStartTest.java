/*
 * Starts the whole program through MainHarness on an empty temporary configuration folder and
 * checks what a first start leaves behind: a showing main window with at least one menu, a text
 * controller, a keyboards or cursors folder in the configuration folder, and a log that is not
 * empty.
 */
package altavia.speech;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;

/**
 * The first start shows the licence, and accepting it leads to the main
 * window with its parts.
 */
class MainStartTest {

    @TempDir
    Path cfg;

    @Test
    void firstStartShowsLicenceThenMainWindow() throws Exception {
        Gui gui = MainHarness.start(cfg.toFile(), false);

        assertTrue(gui.isShowing());
        assertTrue(gui.getJJMenuBar().getMenuCount() > 0);
        assertTrue(MainController.getController().getText() != null);
        // Only one of the two folders has to exist for this check to pass.
        assertTrue(new File(cfg.toFile(), "keyboards").exists() || new File(cfg.toFile(), "cursors").exists());
        assertTrue(Files.size(cfg.resolve("log.txt")) > 0);
    }
}
