/*
 * Creates a linked pair of pseudo-terminals with socat and points gnu.io at one end before the
 * program starts. The program then sees that end as its only serial port, and the test reads and
 * writes the other end. The first test connects through the comms card of the Preferences and
 * sends keyboard commands out. The second opens the port directly and reads back bytes written at
 * the other end.
 */
package altavia.speech.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiComboBox;
import altavia.speech.handi.block.Block;
import altavia.speech.keyboard.BoardsStore;
import gnu.io.CommPortIdentifier;

/**
 * Serial ports on a pseudo-terminal pair made by socat: gnu.io lists the program's end through
 * gnu.io.rxtx.SerialPorts, and the test reads and writes the other end.
 */
class SerialPortsTest {

    @TempDir
    static File dir;
    private static Process socat;
    private static File port;
    private static InputStream otherIn;
    private static OutputStream otherOut;
    private static Gui gui;

    @BeforeAll
    static void start() throws Exception {
        // gnu.io's lock file in /var/lock is named after the port, so a name no other run shares
        port = new File(dir, "ttyS" + ProcessHandle.current().pid());
        final File other = new File(dir, "other");
        // Both ends are raw with echo off, so bytes pass through unchanged and nothing is echoed
        // back.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + other).start();
        // socat creates the links asynchronously, so the test waits until both exist.
        MainHarness.waitFor(() -> port.exists() && other.exists(), "the pseudo-terminals");
        otherIn = new FileInputStream(other);
        otherOut = new FileOutputStream(other);
        // The property must be set before the program starts, so gnu.io lists this port.
        System.setProperty("gnu.io.rxtx.SerialPorts", port.getPath());
        gui = MainHarness.start(Files.createDirectory(dir.toPath().resolve("cfg")).toFile(), false);
    }

    @AfterAll
    static void stop() throws Exception {
        otherIn.close();
        otherOut.close();
        socat.destroy();
    }

    private static CommPortIdentifier identifier() {
        // The first listed identifier is used, which relies on the test's port being the only one
        // listed.
        return PortManager.getManager().getIdentifiers().iterator().next();
    }

    @Test
    void commsCardConnectsAndKeyboardCommandsReachTheOtherEnd() throws Exception {
        // the preferences dialog is modal: opened as a user's click, without waiting for it
        SwingUtilities.invokeLater(() -> gui.getPreferencesMenuItem().doClick());
        final ConfigurationDialog prefs = MainHarness.waitForWindow(ConfigurationDialog.class);
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class, b -> "comms".equals(b.getActionCommand())));
        // The two combo boxes are told apart by their first item: port identifiers in one,
        // Parity.NONE in the other.
        final HandiComboBox portName = MainHarness.find(prefs, HandiComboBox.class,
            c -> c.getItemAt(0) instanceof CommPortIdentifier);
        final HandiComboBox parity = MainHarness.find(prefs, HandiComboBox.class,
            c -> c.getItemAt(0) == IPortAccess.Parity.NONE);
        MainHarness.onEdt(() -> {
            portName.setSelectedItem(identifier());
            // a row activated as the scanning controller does it
            final List<Block> rows = parity.getBlocks();
            // The row is taken at ODD's ordinal, which relies on the rows following the enum's
            // order. action() selects it as scanning would, without a mouse click.
            rows.get(IPortAccess.Parity.ODD.ordinal()).action();
            return null;
        });
        // a pseudo-terminal, like a USB adapter, has no line status register for output-empty events
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class,
            b -> GuiMessages.getString("comms.usb").equals(b.getText())));
        MainHarness.click(MainHarness.find(prefs, AbstractButton.class,
            b -> GuiMessages.getString("comms.connect.label").equals(b.getText())));

        assertTrue(PortManager.getManager().getOpenedPort(identifier()) != null);
        // Preference node names cannot contain a slash, so the port path is stored with each slash
        // replaced by an underscore.
        final Preferences node = Preferences.userNodeForPackage(PortManager.class).node(PortManager.PORTS_KEY)
            .node(port.getPath().replaceAll("/", "_"));
        assertTrue(node.getBoolean(PortManager.CONNECT_KEY, false));
        assertEquals("ODD", node.get(PortManager.PARITY_KEY, null));

        // a tree keyboard's key commands and its ping, as the keyboard file reader builds them
        final File file = new File(dir, "keyboard-serial.xml");
        Files.write(file.toPath(), ("<store name=\"Serial\" start=\"main\">\n <ping text=\"ping/cr\"/>\n"
            + " <board id=\"main\">\n  <key text=\"On\">\n   <serial text=\"on/cr\"/>\n"
            + "   <serial text=\"/LFgo\"/>\n  </key>\n </board>\n</store>\n").getBytes(StandardCharsets.UTF_8));
        final BoardsStore store = BoardsStore.getStore(file, dir);
        PortManager.getManager().send(store.getBoard().getKeys().get(0).getCommands());
        PortManager.getManager().send(store.getPings().get(0));

        // The expected bytes follow the keyboard file: "on/cr" gives on and CR, "/LFgo" gives LF
        // and go, and the ping "ping/cr" gives ping and CR.
        final String expected = "on\r\ngo" + "ping\r";
        MainHarness.waitFor(() -> available() >= expected.length(), "the bytes at the other end");
        // Only the bytes available now are read. The wait above made sure they are all there.
        final byte[] read = new byte[otherIn.available()];
        otherIn.read(read);
        // ISO-8859-1 maps each byte to one character, so control bytes compare exactly.
        assertEquals(expected, new String(read, StandardCharsets.ISO_8859_1));
    }

    private static int available() {
        try {
            return otherIn.available();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void bytesWrittenAtTheOtherEndAreReadBackAsTheText() throws Exception {
        final IPortAccess access = PortManager.getManager().openPort(identifier(), true);
        // StringBuffer's appends and reads are synchronized, so the listener and the polling test
        // can share it.
        final StringBuffer received = new StringBuffer();
        access.addMessageListener(event -> received.append(event.getMessage()));
        // The text is plain ASCII, so one byte matches one character when the lengths are
        // compared.
        final String text = "hello from the other end, more than 20 bytes";

        otherOut.write(text.getBytes(StandardCharsets.US_ASCII));
        otherOut.flush();

        // The wait ends on length, after which the whole text must match in order.
        MainHarness.waitFor(() -> received.length() >= text.length(), "the text read back");
        assertEquals(text, received.toString());
    }
}
