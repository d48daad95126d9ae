/*
 * Builds the application's Swing menu bar: a file menu with speak, print, skin, keyboard-layout
 * and quit entries, a voice menu with one radio item per enabled voice, a gui menu that toggles
 * docking and shows or hides each dock, and a "?" menu that opens dialogs. Each menu and item is
 * created lazily by a getter that caches it in a field, so later calls return the same instance,
 * and the constructor's add order fixes the placement. Speak, print and voice items share the
 * audio and print objects of the MainController singleton. The newVersion and message callbacks
 * fill a label and a button; clicking the button shows the stored dialog and records the message
 * code in user preferences.
 */
package altavia.speech.gui;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import altavia.speech.audio.AudioController;
import altavia.speech.audio.ISpeechPlayer;
import altavia.speech.audio.ISpeechVoice;
import altavia.speech.gui.about.APropos;
import altavia.speech.gui.about.Greetings;
import altavia.speech.gui.contact.BugReport;
import altavia.speech.gui.contact.RequestNews;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.skin.MenuSkin;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiMenu;
import altavia.speech.handi.HandiMenuItem;
import altavia.speech.handi.HandiMenuItemCheckbox;
import altavia.speech.handi.HandiMenuItemRadio;
import altavia.speech.keyboard.ui.KeyboardContainer;
import altavia.speech.update.Messager;
import altavia.speech.update.Notifiable;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the Gui menu bar. It allows the user to read out loud the frame content and to
 * access other menu items.
 */
public class GuiMenuBar extends JMenuBar implements Notifiable, Messager {

    /**
     * Logger.
     */
    private static final Log LOG = LogFactory.getLog(GuiMenuBar.class);

    public static final String DICT_BIG = "dict.big";

    /**
     * Resource folder prefix for menu icons; "menu/" + mac + "exit.png" resolves to
     * "menu/exit.png", or to "menu/mini/exit.png" when mac is set, relative to the class package.
     */
    private static final String MENU = "menu/";
    /**
     * Font family used at size 20 for the "?" menu and both layout items.
     */
    private static final String DIALOG = "Dialog";
    /**
     * Value stored under LAYOUT for the European layout, and the default read back when no layout
     * is stored.
     */
    private static final String EUROPEAN = "european";

    /**
     * Preference key for the keyboard layout in the KeyboardContainer package node; also the stats
     * category when a layout is chosen.
     */
    private static final String LAYOUT = "layout";
    /**
     * Identifier for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Main window: supplies dock state and the dock list, toggles top-most state around dialogs,
     * and listens to the quit item.
     */
    private final Gui gui;
    /**
     * Icon subfolder inserted between MENU and the file name; each icon path is built once when
     * its item is created, so the value must be final before any getter runs.
     */
    private String mac = "";

    /**
     * Fichier menu.
     */
    private HandiMenu fileMenu = null;

    /**
     * Built by getGuiMenu with the dock toggle and one checkbox per dock.
     */
    private HandiMenu guiMenu = null;

    /**
     * Voix menu.
     */
    private HandiMenu voixMenu = null;

    /**
     * Its clicks go to the Gui, which is registered as its ActionListener.
     */
    private JMenuItem quitterMenu = null;

    /**
     * Right-most menu with about, news, bug report and greetings entries.
     */
    private JMenu interrogationMenu = null;

    /**
     * A propos menu item.
     */
    private JMenuItem aProposMenuItem = null;

    /**
     * Remerciements menu item.
     */
    private JMenuItem remerciementsMenuItem = null;

    /**
     * Grouped with the American item in getLayoutMenu, so choosing one deselects the other.
     */
    private JRadioButtonMenuItem europeanLayoutMenuItem = null;

    private JRadioButtonMenuItem americanLayoutMenuItem = null;

    /**
     * Placed in the file menu by getFileMenu.
     */
    private JMenu layoutMenu = null;

    /**
     * Notification label.
     */
    private final JLabel notificationLabel = new JLabel();

    /**
     * Hidden until message() supplies a subject; the client property "link" carries the message
     * code for the click handler.
     */
    private final HandiButton messageLabel = new HandiButton();

