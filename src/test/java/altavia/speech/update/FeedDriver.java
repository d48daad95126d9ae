/*
 * Drives the program from a separate JVM as a scripted user and reports the outcome only through
 * the exit status: any Throwable is printed and becomes status 1, so the launching test just
 * checks for 0. The first argument picks the scenario. The popup scenarios pass the remaining
 * arguments straight to Main and then act on the notification dialog it opens. The message
 * scenario starts the GUI through MainHarness on a configuration folder and follows a link in the
 * message dialog. Every Swing access goes through MainHarness helpers.
 */
package altavia.speech.update;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MessageDialog;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;

/**
 * A user, in a JVM of its own, who then exits with 0, or 1 on a failure.
 * "popup ARGS...": starts Main with ARGS on the preferences as they are and
 * unchecks "inform me next time" in the new-version dialog, then OK;
 * "popup-close ARGS..." closes it with the window's control instead.
 * "message CFG TITLE": starts the program afresh, clicks the message button
 * TITLE and, in the message, the first link.
 */
public final class FeedDriver {

    private FeedDriver() {
    }

    public static void main(String[] args) {
        try {
            // Both "popup" and "popup-close" match here; the exact comparison below splits them
            // only by the way the dialog is dismissed.
            if (args[0].startsWith("popup")) {
                // args[0] is the scenario word, so Main sees only the arguments after it, for
                // example "-cfg" and a folder.
                Main.main(Arrays.copyOfRange(args, 1, args.length));
                NotificationDialog dialog = MainHarness.waitForWindow(NotificationDialog.class);
                MainHarness.click(MainHarness.find(dialog, AbstractButton.class,
                    b -> GuiMessages.getString("next.launch.inform").equals(b.getText())));
                if ("popup".equals(args[0])) {
                    MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
                } else {
                    MainHarness.onEdt(() -> {
                        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                        return null;
                    });
                }
                // The exit below ends the JVM, so the driver first waits until the dialog no
                // longer shows; a 0 status then also confirms the dismissal.
                MainHarness.waitFor(() -> !dialog.isShowing(), "the dialog to close");
            } else {
                // args[1] is the configuration folder and args[2] the title of the message button
                // to click.
                Gui gui = MainHarness.start(new File(args[1]), false);
                MainHarness.click(MainHarness.find(gui.getJJMenuBar(), HandiButton.class,
                    b -> b.isVisible() && args[2].equals(b.getText())));
                MessageDialog dialog = MainHarness.waitForWindow(MessageDialog.class);
                JEditorPane pane = MainHarness.find(dialog, JEditorPane.class, p -> true);
                // what the HTML kit does on a click on the link
                MainHarness.onEdt(() -> {
                    HTMLDocument doc = (HTMLDocument) pane.getDocument();
                    // The iterator starts at the first A element of the document, so only the
                    // first link is ever followed.
                    HTMLDocument.Iterator link = doc.getIterator(HTML.Tag.A);
                    String href = (String) link.getAttributes().getAttribute(HTML.Attribute.HREF);
                    pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED,
                        new URL(href), href, doc.getCharacterElement(link.getStartOffset())));
                    return null;
                });
            }
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}
