/*
 * Starts the program with short dwell delays stored for buttons and lists, then moves the real
 * pointer with a Robot. It checks that resting on the erase button clears the text, that resting
 * on a sentence row selects it, and that resting on the text area's scroll bar scrolls. Between
 * steps the pointer is moved off every window, so nothing stays under it.
 */
package altavia.speech.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.MainHarness;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.handi.mouse.HandiMouseScroller;
import altavia.speech.sentences.SentencesList;

/**
 * Clicking without clicking: the pointer resting on a button or a list row clicks it after the
 * delay, the lists with their own, and the pointer over a scroll bar scrolls.
 */
class DwellTest {

    @TempDir
    static Path cfg;

    static Gui gui;

    @BeforeAll
    static void start() throws Exception {
        // The pointer is moved away before the start, so the new window does not open under it and
        // click something.
        GuiSteps.pointTo(null);
        GuiSteps.storeForStart(cfg.toFile(), () -> {
            // Both delays are stored before the start through storeForStart, because the program
            // reads them from its configuration file.
            Preferences.userNodeForPackage(AbstractHandiMouseListener.class).putInt("tempo.click", 600);
            Preferences.userNodeForPackage(Gui.class).putInt("tempo.click.list", 600);
        });
        gui = MainHarness.start(cfg.toFile(), false);
    }

    private static void type(String text) throws Exception {
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(text);
            return null;
        });
    }

    private static boolean text(String expected) {
        try {
            // Reading on the event thread can throw checked exceptions; they are rethrown
            // unchecked so the method fits a wait condition.
            return expected.equals(MainHarness.onEdt(() -> MainController.getController().getText().getText()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void restingThePointerClicksButtonsAndRowsAndScrolls() throws Exception {
        type("abc");
        // The erase button is never clicked: only resting the pointer on it may empty the text.
        GuiSteps.pointTo(gui.getEraseAllButton());
        MainHarness.waitFor(() -> text(""), "the erase button clicked");
        GuiSteps.pointTo(null);

        // a row of the sentences list, whose delay is not the buttons' one
        type("une phrase");
        SentencesList sentences = MainHarness.find(gui, SentencesList.class, s -> true);
        JList list = MainHarness.find(sentences, JList.class, l -> true);
        MainHarness.click(MainHarness.find(sentences, AbstractButton.class, b -> "Enregistrer".equals(b.getActionCommand())));
        MainHarness.waitFor(() -> list.getModel().getSize() == 1, "the sentence stored");
        // The button delay is raised far above any wait, so selecting the row can only come from
        // the list's own delay.
        Preferences.userNodeForPackage(AbstractHandiMouseListener.class).putInt("tempo.click", 600000);
        MainHarness.onEdt(() -> {
            // Clearing the selection first means that index 0 can only come from the dwell.
            list.clearSelection();
            return null;
        });
        Rectangle cell = MainHarness.onEdt(() -> {
            Rectangle r = list.getCellBounds(0, 0);
            Point at = list.getLocationOnScreen();
            r.translate(at.x, at.y);
            return r;
        });
        Robot robot = new Robot();
        // Two moves a pixel apart make the pointer both enter the row and move within it.
        robot.mouseMove(cell.x + 20, cell.y + cell.height / 2);
        robot.mouseMove(cell.x + 21, cell.y + cell.height / 2);
        MainHarness.waitFor(() -> list.getSelectedIndex() == 0, "the row clicked");
        GuiSteps.pointTo(null);

        StringBuilder lines = new StringBuilder();
        // A hundred lines overflow the text area, so its vertical scroll bar shows.
        for (int i = 0; i < 100; i++) {
            lines.append("ligne ").append(i).append('\n');
        }
        type(lines.toString());
        // The scroller is picked by the view it holds, the main text area, since the window has
        // more than one.
        HandiMouseScroller scroller = MainHarness.find(gui, HandiMouseScroller.class,
            s -> s.getViewport().getView() == MainController.getController().getText().getTextArea());
        JScrollBar bar = scroller.getVerticalScrollBar();
        JViewport view = scroller.getViewport();
        MainHarness.onEdt(() -> {
            // Scrolling starts from the top, so any y above 0 proves that the dwell scrolled.
            view.setViewPosition(new Point(0, 0));
            return null;
        });
        MainHarness.waitFor(() -> bar.isShowing(), "the scroll bar");
        Point at = MainHarness.onEdt(() -> {
            Point p = bar.getLocationOnScreen();
            p.translate(bar.getWidth() / 2, bar.getHeight() / 2);
            return p;
        });
        robot.mouseMove(at.x, at.y);
        // A one-pixel move after reaching the bar gives it a motion event while the pointer rests
        // there.
        robot.mouseMove(at.x, at.y + 1);
        MainHarness.waitFor(() -> view.getViewPosition().y > 0, "the text scrolled");
        GuiSteps.pointTo(null);
    }
}
