/*
 * Sets up, once for the class, a pair of linked pseudo-terminals, a reader thread copying every
 * byte that reaches the device end into SERIAL, a StandInServer serving one file, and the program,
 * with the other end opened through PortManager; then it selects the Maison tab. The serial ports
 * property is set before the program starts, and the port is opened only after it has started.
 * Tests click keys of that one tab and wait for the text, a log line, the board shown, bytes on
 * the serial line or a child process. stop ends the server and socat.
 */
package altavia.speech.keyboard;

import static altavia.speech.MainHarness.click;
import static altavia.speech.MainHarness.find;
import static altavia.speech.MainHarness.waitFor;
import static altavia.speech.keyboard.KeyboardTabs.key;
import static altavia.speech.keyboard.KeyboardTabs.waitForLog;
import static altavia.speech.keyboard.KeyboardTabs.waitForSpoken;
import static altavia.speech.keyboard.KeyboardTabs.waitForText;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.swing.JComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.com.PortManager;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.keyboard.ui.KeyboardContainer;
import altavia.speech.keyboard.ui.graphical.GraphicalKeyboard;
import altavia.speech.sentences.picto.PictoWord;
import gnu.io.CommPortIdentifier;
import standin.StandInServer;

/**
 * The shipped tree keyboard "maison" (etc/keyboards/keyboard-maison.xml, which includes
 * maison-commandes.xml), in the main window's keyboard tab. Its serial commands and pings go to a
 * pseudo-terminal pair made by socat, opened through the program's PortManager; its remote command
 * goes to the stand-in web server; its local command starts xclock.
 */
class TreeKeyboardTest {

    @TempDir
    static Path dir;

    static Path cfg;

    /**
     * Holds both pseudo-terminals; destroying it in stop removes them, which makes the reader
     * thread leave its loop.
     */
    static Process socat;

    static StandInServer server;

    /**
     * Written by the reader thread and read by the test thread; StringBuffer methods are
     * synchronized, so each toString in a wait sees a whole copy of what has arrived.
     */
    static final StringBuffer SERIAL = new StringBuffer();

    static Component maison;

    @BeforeAll
    static void start() throws Exception {
        String port = dir.resolve("ttyDLP").toString();
        String other = dir.resolve("ttyDevice").toString();
        // raw and echo=0 pass bytes unchanged and without echo, so SERIAL holds what the program
        // writes; link gives each end a fixed path inside the temporary directory.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + other)
            .inheritIO().start();
        // socat creates the links after it starts, so both paths are awaited before either is
        // opened.
        waitFor(() -> new File(port).exists() && new File(other).exists(), "the pseudo-terminals");
        Thread reader = new Thread(() -> {
            try (InputStream in = new FileInputStream(other)) {
                // Bytes are cast to char one at a time, so only single-byte text such as "PING\r"
                // or "TV\r" can be matched.
                for (int c = in.read(); c >= 0; c = in.read()) {
                    SERIAL.append((char) c);
                }
            } catch (Exception e) {
                // the pseudo-terminal is gone
            }
        });
        // Daemon, so a reader blocked in read does not keep the JVM alive once the tests end.
        reader.setDaemon(true);
        reader.start();
        // the serial ports that the serial library finds: only this one
        System.setProperty("gnu.io.rxtx.SerialPorts", port);

        Path files = Files.createDirectories(dir.resolve("files/localhost/domotique"));
        Files.write(files.resolve("Lampe"), "on".getBytes());
        server = new StandInServer(dir.resolve("files").toFile(), dir.resolve("mails").toFile());
        server.start();

        cfg = Files.createDirectory(dir.resolve("cfg"));
        KeyboardContainer keyboards = find(MainHarness.start(cfg.toFile(), false), KeyboardContainer.class, k -> true);
        // Opened after the program has started, so its serial commands and pings go to the end
        // named port, whose bytes come out of the other end into SERIAL.
        PortManager.getManager().openPort(CommPortIdentifier.getPortIdentifier(port), false);
        maison = KeyboardTabs.select(keyboards, "Maison");
    }

    @AfterAll
    static void stop() {
        if (server != null) {
            server.stop();
        }
        if (socat != null) {
            socat.destroy();
        }
    }

    @BeforeEach
    void clearText() throws Exception {
        KeyboardTabs.setText("");
    }

    /**
     * The isShowing check makes the wait pass only for the board actually displayed, not for one
     * merely present among the tab's components.
     */
    static void waitForBoard(String board) throws Exception {
        find((JComponent) maison, GraphicalKeyboard.class, k -> board.equals(k.getName()) && k.isShowing());
    }

    @Test
    void keysSpeakAndTypeTheirWordOpenTheirBoardAndPlayTheirSound() throws Exception {
        click(key(maison, "Bonjour"));
        waitForText("Bonjour");
        waitForSpoken(cfg, "Bonjour");
        find(MainController.getController().getPicto().getPictoSentence(), PictoWord.class,
            p -> "Bonjour".equals(p.getWord()));

        // This key opens the envies board instead of only typing.
        click(key(maison, "J'ai envie de"));
        waitForBoard("envies");
        click(key(maison, "boire"));
        // Choosing "boire" on the envies board is expected to type the whole phrase of the path,
        // ending with a space.
        waitForText("J'ai envie de boire ");
        // "next" leads back to the first board
        waitForBoard("accueil");
        click(key(maison, "J'ai envie de"));
        waitForBoard("envies");
        // The up key is found by its translated label and returns from envies to accueil.
        click(key(maison, GuiMessages.getString("up.text")));
        waitForBoard("accueil");

        // Cleared so the Musique check starts from an empty text, as each test does after
        // BeforeEach.
        KeyboardTabs.setText("");
        click(key(maison, "Musique"));
        // The expected log line names the wav file by its file URL under the configuration's
        // keyboards/sons folder, built the same way here so both strings match exactly.
        waitForLog(cfg, "[Wav Audio player of : " + cfg.resolve("keyboards/sons/musique.wav").toUri().toURL() + "]");
        waitForText("Musique");
    }

    /**
     * The ping check splits SERIAL on "PING\r" with limit -1, which keeps trailing empty pieces:
     * "PING\rPING\r" gives three pieces, so more than two means at least two pings, while the
     * default limit would drop them all and give zero.
     */
    @Test
    void commandKeysSendTheirSerialTextTheirRemoteRequestAndRunTheirProgram() throws Exception {
        // the ping of the shown board repeats
        waitFor(() -> SERIAL.toString().split("PING\r", -1).length > 2, "two pings");
        click(key(maison, "Télé"));
        // contains, not equality, because pings keep arriving on the same line before and after
        // the command.
        waitFor(() -> SERIAL.toString().contains("TV\r"), "the serial text of Télé");

        click(key(maison, "Lampe"));
        // The log line ends with the status of the request to the StandInServer; 200 means the
        // Lampe file was found.
        waitForLog(cfg, "executed remote command for http://localhost/domotique/Lampe : 200");

        click(key(maison, "Heure"));
        // The program starts the clock as a child, which is destroyed once seen so it does not
        // outlive the test.
        waitFor(() -> clock().isPresent(), "xclock");
        clock().get().destroy();
    }

    /** The clock program that the program started. */
    static Optional<ProcessHandle> clock() {
        // All descendants are searched, not only direct children; a process whose command is not
        // available gives an empty string and never matches.
        return ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").endsWith("/xclock"))
            .findFirst();
    }
}