    /**
     * Created once in the constructor and reused; each message() call replaces its text and title.
     */
    private MessageDialog messagedialog = null;

    /**
     * Per-dock checkboxes filled by getGuiMenu; the dock toggle enables them only while the window
     * is undocked.
     */
    private final List<HandiMenuItemCheckbox> checks = new ArrayList<HandiMenuItemCheckbox>();

    /**
     * Cached by getMenuSkin.
     */
    private MenuSkin skins;

    private JMenuItem requestNewsMenuItem;

    private JMenuItem sendBugReportMenuItem;

    /**
     * Constructeur.
     *
     * @param gui main window
     */
    public GuiMenuBar(final Gui gui) {

        // Assigned before any getter runs, because the file, gui and quit getters read it.
        this.gui = gui;
        // The icon subfolder must be chosen here, before the first getter builds an icon path.
        if (Mac.isScreenMenuBarEnabled()) {

            mac = "mini/";
        }

        // The add order is the left-to-right layout: file, voice and gui menus, glue, new-version
        // label, glue, message button, glue, then the "?" menu at the right edge.
        this.add(getFileMenu());

        // Its first call runs refresh(), so the voice list reflects the audio controller at
        // construction time.
        this.add(getVoixMenu());

        this.add(getGuiMenu());

        // Glue on both sides of the notification label keeps it floating between the menus and the
        // message button.
        this.add(javax.swing.Box.createHorizontalGlue());

        notificationLabel.setText("");
        this.add(notificationLabel);

        this.add(javax.swing.Box.createHorizontalGlue());

        // message

        messagedialog = new MessageDialog(gui);

        // Empty and hidden until message() gives it a subject.
        messageLabel.setText("");
        messageLabel.setVisible(false);

        messageLabel.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {

                // The dialog already holds the subject and content set by the latest message()
                // call.
                messagedialog.setVisible(true);

                final Preferences prefs = Preferences.userNodeForPackage(Gui.class);

                final String link = (String) messageLabel.getClientProperty("link");
                // Stores false under the message code in the Gui package node, recording that this
                // message has been displayed.
                prefs.putBoolean(link, false);

                // Hidden again, so the button reappears only when message() is called once more.
                messageLabel.setVisible(false);

                Stats.getStats().addStringItem(link, "messages", "displayed".split("\\."));
            }
        });

        this.add(messageLabel);

        this.add(javax.swing.Box.createHorizontalGlue());

        this.add(getInterrogationMenu());
    }

    /**
     * Shows the new-version notice unless the key named by nextVersion is stored as false in the
     * Gui package node; a missing key counts as true. When the notice is suppressed, the label
     * keeps whatever text it had.
     */
    public void newVersion(final String currentVersion, final String nextVersion) {

        final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        // A missing key defaults to true, so a version never seen before is announced.
        if (prefs.getBoolean(nextVersion, true)) {

            notificationLabel.setText(GuiMessages.getString("new.version.title", nextVersion));
            notificationLabel.setToolTipText(GuiMessages.getString("new.version", currentVersion, nextVersion));
        }
    }

    /**
     * Fichier menu.
     *
     * @return Fichier menu
     */
    public final HandiMenu getFileMenu() {

        // Lazy guard: the menu and its items are built once, on the first call.
        if (fileMenu == null) {

            fileMenu = new HandiMenu(true);
            fileMenu.setText(GuiMessages.getString("file.label"));

            final HandiMenuItem speakMenuItem = new HandiMenuItem();
            // The shared audio controller is the item's Action; the setters below run after it, so
            // the localized text, tooltip and icon override what the action supplies.
            speakMenuItem.setAction(MainController.getController().getAudio());

            // The menu shortcut mask gives Command-S on macOS and Ctrl-S elsewhere.
            final KeyStroke speakShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit
                            .getDefaultToolkit().getMenuShortcutKeyMask());

            speakMenuItem.setAccelerator(speakShortcut);
            // Action command delivered to the audio action when this item fires.
            speakMenuItem.setActionCommand("Parler");
            speakMenuItem.setText(GuiMessages.getString("talk.label"));
            speakMenuItem.setToolTipText(GuiMessages.getString("talk.tooltip"));
            speakMenuItem.setIcon(new ImageIcon(Gui.class.getResource(MENU + mac + "forward.png")));
            fileMenu.add(speakMenuItem);

            final HandiMenuItem printItem = new HandiMenuItem();
            // Print action shared through the MainController singleton; as above, the later
            // setters override its text and icon.
            printItem.setAction(MainController.getController().getPrint());

            printItem.setText(GuiMessages.getString("print.label"));
            printItem.setToolTipText(GuiMessages.getString("print.tooltip"));
            printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit
                            .getDefaultToolkit().getMenuShortcutKeyMask()));
            printItem.setIcon(new ImageIcon(getClass().getResource(MENU + mac + "fileprint.png")));

            printItem.getAccessibleContext().setAccessibleDescription(
                            AccessibilityMessages.getString("print.description"));
            printItem.getAccessibleContext().setAccessibleName(
                            AccessibilityMessages.getString("print.name"));

            fileMenu.add(printItem);

            // Separators split the file menu into actions, preferences and quit.
            fileMenu.add(new JSeparator());
            // gui prefs

            fileMenu.add(getMenuSkin());

            // Layout submenu; its items read and write the KeyboardContainer preferences node.
            fileMenu.add(this.getLayoutMenu());
            fileMenu.add(new JSeparator());
            fileMenu.add(getQuitterMenu());
        }
        return fileMenu;
    }

    /**
     * @return the gui menu, with the dock toggle and one entry per dock
     */
    public final HandiMenu getGuiMenu() {

        if (guiMenu == null) {

            guiMenu = new HandiMenu(true);
            guiMenu.setText(GuiMessages.getString("gui.label"));

            // dock
            final HandiMenuItemCheckbox checkbox = new HandiMenuItemCheckbox();
            // Selected means undocked, so the box starts inverted against gui.isDocked().
            checkbox.setSelected(!gui.isDocked());
            checkbox.setAction(new AbstractAction() {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(final ActionEvent e) {

                    final Object source = e.getSource();

                    if (source instanceof HandiMenuItemCheckbox) {

                        final HandiMenuItemCheckbox item = (HandiMenuItemCheckbox) source;
                        // Docking follows the box after the click: checked undocks, unchecked
                        // docks.
                        gui.setDocked(!item.isSelected());

                        // Each per-dock checkbox is enabled only while undocked; docking greys
                        // them all out.
                        for (final HandiMenuItemCheckbox dockitem : GuiMenuBar.this.checks) {

                            dockitem.setEnabled(!gui.isDocked());

                        }
                    }
                }

            });

            checkbox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit
                            .getDefaultToolkit().getMenuShortcutKeyMask()));

            checkbox.setActionCommand("dock");
            checkbox.setText(GuiMessages.getString("dock.label"));
            checkbox.setToolTipText(GuiMessages.getString("dock.tooltip"));
            guiMenu.add(checkbox);

            guiMenu.add(new JSeparator());

            // One checkbox per dock, in the order gui.getDocks() returns them.
            for (final Dock dock : gui.getDocks()) {

                final HandiMenuItemCheckbox docked = new HandiMenuItemCheckbox();
                // Initial tick follows the dock's stored visibility, not its current on-screen
                // state.
                docked.setSelected(dock.isPrefsVisible());
                docked.setAction(new DockShower(dock));

                // Label key is the dock id plus ".dock"; an id of "words" reads "words.dock".
                docked.setText(GuiMessages.getString(dock.getId() + ".dock"));

                // Starts with the same enabled rule the dock toggle applies later.
                docked.setEnabled(!gui.isDocked());

                // Kept so the dock toggle can enable or disable it afterwards.
                checks.add(docked);

                guiMenu.add(docked);
            }
        }
        return guiMenu;
    }

    /**
     * @return the skin menu
     */
    public final MenuSkin getMenuSkin() {

        if (skins == null) {

            skins = new MenuSkin(gui);
            // Icon is set after construction and only once, when the menu is first built.
            skins.setIcon(new ImageIcon(getClass().getResource(MENU + mac + "appearance.png")));
        }
        return skins;
    }

    /**
     * Voix menu.
     *
     * @return Voix menu
     */
    public final HandiMenu getVoixMenu() {

        if (voixMenu == null) {

            voixMenu = new HandiMenu(true);
            voixMenu.setText(GuiMessages.getString("voice.label"));

            // refresh() dereferences voixMenu, so it must only run after this assignment.
            refresh();
        }
        return voixMenu;
    }

    /**
     * Rafrachir le menu.
     */
    public synchronized void refresh() {

        // Clearing first lets repeated refreshes rebuild the list without duplicate entries.
        voixMenu.removeAll();

        // ajout des voix
        fillVoices();
    }

    /**
     * Adds one radio item per enabled voice id from the audio controller and selects the one the
     * player reports as current.
     */
    private void fillVoices() {

        // A new group on each fill, so only the rebuilt items are mutually exclusive.
        final ButtonGroup group = new ButtonGroup();

        // Advances only for enabled voices, so shortcuts follow menu position: for voices [a
        // disabled, b, c], b gets Alt+1 and c gets Alt+2.
        int counter = 1;

        final AudioController audio = MainController.getController().getAudio();

        final String[] voices = audio.getVoices();

        final ISpeechPlayer player = audio.getPlayer();

        // A null list is logged as a warning and leaves the menu empty; an empty array is logged
        // at info level and the loop adds nothing.
        if (voices == null) {

            LOG.warn("null voices for audio " + player.getClass().getSimpleName());

        } else {

            if (voices.length == 0) {

                LOG.info("no voices for audio " + player.getClass().getSimpleName());
            }

            for (final String id : voices) {

                final ISpeechVoice voice = audio.getVoice(id);

                // Disabled voices get no item and use no shortcut number.
                if (voice.isEnabled()) {

                    final JMenuItem item = getVoiceItem(voice, counter);

                    voixMenu.add(item);

                    group.add(item);

                    // The player's view of the current voice overrides the selection getVoiceItem
                    // set from the voice itself.
                    final boolean current = player.isCurrent(id);

                    item.setSelected(current);

                    if (current && LOG.isDebugEnabled()) {

                        LOG.debug("current voice for " + player + " is " + id);
                    }

                    counter++;
                }
            }
        }
    }

    /**
     * Quitter menu.
     *
     * @return Quitter menu
     */
    public final JMenuItem getQuitterMenu() {

        if (quitterMenu == null) {

            quitterMenu = new HandiMenuItem();
            quitterMenu.setText(GuiMessages.getString("quit.label"));
            quitterMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit
                            .getDefaultToolkit().getMenuShortcutKeyMask()));
            // The Gui receives the quit event directly as the item's ActionListener.
            quitterMenu.addActionListener(gui);
            quitterMenu.setIcon(new ImageIcon(Gui.class.getResource(MENU + mac + "exit.png")));
        }
        return quitterMenu;
    }

    /**
     * Builds a radio item for one voice, labelled with its name, with the command "voice." plus
     * its id sent to the audio controller.
     */
    private JMenuItem getVoiceItem(final ISpeechVoice voice, final int counter) {

        final JMenuItem item = new HandiMenuItemRadio();

        final String id = voice.getId();

        item.setText(voice.getName());
        item.setActionCommand("voice." + id);

        // shortcut
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0 + counter, ActionEvent.ALT_MASK));

        item.addActionListener(MainController.getController().getAudio());

        // Only fillVoices calls this, and only for enabled voices, so the item is always enabled
        // here.
        item.setEnabled(voice.isEnabled());

        item.setSelected(voice.isCurrent());

        return item;
    }

    /**
     * @return the "?" menu
     */
    public final JMenu getInterrogationMenu() {

        if (interrogationMenu == null) {

            // A plain JMenu, given its own font at size 20.
            interrogationMenu = new JMenu();
            interrogationMenu.setText(GuiMessages.getString("question.label"));
            interrogationMenu.setFont(new Font(DIALOG, Font.PLAIN, 20));
            interrogationMenu.add(this.getAProposMenuItem());
            interrogationMenu.add(this.getRequestNewsMenuItem());

            interrogationMenu.add(this.getSendBugReportMenuItem());

            interrogationMenu.add(this.getRemerciementsMenuItem());
        }
        return interrogationMenu;
    }

    /**
     * @return the request news menu item
     */
    public final JMenuItem getRequestNewsMenuItem() {

        if (requestNewsMenuItem == null) {

            requestNewsMenuItem = new JMenuItem();

            requestNewsMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                // The dialog is built once, when the action is created, and reused on every click.
                private final RequestNews request = new RequestNews(gui);

                public void actionPerformed(final ActionEvent e) {

                    GuiUtils.center(gui, request);

                    // Top-most state is turned off before the dialog is shown and turned on again
                    // once setVisible returns.
                    gui.setOnTop(false);

                    request.setVisible(true);

                    gui.setOnTop(true);

                    // Counts each opening under "news".
                    Stats.getStats().addItem("news");
                }

            });

            requestNewsMenuItem.setText(GuiMessages.getString("request.news.label"));

        }
        return requestNewsMenuItem;
    }

    /**
     * @return the bug report menu item
     */
    public final JMenuItem getSendBugReportMenuItem() {

        if (sendBugReportMenuItem == null) {

            sendBugReportMenuItem = new JMenuItem();

            sendBugReportMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                // Built with the action and reused on every click.
                private final BugReport bugReport = new BugReport(gui);

                public void actionPerformed(final ActionEvent e) {

                    GuiUtils.center(gui, bugReport);

                    gui.setOnTop(false);

                    bugReport.setVisible(true);

                    gui.setOnTop(true);

                    Stats.getStats().addItem("bug");
                }

            });

            sendBugReportMenuItem.setText(GuiMessages.getString("report.bug.label"));
        }
        return sendBugReportMenuItem;
    }

    /**
     * A propos menu item.
     *
     * @return A propos menu item
     */
    public final JMenuItem getAProposMenuItem() {

        if (aProposMenuItem == null) {

            aProposMenuItem = new JMenuItem();
            aProposMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;
                // Built with the action and reused on every click.
                private final APropos aPropos = new APropos(gui);

                public void actionPerformed(final ActionEvent e) {

                    GuiUtils.center(gui, aPropos);

                    gui.setOnTop(false);

                    aPropos.setVisible(true);

                    gui.setOnTop(true);

                    Stats.getStats().addItem("about");

                }
            });

            aProposMenuItem.setText(GuiMessages.getString("about.label"));
        }
        return aProposMenuItem;
    }

    /**
     * Remerciements menu item.
     *
     * @return Remerciements menu item
     */
    public final JMenuItem getRemerciementsMenuItem() {

        if (remerciementsMenuItem == null) {

            remerciementsMenuItem = new JMenuItem();
            remerciementsMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;
                private Greetings remercie;

                public void actionPerformed(final ActionEvent e) {

                    // Unlike the other dialogs, this one is created on first click and then
                    // reused.
                    if (remercie == null) {

                        remercie = new Greetings(gui);
                    }

                    GuiUtils.center(gui, remercie);

                    gui.setOnTop(false);

                    remercie.setVisible(true);

                    gui.setOnTop(true);

                    Stats.getStats().addItem("greetings");

                }
            });

            remerciementsMenuItem.setText(GuiMessages.getString("greetings.label"));

        }
        return remerciementsMenuItem;
    }

    /**
     * @return the keyboard layout menu
     */
    public final JMenu getLayoutMenu() {

        if (layoutMenu == null) {

            layoutMenu = new HandiMenu();

            layoutMenu.add(getEuropeanLayoutMenuItem());

            layoutMenu.add(getAmericanLayoutMenuItem());

            // Both getters return the cached items, so the group holds the same instances the menu
            // shows.
            final ButtonGroup group = new ButtonGroup();

            group.add(getEuropeanLayoutMenuItem());

            group.add(getAmericanLayoutMenuItem());

            layoutMenu.setText(GuiMessages.getString("layout.label"));
            layoutMenu.setToolTipText(GuiMessages.getString("layout.tooltip"));

            layoutMenu.setIcon(new ImageIcon(getClass().getResource(MENU + mac + "keyboard.png")));
        }

        return layoutMenu;
    }

    /**
     * @return the european layout menu item
     */
    public JRadioButtonMenuItem getEuropeanLayoutMenuItem() {

        if (europeanLayoutMenuItem == null) {

            europeanLayoutMenuItem = new HandiMenuItemRadio();

            europeanLayoutMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                // One preferences node per action; transient, so it is not written when the action
                // is serialized.
                private final transient Preferences prefs = Preferences
                                .userNodeForPackage(KeyboardContainer.class);

                public void actionPerformed(final ActionEvent e) {

                    prefs.put(LAYOUT, EUROPEAN);

                    // save
                    try {

                        // Flushing writes the choice at once; a failure is only logged and the new
                        // value stays in memory.
                        prefs.flush();

                    } catch (final BackingStoreException exception) {

                        LOG.error("unable to store user preferences", exception);
                    }

                    Stats.getStats().addStringItem("european", LAYOUT, new String[0]);
                }
            });

            // prefs
            final Preferences prefs = Preferences.userNodeForPackage(KeyboardContainer.class);

            // Defaults to EUROPEAN, so with nothing stored the European item starts selected.
            final String layout = prefs.get(LAYOUT, EUROPEAN);

            europeanLayoutMenuItem.setSelected(EUROPEAN.equals(layout));

            europeanLayoutMenuItem.setFont(new Font(DIALOG, Font.PLAIN, 20));
            europeanLayoutMenuItem.setText(GuiMessages.getString("layout.european.label"));
        }

        return europeanLayoutMenuItem;
    }

    /**
     * @return the american layout menu item
     */
    public JRadioButtonMenuItem getAmericanLayoutMenuItem() {

        if (americanLayoutMenuItem == null) {

            americanLayoutMenuItem = new HandiMenuItemRadio();

            americanLayoutMenuItem.setAction(new AbstractAction() {

                static final long serialVersionUID = 1L;

                private final transient Preferences prefs = Preferences
                                .userNodeForPackage(KeyboardContainer.class);

                public void actionPerformed(final ActionEvent e) {

                    // Stored value for the American layout; read back below as the default.
                    prefs.put(LAYOUT, "american");

                    try {

                        prefs.flush();

                    } catch (final BackingStoreException exception) {

                        LOG.error("unable to store user preferences", exception);
                    }

                    Stats.getStats().addStringItem("american", LAYOUT, new String[0]);
                }
            });

            final Preferences prefs = Preferences.userNodeForPackage(KeyboardContainer.class);

            // With nothing stored, this default also selects the American item; getLayoutMenu adds
            // the European item to the group first, and ButtonGroup deselects a selected button
            // added to a group that already has one, so European stays selected.
            final String layout = prefs.get(LAYOUT, "american");

            americanLayoutMenuItem.setSelected("american".equals(layout));

            americanLayoutMenuItem.setFont(new Font(DIALOG, Font.PLAIN, 20));
            americanLayoutMenuItem.setText(GuiMessages.getString("layout.american.label"));

        }
        return americanLayoutMenuItem;
    }

    /**
     * Shows the button with the subject, keeps the code for the click handler, and loads subject
     * and content into the reused dialog.
     */
    public void message(final String subject, final String content, final String code) {

        messageLabel.setVisible(true);
        messageLabel.setText(subject);
        messageLabel.putClientProperty("link", code);

        messagedialog.setText(content);
        messagedialog.setTitle(subject);
    }

    /**
     * Action for one dock's checkbox; it changes both the stored and the on-screen visibility of
     * that dock.
     */
    private final class DockShower extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private final Dock dock;

        public DockShower(final Dock dock) {
            super();

            this.dock = dock;
        }

        public void actionPerformed(final ActionEvent e) {

            final Object source = e.getSource();

            if (source instanceof HandiMenuItemCheckbox) {

                final HandiMenuItemCheckbox item = (HandiMenuItemCheckbox) source;

                // Visibility follows the checkbox state after the click, and is stored as closing
                // the dock stores it; events from any other source are ignored.
                dock.setPrefsVisible(item.isSelected());
                dock.setVisible(item.isSelected());
            }
        }
    }
}
