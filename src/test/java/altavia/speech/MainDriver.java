/*
 * Serves as the main class of a child JVM for MainRunsTest. The first argument picks the scenario
 * and the rest go to Main.main. The driver then works the windows through MainHarness.
 */
package altavia.speech;

import java.util.Arrays;

import javax.swing.AbstractButton;

import altavia.speech.gui.Gui;
import altavia.speech.gui.StatsDialog;
import altavia.speech.gui.about.License;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * A user, in a JVM of its own: starts Main with the arguments after the
 * first, then does what the first says. "decline" declines the licence;
 * "resize:W" accepts it, makes the window W wide and quits; "quit" quits
 * the main window as soon as it shows.
 */
public final class MainDriver {

    private MainDriver() {
    }

    public static void main(String[] args) throws Exception {
        String action = args[0];
        // Main.main returns while its windows keep running, so the driver goes on to act on them.
        Main.main(Arrays.copyOfRange(args, 1, args.length));
        if ("decline".equals(action)) {
            License license = MainHarness.waitForWindow(License.class);
            MainHarness.click(MainHarness.find(license, AbstractButton.class,
                b -> GuiMessages.getString("license.decline").equals(b.getText())));
            MainHarness.click(MainHarness.find(license, AbstractButton.class,
                b -> GuiMessages.getString("license.stop").equals(b.getText())));
            // After declining, the driver does nothing more; the test expects the program to end
            // with status 255.
            return;
        }
        if (action.startsWith("resize:")) {
            MainHarness.acceptLicence();
            // Only resize accepts the licence here, and the statistics dialog is hidden rather
            // than answered.
            MainHarness.waitForWindow(StatsDialog.class).setVisible(false);
        }
        final Gui gui = MainHarness.waitForWindow(Gui.class);
        if (action.startsWith("resize:")) {
            final int width = Integer.parseInt(action.substring("resize:".length()));
            // Resized on the event thread, keeping the current height.
            MainHarness.onEdt(() -> {
                gui.setSize(width, gui.getHeight());
                return null;
            });
        }
        MainHarness.click(gui.getQuitButton());
    }
}
