/*
 * Runs as a program of its own: the first argument picks the scenario and the remaining ones go
 * unchanged to Main.main, so options such as -cfg reach the program. Every step goes through
 * MainHarness, and both scenarios end by clicking the quit button, which the launching test
 * expects to end the process normally.
 */
package altavia.speech.sentences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;

import altavia.speech.Main;
import altavia.speech.MainHarness;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.StatsDialog;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiList;
import altavia.speech.sentences.folders.SentencesFolder;

/**
 * A user of the sentences panel, in a JVM of its own: starts Main with the arguments after the
 * first, then does what the first says, and quits. "first" starts where an older version left
 * sentences in the preferences, accepts the licence, adds the folder "Maison", chooses it and
 * records "il fait beau" in it. "second" writes the chosen folder's name and the sentences shown
 * to the file "shown.txt" of the configuration directory.
 */
public final class SentencesDriver {

    private SentencesDriver() {
    }

    public static void main(String[] args) throws Exception {
        boolean first = "first".equals(args[0]);
        if (first) {
            // The old sentences go under SentencesList's package node before Main starts; flush
            // stores them so the program can find them when it reads the preferences.
            Preferences old = Preferences.userNodeForPackage(SentencesList.class);
            old.put("1", "bonjour");
            old.put("2", "merci");
            old.flush();
        }
        // copyOfRange from 1 drops the scenario word: {"first", "-cfg", dir} becomes {"-cfg",
        // dir}.
        Main.main(Arrays.copyOfRange(args, 1, args.length));
        if (first) {
            // Only the first run answers the licence and then the StatsDialog, choosing "no" and
            // confirming with the translated OK label.
            MainHarness.acceptLicence();
            StatsDialog stats = MainHarness.waitForWindow(StatsDialog.class);
            MainHarness.click(MainHarness.find(stats, AbstractButton.class, b -> "no".equals(b.getActionCommand())));
            MainHarness.click(MainHarness.find(stats, AbstractButton.class,
                b -> GuiMessages.getString("ok.label").equals(b.getText())));
        }
        Gui gui = MainHarness.waitForWindow(Gui.class);
        // The showing SentencesFolder is where the folder buttons are looked up.
        SentencesFolder panel = MainHarness.find(gui, SentencesFolder.class, p -> p.isShowing());
        if (first) {
            // add takes the new folder's name from the text area; after then chooses it, and the
            // sentence is saved with Enregistrer, a button of the SentencesList rather than of the
            // folder panel.
            type("Maison");
            click(panel, "add");
            click(panel, "after");
            type("il fait beau");
            click(MainHarness.find(gui, SentencesList.class, l -> true), "Enregistrer");
        } else {
            HandiList folders = MainHarness.find(panel, HandiList.class, l -> true);
            HandiList sentences = MainHarness.find(MainHarness.find(gui, SentencesList.class, l -> true),
                HandiList.class, l -> true);
            // Read on the event thread; String.valueOf gives "null" instead of failing when no
            // folder is selected.
            List<String> shown = MainHarness.onEdt(() -> {
                List<String> lines = new ArrayList<String>();
                lines.add(String.valueOf(folders.getSelectedValue()));
                for (int i = 0; i < sentences.getModel().getSize(); i++) {
                    lines.add(String.valueOf(sentences.getModel().getElementAt(i)));
                }
                return lines;
            });
            // Written in UTF-8 into the configuration directory so the test in the other JVM can
            // read it once this process ends.
            Files.write(new File(Main.getConfigDir(), "shown.txt").toPath(), shown, StandardCharsets.UTF_8);
        }
        MainHarness.click(gui.getQuitButton());
    }

    private static void type(String text) throws Exception {
        MainHarness.onEdt(() -> {
            MainController.getController().getText().getTextArea().setText(text);
            return null;
        });
    }

    private static void click(java.awt.Container panel, String command) throws Exception {
        // Buttons are matched by action command, not by label, and only inside the given
        // container.
        MainHarness.click(MainHarness.find(panel, HandiButton.class, b -> command.equals(b.getActionCommand())));
    }
}
