/*
 * The first test scans the Java sources of three modules for getString calls on GuiMessages or
 * AccessibilityMessages that take a literal key, and collects every key that does not resolve. It
 * then formats every key of both bundles with arguments, so that any malformed pattern throws. The
 * second checks that the values the program parses do parse, and that the files named in the
 * bundle can be found.
 */
package altavia.speech.gui.msgs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import altavia.speech.Main;
import altavia.speech.gui.about.APropos;

/**
 * The message bundles hold every key that the sources read literally, their patterns format, and
 * the values the program parses are usable.
 */
class MessagesTest {

    /**
     * Group 1 is the class and group 2 the literal key; the closing quote must be followed by a
     * comma or a parenthesis, so a call such as getString("a." + x), whose key is built, is not
     * taken.
     */
    private static final Pattern CALL = Pattern.compile(
        "(GuiMessages|AccessibilityMessages)\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"\\s*[,)]");

    @Test
    void everyLiteralKeyIsPresentAndEveryPatternFormats() throws IOException {
        final List<String> missing = new ArrayList<String>();
        // Paths are resolved from the working directory, so the test expects to run from the
        // directory that holds these modules.
        for (String part : new String[] {"001_altavia", "002_altavia", "003_altavia"}) {
            try (Stream<Path> files = Files.walk(Paths.get(part, "src/main/java"))) {
                // The cast lets the stream's iterator drive a for-each loop, inside
                // try-with-resources, which closes the walk.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    // Each source is read whole as UTF-8, so a call that spans several lines still
                    // matches.
                    final Matcher m = CALL.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                    while (m.find()) {
                        final String key = m.group(2);
                        final String value = "GuiMessages".equals(m.group(1))
                            ? GuiMessages.getString(key) : AccessibilityMessages.getString(key);
                        // A value made of the key between exclamation marks is taken as the sign
                        // of a missing key.
                        if (value.equals('!' + key + '!')) {
                            missing.add(file.getFileName() + ": " + key);
                        }
                    }
                }
            }
        }
        // Compared with an empty list, so that a failure shows every missing key and its file at
        // once.
        assertEquals(new ArrayList<String>(), missing);
        // getString with arguments throws on a malformed pattern.
        for (String key : ResourceBundle.getBundle("altavia.speech.messages").keySet()) {
            // Two arguments for the GUI bundle and one for the accessibility bundle; keys without
            // placeholders ignore extra arguments.
            GuiMessages.getString(key, "a", "b");
        }
        for (String key : ResourceBundle.getBundle("altavia.speech.accessibility").keySet()) {
            AccessibilityMessages.getString(key, "a");
        }
    }

    @Test
    void parsedValuesAndFiles() {
        // The version must be two dot-separated numbers, as in 1.0.
        assertTrue(Main.getCurrentVersion().matches("\\d+\\.\\d+"));
        // Throws NumberFormatException, and so fails, if release.time is not a long.
        Long.parseLong(GuiMessages.getString("release.time"));
        // An accented value must come out intact, which also tests how the bundle is read.
        assertEquals("Préférences", GuiMessages.getString("preferences.label"));
        for (String key : new String[] {"about.file", "greetings.file", "license.file"}) {
            // Each file name is resolved as a resource relative to APropos's class.
            assertNotNull(APropos.class.getResource(GuiMessages.getString(key)), key);
        }
    }
}
