/*
 * Starts the program once with stored hover and click colours, tooltips off and dwell clicking
 * off, and checks those take effect at start. It then walks the Preferences dialog card by card:
 * card opens a card through its toggle, and labelled finds a control there by its translated
 * label. After each click the stored Preferences value and the live effect on the running program
 * are read back. One long test keeps the dialog open throughout, so later steps run with the
 * settings of earlier ones.
 */
package altavia.speech.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.gui.config.AbstractConfigPanel;
import altavia.speech.gui.config.ConfigDelayPanel;
import altavia.speech.gui.config.ConfigurationDialog;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.robot.RobotDialog;
import altavia.speech.handi.HandiComboBox;
import altavia.speech.handi.HandiComboRenderer;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.words.WordsController;
import altavia.speech.words.WordsView;
import altavia.stats.Stats;

/**
 * The Preferences dialog's cards: each setting is stored where the program reads it and takes
 * effect; settings stored by an earlier run apply at start.
 */
class PreferencesTest {

    @TempDir
    static Path cfg;

    static Gui gui;

    private static final Color FLYOVER = new Color(1, 2, 3);
    private static final Color CLICK = new Color(4, 5, 6);

    @BeforeAll
    static void start() throws Exception {
        GuiSteps.pointTo(null);
        // Stored before the program starts, so these are the values it reads at start.
        GuiSteps.storeForStart(cfg.toFile(), () -> {
            Preferences buttons = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
            store(buttons, "survol", FLYOVER);
            store(buttons, "click", CLICK);
            // no dwell click where the dialogs put the pointer
            buttons.putBoolean("sans.click", false);
            Preferences.userNodeForPackage(Gui.class).putBoolean("tooltip.activation", false);
        });
        gui = MainHarness.start(cfg.toFile(), false);
    }

    /**
     * Writes a colour as four int keys, a channel word followed by the key: for CLICK and "click"
     * that gives 4, 5, 6 and alpha 255, the opaque alpha of Color's three-value constructor.
     */
    private static void store(Preferences node, String key, Color color) {
        node.putInt("couleur.rouge." + key, color.getRed());
        node.putInt("couleur.vert." + key, color.getGreen());
        node.putInt("couleur.bleu." + key, color.getBlue());
        node.putInt("couleur.alpha." + key, color.getAlpha());
    }

