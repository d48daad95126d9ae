/*
 * Main class of the quit test's child JVM: starts the program, then handles each window in the
 * order it appears, clicking the File menu's quit item last.
 */
package altavia.speech.gui;

import altavia.speech.Main;
import altavia.speech.MainHarness;

/**
 * A user, in a JVM of its own: starts Main with the arguments, accepts the licence, closes the
 * statistics question and quits from the File menu.
 */
public final class MenuQuitDriver {

    private MenuQuitDriver() {
    }

    public static void main(String[] args) throws Exception {
        Main.main(args);
        MainHarness.acceptLicence();
        MainHarness.waitForWindow(StatsDialog.class).setVisible(false);
        Gui gui = MainHarness.waitForWindow(Gui.class);
        MainHarness.click(gui.getJJMenuBar().getQuitterMenu());
    }
}
