/*
 * Opens the preferences dialog from a later event-thread task, shows the card whose button has the
 * given action command, clicks the radio button with the given text, and closes with OK, returning
 * only once the dialog is no longer showing.
 */
package altavia.speech.gui.config;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.GuiMessages;

/**
 * Opens the main window's preferences, shows a card, clicks one of its radio
 * buttons and closes the dialog with OK, as a user does.
 */
public final class PreferencesCards {

    private PreferencesCards() {
    }

    public static void choose(Gui gui, String card, String radioText) throws Exception {
        // the dialog is modal: the click returns only once it closes
        SwingUtilities.invokeLater(() -> gui.getPreferencesMenuItem().doClick());
        // invokeLater returns at once, so the dialog is awaited as a window.
        ConfigurationDialog dialog = MainHarness.waitForWindow(ConfigurationDialog.class);
        MainHarness.click(MainHarness.find(dialog, AbstractButton.class, b -> card.equals(b.getActionCommand())));
        MainHarness.click(MainHarness.find(dialog, JRadioButton.class, b -> radioText.equals(b.getText())));
        MainHarness.click(dialog.getOkButton());
        // Callers read the stored choice only after the dialog has gone.
        MainHarness.waitFor(() -> !dialog.isShowing(), "the preferences to close");
    }
}