    @Test
    void settingsApplyAtStartAndEachCardStoresAndAppliesItsOwn() throws Exception {
        // stored by an earlier run: the click colour shows on the print button while printing
        // and on mute, the hover colour is the look's button highlight, tooltips are off
        MainHarness.onEdt(() -> {
            // Puts text in the area on the event thread so printing has something to print.
            MainController.getController().getText().getTextArea().setText("couleurs");
            return null;
        });
        AbstractButton print = MainHarness.find(gui, AbstractButton.class,
            b -> b.getAction() == MainController.getController().getPrint());
        MainHarness.click(print);
        // The click colour is checked while the print dialog, found by its sun.print class name,
        // is still open.
        GuiSteps.window(JDialog.class, d -> d.getClass().getName().startsWith("sun.print."));
        assertEquals(CLICK, GuiSteps.background(print));
        GuiSteps.answerPrintDialog(false);
        GuiSteps.answerPrintDialog(false);
        assertFalse(ToolTipManager.sharedInstance().isEnabled());
        assertEquals(FLYOVER, UIManager.getColor("Button.highlight"));
        MainHarness.click(gui.getMuteButton());
        assertEquals(CLICK, GuiSteps.background(gui.getMuteButton()));
        // A second press unmutes, so the steps after it run with sound.
        MainHarness.click(gui.getMuteButton());

        // Queued rather than clicked and awaited; window then waits for the dialog itself to show.
        GuiSteps.clickLater(gui.getPreferencesMenuItem());
        ConfigurationDialog dialog = GuiSteps.window(ConfigurationDialog.class, d -> true);
        // Each card must show when its toggle is pressed and carry its accessible name from
        // prefs.<key>.name.
        for (String key : new String[] {"general", "voice", "buttons", "keyboards", "scan", "lists", "dictionary",
            "statistics", "misc"}) {
            AbstractConfigPanel card = card(dialog, key);
            assertTrue(card.isShowing(), key);
            assertEquals(AccessibilityMessages.getString("prefs." + key + ".name"),
                card.getAccessibleContext().getAccessibleName(), key);
        }

        // The current robot state is read first so the check holds whichever way it began: one
        // click must invert both the stored value and the live one.
        boolean robot = MainController.getController().getAudio().isRobotEnabled();
        MainHarness.click(labelled(dialog, "general", "robot.enable"));
        assertEquals(!robot, Preferences.userNodeForPackage(RobotDialog.class).getBoolean("robot", robot));
        assertEquals(!robot, MainController.getController().getAudio().isRobotEnabled());

        // buttons: the hover colour, the click delay kept at its minimum, dwell clicking
        Preferences buttons = Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
        GuiSteps.clickLater(labelled(dialog, "buttons", "survol.color.label"));
        JDialog chooser = GuiSteps.window(JDialog.class, d -> d.getClass().getName().equals("javax.swing.ColorChooserDialog"));
        Color chosen = new Color(10, 20, 30);
        MainHarness.onEdt(() -> {
            MainHarness.find(chooser, JColorChooser.class, c -> true).setColor(chosen);
            return null;
        });
        // OK is matched to the look's ColorChooser.okText, so the chooser's own wording is used in
        // any locale.
        MainHarness.click(MainHarness.find(chooser, AbstractButton.class,
            b -> UIManager.getString("ColorChooser.okText").equals(b.getText())));
        // Storing follows the chooser's close, so it is polled; red 10 marks the new colour.
        MainHarness.waitFor(() -> buttons.getInt("couleur.rouge.survol", 0) == 10, "the hover colour stored");
        AbstractButton ok = MainHarness.find(dialog, AbstractButton.class,
            b -> GuiMessages.getString("ok.label").equals(b.getText()));
        MainHarness.onEdt(() -> {
            // A synthetic MOUSE_ENTERED on the dialog's own OK button shows the new hover colour
            // reaching a button that already exists.
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 5, 5, 0, false));
            return null;
        });
        assertEquals(chosen, GuiSteps.background(ok));

        ConfigDelayPanel click = MainHarness.find(card(dialog, "buttons"), ConfigDelayPanel.class, p -> true);
        // action runs later on the event thread, so the spinner dialog can open while this thread
        // looks for it.
        SwingUtilities.invokeLater(click::action);
        JDialog spinner = GuiSteps.window(JDialog.class, d -> d.getClass().getName().endsWith("SpinnerDialog"));
        // Five steps of -500 reach 500 from any start up to 3000 and hold there at the floor: from
        // 1500, two presses give 500 and three more leave it unchanged.
        for (int i = 0; i < 5; i++) {
            MainHarness.click(MainHarness.find(spinner, AbstractButton.class, b -> "-500".equals(b.getActionCommand())));
        }
        assertEquals(500, buttons.getInt("tempo.click", 0));
        MainHarness.click(MainHarness.find(spinner, AbstractButton.class, b -> "OK".equals(b.getActionCommand())));

        AbstractButton dwell = labelled(dialog, "buttons", "hover.activation.label");
        MainHarness.click(dwell);
        // Dwell clicking on also enables the click delay panel; turning it off stores false and
        // disables the panel again.
        assertTrue(buttons.getBoolean("sans.click", false) && click.isEnabled());
        MainHarness.click(dwell);
        assertFalse(buttons.getBoolean("sans.click", true) || click.isEnabled());

        MainHarness.click(labelled(dialog, "keyboards", "echo.activation.label"));
        assertTrue(Preferences.userNodeForPackage(KeyboardController.class).getBoolean("echo", false));

        // scan: the highlight over the main window, and the double entry keys
        Preferences scan = Preferences.userNodeForPackage(BlockController.class);
        // a typed delay is taken from its minimum on, as the arrows' is
        JFormattedTextField typed = MainHarness.find(card(dialog, "scan"), JFormattedTextField.class, f -> true);
        enter(typed, "1500");
        assertEquals(1500, scan.getInt("sleeping.time", 0));
        // 300 lies below the floor, so the earlier 1500 stays stored.
        enter(typed, "300");
        assertEquals(1500, scan.getInt("sleeping.time", 0));
        JComboBox change = MainHarness.find(card(dialog, "scan"), HandiComboBox.class,
            c -> KeyStroke.getKeyStroke("released SPACE").equals(c.getSelectedItem()));
        MainHarness.click(labelled(dialog, "scan", "highlight.activation.label"));
        // Highlighting shows the main window's glass pane and keeps the change key disabled until
        // double entry is turned on.
        assertTrue(scan.getBoolean("highlight.click", false) && gui.getGlassPane().isVisible());
        assertFalse(change.isEnabled());
        AbstractButton doubleEntry = labelled(dialog, "scan", "highlight.double.activation.label");
        MainHarness.click(doubleEntry);
        assertTrue(change.isEnabled());
        MainHarness.onEdt(() -> {
            change.setSelectedItem(KeyStroke.getKeyStroke("released F"));
            change.setPopupVisible(true);
            return null;
        });
        // Selecting a key stores its KeyStroke text, released F; the popup is opened in the same
        // step so its list exists to be painted.
        assertEquals("released F", scan.get("double.entry.change", null));
        // each painting of the list's first row refreshes the renderer's rows: one per key, less
        // the keys that the enter and escape combos hold
        JList list = ((ComboPopup) change.getUI().getAccessibleChild(change, 0)).getList();
        // The count is taken on the event thread straight after painting, so the renderer's blocks
        // reflect the rows just drawn.
        assertEquals(change.getItemCount() - 2, (int) MainHarness.onEdt(() -> {
            list.paintImmediately(list.getVisibleRect());
            list.paintImmediately(list.getVisibleRect());
            return ((HandiComboRenderer) change.getRenderer()).getMainBlock().getBlocks().size();
        }));
        MainHarness.onEdt(() -> {
            change.setPopupVisible(false);
            return null;
        });
        MainHarness.click(doubleEntry);
        MainHarness.click(labelled(dialog, "scan", "highlight.activation.label"));
        // Both scan options are off again, which hides the glass pane.
        assertFalse(gui.getGlassPane().isVisible());

        MainHarness.click(labelled(dialog, "lists", "float.reading"));
        // The lists card writes sans.click in the Gui node, a key apart from the buttons node's
        // sans.click.
        assertFalse(Preferences.userNodeForPackage(Gui.class).getBoolean("sans.click", true));

        MainHarness.click(labelled(dialog, "dictionary", "dictionary.big.label"));
        assertTrue(Preferences.userNodeForPackage(WordsController.class).getBoolean("dict.big", false));
        // The truncation delay is picked as the disabled panel before truncation is turned on;
        // afterwards it must be enabled.
        ConfigDelayPanel truncation = MainHarness.find(card(dialog, "dictionary"), ConfigDelayPanel.class,
            p -> !p.isEnabled());
        MainHarness.click(labelled(dialog, "dictionary", "words.truncate"));
        assertTrue(Preferences.userNodeForPackage(WordsView.class).getBoolean("words.truncate", false));
        assertTrue(truncation.isEnabled());

        MainHarness.click(labelled(dialog, "misc", "buttons.tooltip.label"));
        assertTrue(Preferences.userNodeForPackage(Gui.class).getBoolean("tooltip.activation", false));
        // Tooltips stored off at start come back on at once through the shared ToolTipManager.
        assertTrue(ToolTipManager.sharedInstance().isEnabled());

        MainHarness.click(labelled(dialog, "statistics", "stats.yes"));
        // Yes and No act on the live Stats instance, not only on a stored value.
        assertTrue(Stats.getStats().isEnabled());
        MainHarness.click(labelled(dialog, "statistics", "stats.no"));
        assertFalse(Stats.getStats().isEnabled());

        // The OK button used for the hover check also closes the dialog; closing is awaited.
        MainHarness.click(ok);
        MainHarness.waitFor(() -> !dialog.isShowing(), "the preferences to close");
    }

    /**
     * Clicks into the field, types the text over its own and presses Enter.
     */
    private static void enter(JFormattedTextField field, String text) throws Exception {
        GuiSteps.pointTo(field);
        Robot robot = new Robot();
        // Real mouse presses through Robot give the field focus as a user's click would.
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Text is set only once focus has arrived; Enter is sent as a KEY_PRESSED event, which
        // commits the formatted field's value.
        MainHarness.waitFor(field::isFocusOwner, "the focus in the delay");
        MainHarness.onEdt(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    /**
     * Shows the card as its toggle does.
     */
    private static AbstractConfigPanel card(ConfigurationDialog dialog, String key) throws Exception {
        // Clicks the toggle with the card's action command, then returns the panel with that key.
        MainHarness.click(MainHarness.find(dialog, JToggleButton.class, b -> key.equals(b.getActionCommand())));
        return MainHarness.find(dialog, AbstractConfigPanel.class, p -> key.equals(p.getKey()));
    }

    private static AbstractButton labelled(ConfigurationDialog dialog, String card, String label) throws Exception {
        // Searches only the given card, so a label used on two cards still finds the intended
        // button.
        return MainHarness.find(card(dialog, card), AbstractButton.class,
            b -> GuiMessages.getString(label).equals(b.getText()));
    }
}
