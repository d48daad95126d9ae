/*
 * An end-to-end test that starts the app on a temporary configuration directory, drives the bug
 * report and news request windows by simulated keystrokes, and reads back what the fixture server
 * recorded for each send. Each send is matched by a subject predicate in waitForMail, and its
 * fields are compared with what was typed. The last step stops that server and listens on local
 * port 465 instead, so the test passes once a connection arrives there. The type helper sends
 * every character through the event dispatch thread, so the OK button's state is checked after
 * each keystroke has been handled.
 */
package altavia.speech.gui.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.StandInFixture;
import altavia.speech.gui.Gui;
import standin.StandInServer;

/**
 * The "?" menu's bug report and news request post their fields and files
 * to the relay, or to the mail server while the relay is down; OK is enabled exactly while the
 * typed address is valid.
 */
class ContactFormTest {

    /**
     * Per-test directory that holds both the app's configuration folder and the files the fixture
     * server writes, which waitForMail reads.
     */
    @TempDir
    Path dir;

    /**
     * Stopped in stop() after the test; it is set to null once stopped by hand, so stop() skips
     * it.
     */
    private StandInServer server;

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void bugReportAndNewsRequestReachTheRelay() throws Exception {
        File cfg = Files.createDirectory(dir.resolve("cfg")).toFile();
        // the configuration a previous run saved, attached as config.txt
        Files.writeString(cfg.toPath().resolve(".config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
            + "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/></root></preferences>\n");
        // The server starts before the GUI, so it can receive the first send.
        server = StandInFixture.start(dir.toFile());
        Gui gui = MainHarness.start(cfg, false);

        MainHarness.click(gui.getJJMenuBar().getSendBugReportMenuItem());
        BugReport bug = MainHarness.waitForWindow(BugReport.class);
        assertFalse(bug.getOkButton().isEnabled());
        type(bug.getContactEmail(), "ann@example");
        assertFalse(bug.getOkButton().isEnabled());
        type(bug.getContactEmail(), ".o");
        assertTrue(bug.getOkButton().isEnabled());
        type(bug.getContactEmail(), "\b");
        assertFalse(bug.getOkButton().isEnabled());
        type(bug.getContactEmail(), "org");
        type(bug.getContactSurname(), "Ann");
        type(bug.getContactName(), "Lee");
        // The predicate accepts any text area, so this takes the first one the harness finds.
        MainHarness.find(bug, JTextArea.class, a -> true).setText("Le clavier se bloque après l'écoute.");
        MainHarness.click(bug.getOkButton());

        Map<String, String> mail = StandInFixture.waitForMail(dir.toFile(), m -> "bug report".equals(m.get("subject")));
        assertEquals("http://msg.contact.example/mailing/mail/app", mail.get("url"));
        assertEquals("contact+bogues@mail.example", mail.get("recipient"));
        // The name field joins surname, name and address with " | ": "Ann" went into the surname
        // field and "Lee" into the name field.
        assertEquals("Ann | Lee | ann@example.org", mail.get("name"));
        assertEquals("Le clavier se bloque après l'écoute.", mail.get("message"));
        assertTrue(mail.get("donnerlaparole.txt").startsWith("DonnerLaParole:1.0\nRelease:DonnerLaParole\n"));
        assertTrue(mail.get("logs.txt").contains("launching DonnerLaParole"));
        assertTrue(mail.get("config.txt").contains("EXTERNAL_XML_VERSION"));
        assertTrue(mail.get("properties.txt").contains("jdk.net.hosts.file:"));
        assertTrue(mail.containsKey("net.txt"));
        MainHarness.waitFor(() -> !bug.isShowing(), "the bug report to close");

        MainHarness.click(gui.getJJMenuBar().getRequestNewsMenuItem());
        RequestNews news = MainHarness.waitForWindow(RequestNews.class);
        type(news.getContactEmail(), "bob@example.org");
        type(news.getContactSurname(), "Bob");
        MainHarness.click(news.getOkButton());

        // A prefix match, because the subject carries the sender's surname.
        mail = StandInFixture.waitForMail(dir.toFile(), m -> m.get("subject").startsWith("news request"));
        assertEquals("contact+news@mail.example", mail.get("recipient"));
        // Surname "Bob" then an empty name field gives the trailing " | ".
        assertEquals("news request Bob | ", mail.get("subject"));
        assertEquals("bob@example.org", mail.get("name"));
        // The news request sends no message field.
        assertFalse(mail.containsKey("message"));

        // with the relay down, the report goes to the backup mail server, its "name | name |
        // address" sender and all
        server.stop();
        server = null;
        // Binds port 465 on loopback with a backlog of one; accept() throws once the 120-second
        // timeout passes, which fails the test.
        try (ServerSocket smtp = new ServerSocket(465, 1, InetAddress.getByName("127.0.0.1"))) {
            smtp.setSoTimeout(120000);
            MainHarness.click(gui.getJJMenuBar().getSendBugReportMenuItem());
            // No address is typed again, so OK must already be enabled when the window comes back.
            MainHarness.waitFor(() -> bug.isShowing() && bug.getOkButton().isEnabled(), "the bug report again");
            MainHarness.click(bug.getOkButton());
            // One accepted connection is enough: nothing is read, and the socket is closed at
            // once.
            smtp.accept().close();
        }
    }

    /**
     * Types the text into the field as the keyboard does: pressed, typed and released for each
     * character ("\b" is the backspace key).
     */
    private static void type(JTextField field, String text) throws Exception {
        for (char c : text.toCharArray()) {
            // Backspace gets its own key code; other characters use their extended key code.
            int code = c == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(c);
            // Runs on the event dispatch thread; the null is only the value the callable returns.
            MainHarness.onEdt(() -> {
                long when = System.currentTimeMillis();
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, when, 0, code, c));
                // Typed events carry the character with an undefined key code, as AWT expects;
                // pressed and released carry the key code.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, when, 0, code, c));
                return null;
            });
        }
    }
}
