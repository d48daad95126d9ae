/*
 * Drives one running copy of the program through its main window. Text is typed and toolbar
 * buttons and menu items are clicked, then the outcome is read back from the log in cfg, stored
 * Preferences, the look and feel, window visibility and printed PDFs. All tests share the static
 * gui and cfg, so each one ends with the window docked, the Metal look and the robot setting on.
 * start stores a click colour before the program starts, and quitting runs in a child JVM so the
 * shared program stays up.
 */
package altavia.speech.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.audio.PreferencesSpeechVoice;
import altavia.speech.gui.about.APropos;
import altavia.speech.gui.about.Greetings;
import altavia.speech.gui.robot.RobotDialog;
import altavia.speech.gui.skin.MenuSkin;
import altavia.speech.handi.HandiMenuItemCheckbox;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.keyboard.ui.KeyboardContainer;

/**
 * The main window's toolbar and menus, on one start of the program. The toolbar goes first: its
 * mute button is the first to read the stored click colour.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    /**
     * Static, so one temporary folder is the configuration directory for the whole class: it is
     * created before start and removed after the last test.
     */
    @TempDir
    static Path cfg;

    /**
     * The one main window returned by start; every test acts on it.
     */
    static Gui gui;

    private static final String SKINS = "skins";

    /**
     * The pack is deleted before its folder because File.delete removes only an empty directory;
     * both results are ignored, so a missing file fails nothing.
     */
    @AfterAll
    static void removeSkins() throws Exception {
        new File(SKINS, "tinythemepack.zip").delete();
        new File(SKINS).delete();
    }

    @BeforeAll
    static void start() throws Exception {
        GuiSteps.pointTo(null);
        // a skinlf theme pack in skins/ of the working directory, where the skins menu looks: its
        // definition names a KDE theme file, empty here
        File skins = Files.createDirectories(new File(SKINS).toPath()).toFile();
        // Closing the stream through try-with-resources writes the zip's central directory;
        // without it the pack would not read back as an archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(skins, "tinythemepack.zip")))) {
            zip.putNextEntry(new ZipEntry("skinlf-themepack.xml"));
            // The skin's url names the second entry of this same archive.
            zip.write("<skinlf-themepack><skin url=\"tiny.themerc\"/></skinlf-themepack>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("tiny.themerc"));
        }
        // a click colour stored by an earlier run
        GuiSteps.storeForStart(cfg.toFile(), () -> {
            Preferences buttons = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
            buttons.putInt("couleur.rouge.click", CLICK.getRed());
            buttons.putInt("couleur.vert.click", CLICK.getGreen());
            buttons.putInt("couleur.bleu.click", CLICK.getBlue());
        });
        // Started only after the colour is stored, so the program's first read of those keys gets
        // 7, 8, 9.
        gui = MainHarness.start(cfg.toFile(), false);
    }

    /**
     * Declared below start, but set during class initialization, which ends before JUnit calls
     * start, so the lambda reads a filled value. Color equality also compares alpha, which this
     * constructor sets opaque.
     */
    private static final Color CLICK = new Color(7, 8, 9);

    @Test
    @Order(1)
    void toolbarSpeaksMutesErasesAndPrints() throws Exception {
        GuiSteps.type("bonjour le monde");
        MainHarness.click(gui.getSpeakButton());
        GuiSteps.waitSpoken(cfg.toFile(), "bonjour le monde");

        // mute shows the click colour and keeps the next text from the player; a second press
        // speaks again
        MainHarness.click(gui.getMuteButton());
        assertEquals(CLICK, GuiSteps.background(gui.getMuteButton()));
        GuiSteps.type("chut");
        MainHarness.click(gui.getSpeakButton());
        // Unmutes right after the muted speak, so the text typed next is the first one expected to
        // reach the player again.
        MainHarness.click(gui.getMuteButton());
        assertNotEquals(CLICK, GuiSteps.background(gui.getMuteButton()));
        GuiSteps.type("encore");
        MainHarness.click(gui.getSpeakButton());
        GuiSteps.waitSpoken(cfg.toFile(), "encore");
        // Checked only once "encore" is logged, so a player started for the muted text would by
        // then have had its turn to log.
        assertFalse(GuiSteps.log(cfg.toFile()).contains("Audio player of : chut"));

        GuiSteps.type("bonjour le monde");
        // Each erase button undoes itself on a second press: "bonjour le monde" loses "monde" to
        // give "bonjour le ", the next press brings the word back, and erase-all empties then
        // restores the whole text.
        MainHarness.click(gui.getEraseWordButton());
        assertEquals("bonjour le ", GuiSteps.text());
        MainHarness.click(gui.getEraseWordButton());
        assertEquals("bonjour le monde", GuiSteps.text());
        MainHarness.click(gui.getEraseAllButton());
        assertEquals("", GuiSteps.text());
        MainHarness.click(gui.getEraseAllButton());
        assertEquals("bonjour le monde", GuiSteps.text());

        File pdfs = new File(System.getProperty("user.home"), "PDF");
        // list() returns null when the folder does not exist yet, which counts as no earlier
        // files; recording the names lets printed read only files made by this print.
        Set<String> before = new HashSet<String>(Arrays.asList(pdfs.list() == null ? new String[0] : pdfs.list()));
        // The toolbar button is found by its Action being the controller's print action, not by
        // its label or position.
        MainHarness.click(MainHarness.find(gui, AbstractButton.class,
            b -> b.getAction() == MainController.getController().getPrint()));
        GuiSteps.answerPrintDialog(true);
        GuiSteps.answerPrintDialog(true);
        // Polled, since the PDF can appear and fill in some time after the dialogs are answered.
        MainHarness.waitFor(() -> printed(pdfs, before).contains("bonjour le monde"), "the printed text in " + pdfs);
    }

    /**
     * Joins the text of every PDF that is new since before, as pdftotext extracts it; the wait
     * above calls it again and again, so files still being written must not break it.
     */
    private static String printed(File pdfs, Set<String> before) {
        StringBuilder text = new StringBuilder();
        for (String name : pdfs.list() == null ? new String[0] : pdfs.list()) {
            if (!before.contains(name) && name.endsWith(".pdf")) {
                try {
                    Process p = new ProcessBuilder("pdftotext", new File(pdfs, name).getPath(), "-").start();
                    text.append(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    // The output is read whole before waiting, so a full pipe cannot stall the
                    // child; the wait is capped at ten seconds.
                    p.waitFor(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // not written yet
                }
            }
        }
        return text.toString();
    }

    @Test
    void fileMenuSpeaksPrintsAndSetsLookAndLayout() throws Exception {
        GuiMenuBar bar = gui.getJJMenuBar();
        GuiSteps.type("menu fichier");
        // Menu items are reached by position: item 0 speaks the typed text, item 1 prints.
        MainHarness.click(bar.getFileMenu().getItem(0));
        GuiSteps.waitSpoken(cfg.toFile(), "menu fichier");

        MainHarness.click(bar.getFileMenu().getItem(1));
        // Both print dialogs are refused here, so this run writes no PDF.
        GuiSteps.answerPrintDialog(false);
        GuiSteps.answerPrintDialog(false);

        MenuSkin skins = bar.getMenuSkin();
        JMenuItem metal = null;
        JMenuItem pack = null;
        // Scans the skins menu for the Metal look and for the Tiny item expected from the pack
        // written in start, which must be enabled to be picked.
        for (Component c : skins.getMenuComponents()) {
            if (c instanceof JMenuItem && "Metal".equals(((JMenuItem) c).getText())) {
                metal = (JMenuItem) c;
            }
            if (c instanceof JMenuItem && "Tiny".equals(((JMenuItem) c).getText())) {
                pack = (JMenuItem) c;
            }
        }
        assertTrue(metal != null && pack != null && pack.isEnabled(), "looks and the theme pack listed");
        MainHarness.click(pack);
        assertEquals("com.l2fprod.gui.plaf.skin.SkinLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        // The pack is stored under look.feel as its zip name without the suffix: tinythemepack.zip
        // gives tinythemepack.
        assertEquals("tinythemepack", Preferences.userNodeForPackage(MainController.class).get("look.feel", null));
        // Going back to Metal leaves the shared program on a standard look for the other tests.
        MainHarness.click(metal);
        assertEquals("Metal", UIManager.getLookAndFeel().getName());

        Preferences layout = Preferences.userNodeForPackage(KeyboardContainer.class);
        MainHarness.click(bar.getAmericanLayoutMenuItem());
        assertEquals("american", layout.get("layout", null));
        // The two layout items exclude each other: picking American stores american and unselects
        // European.
        assertFalse(bar.getEuropeanLayoutMenuItem().isSelected());
        MainHarness.click(bar.getEuropeanLayoutMenuItem());
        assertEquals("european", layout.get("layout", null));
    }

    @Test
    void fileMenuQuitSavesAndEnds(@TempDir Path dir) throws Exception {
        // Quitting ends the program's JVM, so it runs in a child process with its own preferences
        // folder and a fresh configuration folder.
        File other = Files.createDirectory(dir.resolve("cfg")).toFile();
        Process run = MainHarness.launch(dir.resolve("prefs").toFile(), MenuQuitDriver.class, "-cfg", other.getPath());
        // waitFor returns false if the child is still running after 90 seconds, so the test fails
        // here instead of hanging.
        assertTrue(run.waitFor(90, TimeUnit.SECONDS));
        assertEquals(0, run.exitValue());
        // Exit code 0 and a gui.width entry in the child's .config.xml show the settings were
        // saved before the program ended.
        assertTrue(new String(Files.readAllBytes(new File(other, ".config.xml").toPath()), StandardCharsets.UTF_8)
            .contains("\"gui.width\""));
    }

    @Test
    void voiceMenuChoosesTheVoiceOfTheNextText() throws Exception {
        JMenuItem fr6 = null;
        for (Component c : gui.getJJMenuBar().getVoixMenu().getMenuComponents()) {
            // The voice item is matched by its action command, voice.fr6, rather than by its
            // label.
            if ("voice.fr6".equals(((JMenuItem) c).getActionCommand())) {
                fr6 = (JMenuItem) c;
            }
        }
        MainHarness.click(fr6);
        assertTrue(fr6.isSelected());
        assertEquals("fr6", PreferencesSpeechVoice.getVoice());
        GuiSteps.type("autre voix");
        MainHarness.click(gui.getSpeakButton());
        GuiSteps.waitSpoken(cfg.toFile(), "autre voix");
        // The bracketed part names the player of this very text, so the line shows fr6 was set for
        // the next text and not only stored.
        assertTrue(GuiSteps.log(cfg.toFile()).contains("[Audio player of : autre voix] altavia.speech.audio.AudioController - setting voice fr6"));
    }

    @Test
    void questionMenuShowsAboutAndGreetings() throws Exception {
        MainHarness.click(gui.getJJMenuBar().getAProposMenuItem());
        assertTrue(page(GuiSteps.window(APropos.class, d -> true)).contains("DonnerLaParole"));
        MainHarness.click(gui.getJJMenuBar().getRemerciementsMenuItem());
        assertTrue(page(GuiSteps.window(Greetings.class, d -> true)).contains("Merci"));
    }

    /**
     * Copies the text of the dialog's first non-empty editor pane, then hides the dialog on the
     * event thread so the next dialog opens over a clear screen.
     */
    private static String page(JDialog dialog) throws Exception {
        JEditorPane pane = MainHarness.find(dialog, JEditorPane.class, p -> p.getDocument().getLength() > 0);
        String text = pane.getDocument().getText(0, pane.getDocument().getLength());
        MainHarness.onEdt(() -> {
            dialog.setVisible(false);
            return null;
        });
        return text;
    }

    @Test
    void guiMenuUndocksAndShowsOrHidesEachPart() throws Exception {
        assertTrue(Arrays.asList(gui.getJJMenuBar().getComponents()).contains(gui.getJJMenuBar().getGuiMenu()));
        // Item 0 of the GUI menu is the dock toggle; the per-part checkboxes are found by their
        // translated labels through item.
        HandiMenuItemCheckbox dock = (HandiMenuItemCheckbox) gui.getJJMenuBar().getGuiMenu().getItem(0);
        HandiMenuItemCheckbox keyboards = item("keyboards.dock");
        HandiMenuItemCheckbox pictos = item("pictos.dock");
        // While docked the parts have no windows of their own, so their show/hide items are
        // disabled.
        assertFalse(keyboards.isEnabled());

        MainHarness.click(dock);
        assertFalse(gui.isDocked());
        assertEquals("Fenêtres détachées", dock.getText());
        assertTrue(keyboards.isEnabled());
        // The parts' Dock windows open asynchronously, so their showing is polled rather than
        // asserted at once.
        MainHarness.waitFor(() -> dock("keyboards").isShowing() && dock("sentences").isShowing(), "the parts in their own windows");

        MainHarness.click(pictos);
        assertFalse(dock("pictos").isShowing());
        MainHarness.click(pictos);
        assertTrue(dock("pictos").isShowing());

        // closing a part's window keeps it closed; showing it again from the menu lasts
        Dock board = dock("keyboards");
        // WINDOW_CLOSING is sent on the event thread as the window's close button would send it,
        // with no real mouse.
        MainHarness.onEdt(() -> {
            board.dispatchEvent(new WindowEvent(board, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(board.isShowing());
        // After the close, two menu clicks bring the keyboards back, and that shown state then
        // lasts through a dock and an undock.
        MainHarness.click(keyboards);
        MainHarness.click(keyboards);
        assertTrue(board.isShowing());
        MainHarness.click(dock);
        assertTrue(gui.isDocked());
        assertFalse(board.isShowing());
        MainHarness.click(dock);
        MainHarness.waitFor(() -> board.isShowing(), "the keyboards shown again");
        // Ends docked, the state start left the shared window in.
        MainHarness.click(dock);
        assertTrue(gui.isDocked());
    }

    /**
     * Matches each checkbox's text to the translated message for key, so it follows the program's
     * language; when none matches, the calling test fails naming the key.
     */
    private static HandiMenuItemCheckbox item(String key) {
        for (Component c : gui.getJJMenuBar().getGuiMenu().getMenuComponents()) {
            if (c instanceof HandiMenuItemCheckbox
                && altavia.speech.gui.msgs.GuiMessages.getString(key).equals(((HandiMenuItemCheckbox) c).getText())) {
                return (HandiMenuItemCheckbox) c;
            }
        }
        throw new AssertionError("no menu item " + key);
    }

    /**
     * Finds a part's window among the main window's docks by id; an unknown id fails the calling
     * test.
     */
    private static Dock dock(String id) {
        for (Dock d : gui.getDocks()) {
            if (id.equals(d.getId())) {
                return d;
            }
        }
        throw new AssertionError("no dock " + id);
    }

    @Test
    void robotShowsWhileSpeakingOnlyWhenOn() throws Exception {
        RobotDialog robot = MainController.getController().getAudio().getRobot();
        AtomicInteger shown = new AtomicInteger();
        // Counting componentShown events tells how many times the robot dialog appeared.
        robot.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                shown.incrementAndGet();
            }
        });
        GuiSteps.type("robot");
        MainHarness.click(gui.getSpeakButton());
        GuiSteps.waitSpoken(cfg.toFile(), "robot");
        MainHarness.waitFor(() -> shown.get() == 1, "the robot");

        // Switched off straight in Preferences rather than through the dialog; the next speak is
        // expected to honour the stored value.
        Preferences.userNodeForPackage(RobotDialog.class).putBoolean("robot", false);
        GuiSteps.type("sans robot");
        MainHarness.click(gui.getSpeakButton());
        GuiSteps.waitSpoken(cfg.toFile(), "sans robot");
        // settle gives a late shown event time to arrive before the count is checked.
        GuiSteps.settle();
        assertEquals(1, shown.get());
        // Puts the stored setting back on for tests that run later in this JVM.
        Preferences.userNodeForPackage(RobotDialog.class).putBoolean("robot", true);
    }
}
