/*
 * Gives tests a StandInServer rooted in a folder, with files/ holding what it serves and mails/
 * what it receives. feed writes an RSS file under files/ for the server to serve. mails parses
 * every stored message into a map of form fields, and waitForMail polls that parse until a mail
 * passes the test's predicate. launch runs another main class in a child JVM, for tests that drive
 * the program as a separate process.
 */
package altavia.speech;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import standin.StandInServer;

/**
 * The test side of the stand-in server: starts it on a folder (files/ served,
 * mails/ stored), writes the feeds it serves, and reads back the mails it
 * stored as maps of form field name to content ("url" holds the relay's URL).
 */
public final class StandInFixture {

    private StandInFixture() {
    }

    /**
     * Starts the server, waiting while another run holds port 80.
     */
    public static StandInServer start(File dir) throws Exception {
        // The retry budget is 180000 ms, three minutes from the first attempt.
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                // A new server is built on every attempt, so a failed bind leaves nothing
                // half-started to reuse.
                StandInServer server = new StandInServer(new File(dir, "files"), new File(dir, "mails"));
                server.start();
                return server;
            } catch (BindException e) {
                // Only a BindException is retried; any other failure to start propagates at once.
                // Past the deadline, the last bind failure is rethrown.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Writes an RSS feed of feeds.feedburner.com/PATH with one item published a day ago; the
     * categories and the content:encoded may be empty.
     */
    public static void feed(File dir, String path, String title, String link, String content,
        String... categories) throws Exception {
        StringBuilder cats = new StringBuilder();
        for (String category : categories) {
            cats.append("<category>").append(category).append("</category>");
        }
        // The publication date is one day before now, formatted as RFC 1123 as RSS 2.0 expects.
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now().minusDays(1));
        // Title, link and categories are inserted as given, so they must already be valid XML
        // text. The content goes inside CDATA and is left out entirely when empty.
        String rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
            + "<title>DonnerLaParole</title><link>http://www.example.org/</link><description>news</description>"
            + "<item><title>" + title + "</title><link>" + link + "</link>" + cats + "<pubDate>" + date
            + "</pubDate>" + (content.isEmpty() ? "" : "<content:encoded><![CDATA[" + content
            + "]]></content:encoded>") + "</item></channel></rss>\n";
        // The feed's file sits under files/ at the path the server serves it from; its parent
        // folders are created first.
        File file = new File(dir, "files/feeds.feedburner.com/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), rss.getBytes(StandardCharsets.UTF_8));
    }

    public static List<Map<String, String>> mails(File dir) throws Exception {
        List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
        File[] files = new File(dir, "mails").listFiles();
        // A mails folder that does not exist yet yields an empty list rather than an error.
        if (files == null) {
            return mails;
        }
        // Sorting by file name makes the order of the returned maps follow the stored files'
        // names.
        Arrays.sort(files);
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
                MimeMultipart parts = new MimeMultipart(message.getDataHandler().getDataSource());
                Map<String, String> fields = new HashMap<String, String>();
                // A mail without an X-Url header has no header array, so indexing it throws.
                // waitForMail catches that and reads again.
                fields.put("url", message.getHeader("X-Url")[0]);
                for (int i = 0; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    // Each part's field name comes from the name parameter of its
                    // Content-Disposition header. A repeated name keeps the last part's content.
                    String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
                    fields.put(name, new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                }
                mails.add(fields);
            }
        }
        return mails;
    }

    /**
     * Waits for a stored mail that the test accepts and returns it.
     */
    public static Map<String, String> waitForMail(File dir, Predicate<Map<String, String>> test)
        throws Exception {
        final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        MainHarness.waitFor(() -> {
            try {
                // Every poll rereads the whole folder. Only the first accepted mail is added, and
                // the poll ends as soon as one is found.
                mails(dir).stream().filter(test).findFirst().ifPresent(found::add);
            } catch (Exception e) {
                // a mail still being written: read again
            }
            return !found.isEmpty();
        }, "a mail");
        return found.get(0);
    }

    /**
     * Starts a class's main in a new JVM with this test's class path and hosts file, the given
     * preference root, JVM options and environment variables added to this one's.
     */
    public static Process launch(File prefsRoot, Map<String, String> env, List<String> options,
        Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Djava.util.prefs.userRoot=" + prefsRoot.getAbsolutePath());
        // The hosts-file property is copied from this JVM, so the child resolves host names the
        // same way the test does.
        command.add("-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"));
        command.addAll(options);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        command.addAll(Arrays.asList(args));
        // inheritIO sends the child's output to this test's console. The given variables are added
        // over the inherited environment, replacing any of the same name.
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        builder.environment().putAll(env);
        return builder.start();
    }
}
