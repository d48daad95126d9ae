package altavia.speech.words.dict;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import altavia.speech.words.Word;
import altavia.speech.words.WordsLoader;
import altavia.speech.words.WordsSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs DictionaryCreator as a user does, in its own JVM from a folder holding logger.properties
 * and etc/orig, with the Wiktionary pages served by the stand-in server.
 */
class DictionaryCreatorTest {

    /**
     * Pages are stored under this host and path inside the server's pages folder.
     */
    private static final String WIKI = "en.wiktionary.org/wiki/Wiktionary:Frequency_lists/";

    @TempDir
    Path dir;

    @Test
    void writesTheBuiltinDictionariesThatWordPredictionLoads() throws Exception {
        inputs();
        page("Project_Gutenberg_1-10000", "<html>\n<p><a href=\"/wiki/the\">the</a></p>\n");
        page("Project_Gutenberg_90001-100000", "<p><a href=\"/wiki/zebra\">zebra</a></p>\n");
        // Frequencies on these pages are divided by 100 in the output: "the = 5627" gives
        // the=56.27 and "of = 3300" gives of=33.0.
        page("PG/2006/04/1-10000", "<table>\n<p><a href=\"/wiki/the\" title=\"the\">the</a> = 5627"
            + " <a href=\"/wiki/of\">of</a> = 3300</p>\n");
        page("PG/2006/04/30001-40000", "<p><a href=\"/wiki/caf\">cafÃ©</a> = 12</td>\n");

        StandInServer server = new StandInServer(dir.resolve("pages").toFile(), dir.resolve("mails").toFile());
        server.start();
        try {
            assertEquals(0, run());
        } finally {
            server.stop();
        }

        assertEquals("{bonjour=7.25, chat=12.5, chien=, maison=}", read("dico_fr.dic"));
        assertEquals("{chaton=, français=}", read("gros_dico_fr.dic"));
        // One English list is written to five files, merging the word list, "act->acted" cut to
        // act, the frequency list, and the pages.
        String us = "{about=, above=, act=, café=0.12, color=, of=33.0, the=56.27, time=, zebra=}";
        assertEquals(us, read("dico_en_US.dic"));
        assertEquals(us, read("dico_en.dic"));
        assertEquals(us, read("dico.dic"));
        assertEquals(us, read("gros_dico.dic"));
        // The GB file differs only by its own spelling, colour, taken from en_GB.dic.
        assertEquals(us.replace("color", "colour"), read("dico_en_GB.dic"));

        // word prediction loads the French small and big dictionaries from the configuration folder
        Preferences pref = Preferences.userNodeForPackage(WordsLoader.class);
        pref.put("lang", "fr");
        pref.putBoolean("dict.big", true);
        pref.putBoolean("dict.reduced", false);
        WordsSet words = new WordsSet();
        // The loader reads from etc, the folder the creator wrote into.
        new WordsLoader(dir.resolve("etc").toFile(), words).run();
        // Clearing the node keeps these choices from leaking into other tests.
        pref.clear();
        Collection<Word> found = words.getWords("ch");
        // chat keeps 12.5, while chaton from the big dictionary and chien, which had no value,
        // load as 0.0.
        assertEquals("[chat=12.5, chaton=0.0, chien=0.0]",
            found.stream().map(w -> w + "=" + w.getFrequency()).collect(Collectors.toList()).toString());
        assertEquals("[français]", words.getWords("fr").toString());
    }

    @Test
    void writesTheDictionariesFromTheFilesWhenWiktionaryIsOutOfReach() throws Exception {
        inputs();
        assertEquals(0, run());
        // Without the server no page can be reached, so every frequency is empty and words found
        // only on the pages, such as zebra, are missing.
        assertEquals("{about=, above=, act=, color=, of=, the=, time=}", read("dico_en_US.dic"));
    }

    /** The source files of etc/orig, and logger.properties as shipped. */
    private void inputs() throws IOException {
        File orig = dir.resolve("etc/orig").toFile();
        orig.mkdirs();
        dir.resolve("etc/dictionaries/builtin").toFile().mkdirs();
        // The file is copied from this run's working folder, because the child runs from dir.
        Files.copy(Path.of("logger.properties"), dir.resolve("logger.properties"));
        zip(new File(orig, "fr_FR.dic.zip"), "fr_FR.dic", "3\nchat/S.\nchien/S.\nmaison\t[n]\n");
        zip(new File(orig, "fr_FR_stats.dic.zip"), "fr_FR_stats.dic",
            "header\n".repeat(11) + "chat\t12.5\nbonjour\t7.25\n");
        zip(new File(orig, "liste.de.mots.francais.frgut.dic.zip"), "frgut.dic",
            "chat\nchaton/A.mf\nfrançais\n123\n");
        // The archive holds the affix file and the US and GB word lists, each starting with its
        // count line.
        zip(new File(orig, "dict-en.oxt"), "en_US.aff", "SET ISO8859-1\n", "en_US.dic",
            "2\ncolor/MS\nthe\n", "en_GB.dic", "1\ncolour/MS\n");
        zip(new File(orig, "12dicts-5.0.zip"), "README.txt", "12dicts\n", "2of4brif.txt",
            "----- A -----\nabout, above\nact->acted\n", "2+2gfreq.txt", "----- 1 -----\nof, time\n");
    }

    private void page(String name, String html) throws IOException {
        Path page = dir.resolve("pages").resolve(WIKI + name);
        Files.createDirectories(page.getParent());
        Files.writeString(page, html);
    }

    /** Writes a zip of name, content, name, content, ... in ISO-8859-1, as the sources are. */
    private static void zip(File file, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in pairs, name then content, so i steps by two; an odd count leaves a
            // name with no content and fails on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private String read(String dictionary) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(dir.resolve("etc/dictionaries/builtin").resolve(dictionary).toFile())) {
            props.load(in);
        }
        // A TreeMap sorts the keys, so the string is in alphabetical order whatever order the file
        // had.
        return new TreeMap<Object, Object>(props).toString();
    }

    /** Runs the program in its own JVM from the folder, with the same hosts setting. */
    private int run() throws IOException, InterruptedException {
        // Running from dir makes relative paths such as etc/orig resolve in the temporary folder.
        // Output is discarded, and only the exit status is returned, after an unbounded wait.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
            "-cp", System.getProperty("java.class.path"), DictionaryCreator.class.getName())
            .directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
