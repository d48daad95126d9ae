/*
 * Runs in its own JVM, launched by KeyboardTabRestartTest. It passes the program's arguments on to
 * Main.main, then acts as the user, with the harness's waits and clicks, and always ends by
 * clicking the main window's quit button except in stay mode. The preferences it writes and the
 * tab it selects are what the next launch on the same directory reads back.
 */
package altavia.speech.keyboard;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.prefs.Preferences;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.com.PortManager;
import altavia.speech.gui.Gui;
import altavia.speech.gui.StatsDialog;
import altavia.speech.keyboard.ui.KeyboardContainer;

/**
 * A user, in a JVM of its own: starts Main with the arguments after the first two, then does what
 * the first says and quits. "select" accepts the licence, connects the serial port that
 * gnu.io.rxtx.SerialPorts names, if any, as the comms card stores it, and selects the keyboard
 * tab titled by the second; "report" waits until the tab titled by the second is built and writes
 * the title of the selected tab into the file named by the third; "stay" only starts it.
 */
public final class KeyboardTabDriver {

    private KeyboardTabDriver() {
    }

    public static void main(String[] args) throws Exception {
        // Any first argument other than select and report acts as stay.
        boolean select = "select".equals(args[0]);
        boolean report = "report".equals(args[0]);
        String title = args[1];
        // report takes three leading arguments and the others two: select, besoins, -cfg and a
        // path hand Main only -cfg and the path.
        Main.main(Arrays.copyOfRange(args, report ? 3 : 2, args.length));
        // Stay returns here and leaves the program running until its process is killed.
        if (!select && !report) {
            return;
        }
        if (select) {
            MainHarness.acceptLicence();
            // After the licence a stats dialog shows; it is hidden before the main window is used.
            MainHarness.waitForWindow(StatsDialog.class).setVisible(false);
            String port = System.getProperty("gnu.io.rxtx.SerialPorts");
            if (port != null) {
                // '/' separates preference node names, so the port's path is stored with
                // underscores, for example /dev/x as _dev_x.
                Preferences node = Preferences.userNodeForPackage(PortManager.class).node(PortManager.PORTS_KEY)
                    .node(port.replaceAll("/", "_"));
                node.putBoolean(PortManager.CONNECT_KEY, true);
                node.putBoolean(PortManager.USB_KEY, true);
            }
        }
        Gui gui = MainHarness.waitForWindow(Gui.class);
        KeyboardContainer keyboards = MainHarness.find(gui, KeyboardContainer.class, k -> true);
        if (select) {
            KeyboardTabs.select(keyboards, title);
        } else {
            // The tab is awaited before the selected title is read, so the report comes after the
            // tabs are built.
            MainHarness.waitFor(() -> keyboards.indexOfTab(title) >= 0, "the tab " + title);
            // Title and selected index are read in one event-thread step, so they agree.
            String selected = MainHarness.onEdt(() -> keyboards.getTitleAt(keyboards.getSelectedIndex()));
            Files.write(Paths.get(args[2]), selected.getBytes(StandardCharsets.UTF_8));
        }
        // The program ends through its own quit button; the caller expects exit code 0.
        MainHarness.click(gui.getQuitButton());
    }
}
