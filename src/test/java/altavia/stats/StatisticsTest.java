package altavia.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.StandInFixture;
import altavia.speech.gui.Gui;
import altavia.speech.gui.config.PreferencesCards;
import altavia.speech.gui.msgs.GuiMessages;
import standin.StandInServer;

/**
 * With the user's consent the first start mails the version use and the
 * first use, a start 120 hours after the last send mails stats.xml, and
 * after "no" on the statistics card such a start mails nothing.
 */
class StatisticsTest {

    /**
     * The relay address that every mail sent by the program must name in its url field.
     */
    private static final String RELAY = "http://msg.stats-host.example/mailing/mail/DonnerLaParole";

    @TempDir
    Path dir;

    private StandInServer server;

    private Process next;

    @AfterEach
    void stop() throws InterruptedException {
        if (next != null) {
            next.destroy();
            next.waitFor(60, TimeUnit.SECONDS);
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void consentMailsUseThenStatisticsEvery120HoursUntilTheCardSaysNo() throws Exception {
        server = StandInFixture.start(dir.toFile());
        Gui gui = MainHarness.start(Files.createDirectory(dir.resolve("cfg")).toFile(), true);

        Map<String, String> use = StandInFixture.waitForMail(dir.toFile(), m -> "DonnerLaParole use 1.0".equals(m.get("subject")));
        assertEquals(RELAY, use.get("url"));
        assertEquals("stats@stats.example", use.get("recipient"));
        // system.txt must open with the version, release and release date lines.
        assertTrue(use.get("system.txt").startsWith("DonnerLaParole:1.0\nRelease:DonnerLaParole\nRelease date:2026-08-01\n"));
        Map<String, String> first = StandInFixture.waitForMail(dir.toFile(),
            m -> "DonnerLaParole First use 1.0".equals(m.get("subject")));
        assertEquals(RELAY, first.get("url"));
        // The first-use mail carries no stats.xml; only the periodic statistics mail does.
        assertFalse(first.containsKey("stats.xml"));

        // 121 hours is one hour past the 120-hour period.
        lastSentHoursAgo(121);
        File prefs = new File(System.getProperty("java.util.prefs.userRoot"));
        next = MainHarness.launch(prefs, Main.class, "-cfg", Files.createDirectory(dir.resolve("cfg2")).toString());
        Map<String, String> stats = StandInFixture.waitForMail(dir.toFile(),
            m -> "DonnerLaParole statistics 1.0".equals(m.get("subject")));
        assertEquals(RELAY, stats.get("url"));
        // The attached XML must read back into a StatsHolder through the same DAO.
        assertNotNull(StatsDAOXML.getSingleton().read(StatsHolder.class, new StringReader(stats.get("stats.xml"))));
        next.destroy();
        next.waitFor(60, TimeUnit.SECONDS);

        PreferencesCards.choose(gui, "statistics", GuiMessages.getString("stats.no"));
        lastSentHoursAgo(121);
        File cfg3 = Files.createDirectory(dir.resolve("cfg3")).toFile();
        next = MainHarness.launch(prefs, Main.class, "-cfg", cfg3.getPath());
        Path log = cfg3.toPath().resolve("log.txt");
        // Sending nothing is the expected result, so the test waits for the declined start's log
        // line before counting mails; a log not yet written reads as false.
        MainHarness.waitFor(() -> {
            try {
                return Files.readString(log, StandardCharsets.UTF_8).contains("user decided to not participate to statistics");
            } catch (java.io.IOException e) {
                return false;
            }
        }, "the next start to leave the statistics");
        // still the one first use and the one statistics mail
        assertEquals(2, StandInFixture.mails(dir.toFile()).stream()
            .filter(m -> m.get("subject").contains("statistics") || m.get("subject").contains("First use")).count());
    }

    /**
     * Puts the last send date of the statistics that many hours back, as time passing does.
     */
    private static void lastSentHoursAgo(int hours) throws Exception {
        Preferences prefs = Preferences.userNodeForPackage(Stats.class);
        // Each hour is 3,600,000 ms, so 121 hours moves the date back 435,600,000 ms; the long
        // literal keeps the product in long arithmetic.
        prefs.putLong("sent.date", System.currentTimeMillis() - hours * 3600000L);
        // flush writes the value to the backing store, so a separately started JVM reads it.
        prefs.flush();
    }
}
