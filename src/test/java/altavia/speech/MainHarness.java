/*
 * Lets tests drive the real program. start runs Main in this JVM on a wiped preference tree and
 * clicks through the licence and statistics dialogs, while launch runs a main class in a child
 * JVM. Every wait goes through waitFor, which polls a condition every 50 ms up to TIMEOUT. Swing
 * work, from clicks to component searches, runs on the event thread through onEdt.
 */
package altavia.speech;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.StatsDialog;
import altavia.speech.gui.about.License;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * Starts the program in the test's JVM as a user does, through Main.main,
 * and drives its windows. Main keeps static state, so a JVM starts it once:
 * surefire gives each test class its own JVM.
 */
public final class MainHarness {

    /**
     * In milliseconds: waitFor gives up after one minute, about 1200 polls at 50 ms.
     */
    private static final long TIMEOUT = 60000;

    private MainHarness() {
    }

    /**
     * Starts Main on a fresh preference tree with the given configuration
     * directory, accepts the licence, answers the statistics dialog and
     * returns the main window once it shows.
     */
    public static Gui start(File cfg, boolean statistics, String... args) throws Exception {
        // Removes and flushes the whole altavia node, so nothing stored by an earlier run is left.
        if (Preferences.userRoot().nodeExists("altavia")) {
            Preferences.userRoot().node("altavia").removeNode();
            Preferences.userRoot().flush();
        }
        // -cfg and its path come first, then the caller's own arguments.
        List<String> all = new ArrayList<String>();
        all.add("-cfg");
        all.add(cfg.getAbsolutePath());
        for (String arg : args) {
            all.add(arg);
        }
        Main.main(all.toArray(new String[all.size()]));
        acceptLicence();
        StatsDialog stats = waitForWindow(StatsDialog.class);
        // The statistics answer is picked by action command, yes or no, and then confirmed with
        // the OK button.
        click(find(stats, AbstractButton.class, b -> (statistics ? "yes" : "no").equals(b.getActionCommand())));
        click(find(stats, AbstractButton.class, b -> GuiMessages.getString("ok.label").equals(b.getText())));
        Gui gui = waitForWindow(Gui.class);
        // The window can show before the controller holds it, so the code waits until the two
        // agree.
        waitFor(() -> MainController.getController().getGui() == gui, "the controller's gui");
        return gui;
    }

    /**
     * Accepts the licence dialog that Main shows before the main window.
     */
    public static void acceptLicence() throws Exception {
        License license = waitForWindow(License.class);
        click(find(license, AbstractButton.class, b -> GuiMessages.getString("license.accept").equals(b.getText())));
        AbstractButton next = find(license, AbstractButton.class,
            b -> GuiMessages.getString("license.next").equals(b.getText()));
        // Next may not be enabled right after the accept click, so it is polled until it is.
        waitFor(() -> next.isEnabled(), "the licence's next button");
        click(next);
    }

    /**
     * Clicks the button on the event thread, as a user's click does.
     */
    public static void click(final AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    public static <T> T onEdt(final Callable<T> call) throws Exception {
        // Already on the event thread, so the call runs directly, because invokeAndWait may not be
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        final AtomicReference<T> result = new AtomicReference<T>();
        // Any Exception from the call is caught on the event thread and rethrown here, on the
        // caller's thread.
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        // null when the call returned null, as click's calls do.
        return result.get();
    }

    /**
     * Waits for a showing window of the class and returns it.
     */
    public static <T extends Window> T waitForWindow(final Class<T> type) throws Exception {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            // Returns the first showing window of the type in Window.getWindows order; hidden
            // windows are skipped.
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        }, "a window " + type.getSimpleName());
        return found.get();
    }

    /**
     * Waits for a component of the class, under the container, that the
     * test accepts.
     */
    public static <T extends Component> T find(final Container root, final Class<T> type,
        final Predicate<T> test) throws Exception {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            try {
                found.set(onEdt(() -> search(root, type, test)));
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped, and the
                // wrapping ends the wait at once.
                throw new IllegalStateException(e);
            }
            return found.get() != null;
        }, "a " + type.getSimpleName() + " in " + root.getClass().getSimpleName());
        return found.get();
    }

    private static <T extends Component> T search(Container root, Class<T> type, Predicate<T> test) {
        // Depth-first in component order. The first match wins, and a match's own children are not
        // searched.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = search((Container) c, type, test);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The condition is checked before the clock, so one that is already true returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // A timeout raises AssertionError, which fails the test that waited.
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Starts a class's main in a new JVM with this test's class path, the
     * given preference root, and the display and system properties of this
     * one.
     */
    public static Process launch(File prefsRoot, Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        // Uses the same Java installation as this JVM.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // Points the child's user preferences at the given directory, apart from this JVM's own.
        command.add("-Djava.util.prefs.userRoot=" + prefsRoot.getAbsolutePath());
        // Each of these is copied only when it is set here.
        for (String property : new String[] { "jdk.net.hosts.file", "freetts.voices", "gnu.io.rxtx.SerialPorts" }) {
            if (System.getProperty(property) != null) {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        for (String arg : args) {
            command.add(arg);
        }
        // The child's output and errors appear in this process's output.
        return new ProcessBuilder(command).inheritIO().start();
    }
}
