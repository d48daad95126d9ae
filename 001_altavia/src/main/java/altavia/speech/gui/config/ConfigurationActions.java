/*
 * Holds the Swing actions attached to the configuration dialog's controls, as non-static inner
 * classes that share the enclosing dialog reference and the misc-panel lookup. Most actions follow
 * the same sequence: read a control's state or a chooser's result, write it to a java.util.prefs
 * node chosen by some class's package, flush, apply the change to the live interface, then record
 * it through Stats. A flush failure is only logged, so the live change and the statistic still
 * happen. The font actions share one base class that stores fonts as "name-STYLE-size" strings
 * that Font.decode can read back. Reset and Erase clear preference nodes instead of writing them.
 */
package altavia.speech.gui.config;

import com.lamatek.swingextras.JFontChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import altavia.speech.audio.AudioController;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.text.TextController;
import altavia.speech.gui.utils.Colors;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.keyboard.ui.legacy.KeyboardButton;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.sentences.folders.SentencesFolder;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contient toutes les actions attach√©es aux boutons de la <tt>ConfigurationDialog</tt>
 */
class ConfigurationActions {

    /**
     * Casts whatever panel the dialog registered under "misc"; a panel of another type there makes
     * every caller fail with ClassCastException.
     */
    private ConfigMiscPanel getMiscPanel() {
        return (ConfigMiscPanel) dialog.getPanel("misc");
    }

    private static final Log LOG = LogFactory.getLog(ConfigurationActions.class);
    /**
     * Used as the parent of the chooser dialogs, as the source of panels and check methods, and,
     * through getParent(), as the route to the main Gui window.
     */
    private final ConfigurationDialog dialog;

    ConfigurationActions(ConfigurationDialog d) {
        dialog = d;
    }

    /**
     * Keeps the keyboard font under key "police" of KeyboardController's package node; ListsFont
     * uses the same key name, but in Gui's package node, so the two values stay separate.
     */
    final class KeyboardFont extends AbstractChangeFont {
        private static final long serialVersionUID = 1L;

        KeyboardFont() {
            super(KeyboardController.class, "police", "Tahoma-PLAIN-21", "input.font.choice");
        }

        /**
         *
         * @param font Fonte.
         */
        @Override
        protected void action(Font font) {
            KeyboardButton.fontChanged(font);
        }
    }

    /**
     * Keeps the text font under "texte.police" in TextController's package node and applies it
     * directly to the main text area.
     */
    final class TextFont extends AbstractChangeFont {
        private static final long serialVersionUID = 1L;

        TextFont() {
            super(TextController.class, "texte.police", "Tahoma-PLAIN-36", "input.font.choice");
        }

        /**
         * Change de police pour tout le texte.
         */
        @Override
        protected void action(Font font) {
            MainController.getController().getText().getTextArea().setFont(font);
        }
    }

    /**
     * Only persists the list font and records the statistic, because its action hook does nothing.
     */
    final class ListsFont extends AbstractChangeFont {
        private static final long serialVersionUID = 1L;

        ListsFont() {
            super(Gui.class, "police", "Tahoma-PLAIN-17", "font.choice.list");
        }

        /**
         *
         * @param font Font.
         */
        @Override
        protected void action(Font font) {
        }
    }

    /**
     * Wraps the font in FontUIResource before putting it into UIManager, so it is registered as a
     * look-and-feel default for tooltips.
     */
    final class TooltipFont extends AbstractChangeFont {
        private static final long serialVersionUID = 1L;

        TooltipFont() {
            super(Gui.class, "tooltip.police", "Tahoma-PLAIN-17", "font.choose");
        }

        /**
         *
         * @param font Font.
         */
        @Override
        protected void action(Font font) {
            UIManager.put("ToolTip.font", new FontUIResource(font));
        }

    }

    /**
     * Base for the font actions: subclasses supply the preference node class, key, default font
     * string and message key for the dialog title, and they implement only action(Font). The
     * private constructor is still reachable by the subclasses because they are nested in the same
     * top-level class.
     */
    abstract class AbstractChangeFont extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final Class<?> settingClass;
        private final String pref;
        private final String defaut;
        private final String dialogTitle;

        private AbstractChangeFont(Class<?> settingClass2, String pref, String defaut, String dialogTitle) {
            settingClass = settingClass2;
            this.pref = pref;
            this.defaut = defaut;
            this.dialogTitle = dialogTitle;
        }
        /**
         *
         * @param e Evenement.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            // Opens the chooser seeded with the stored font, then persists, applies and records
            // whatever font the chooser reports as selected. The live font is applied only after
            // the preference is written.
            Preferences user = Preferences.userNodeForPackage(settingClass);
            JFontChooser fontChooser = new JFontChooser(getFont());
            String title = GuiMessages.getString(dialogTitle);
            fontChooser.showDialog(dialog, title);
            Font font = fontChooser.getSelectedFont();
            user.put(pref, toString(font));
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            action(font);
            Stats.getStats().addStringItem(toString(font), settingClass.getName(), new String[] {pref});
        }

        /**
         *
         * @return Font.
         */
        public Font getFont() {
            Font font = null;
            // Font.decode parses the stored string, so a default of "Tahoma-PLAIN-21" gives
            // Tahoma, plain style, 21 points.
            return Font.decode(Preferences.userNodeForPackage(settingClass).get(pref, defaut));
        }
        /**
         *
         * @param font Fonte.
         */
        protected abstract void action(Font font);

        /**
         *
         * @param font Fonte.
         * @return Info.
         */
        private String toString(Font font) {
            // Builds the same "name-STYLE-size" form that getFont decodes, so stored values
            // round-trip; for example, Arial bold italic at 14 points becomes
            // "Arial-BOLDITALIC-14".
            StringBuffer buf = new StringBuffer();
            buf.append(font.getName());
            buf.append('-');
            String style = null;
            // getStyle is a bitmask, so BOLD|ITALIC (value 3) needs its own case. Any value
            // outside the four combinations falls to default and is written as PLAIN.
            switch (font.getStyle()) {
            case Font.BOLD:
                style = "BOLD";
                break;
            case Font.BOLD | Font.ITALIC:
                style = "BOLDITALIC";
                break;
            case Font.ITALIC:
                style = "ITALIC";
                break;
            case Font.PLAIN:
            default:
                style = "PLAIN";
                break;
            }
            buf.append(style);
            buf.append('-');
            buf.append(font.getSize());
            return buf.toString();
        }

    }

    /**
     * Forwards to the dialog's checkDisplaySigns; this action itself writes no preference.
     */
    final class DisplaySignsEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.checkDisplaySigns();
        }
    }

    /**
     * Forwards to the dialog's checkDisplayPhone without touching preferences.
     */
    final class DisplayPhoneEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.checkDisplayPhone();
        }
    }

    /**
     * Forwards to the dialog's checkDisplayAzerty without touching preferences.
     */
    final class DisplayAzertyEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.checkDisplayAzerty();
        }
    }

    /**
     * Forwards to the dialog's checkEcho without touching preferences.
     */
    final class EchoEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.checkEcho();
        }
    }

    /**
     * Forwards to the dialog's checkFly without touching preferences.
     */
    final class FlyEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.checkFly();
        }
    }

    /**
     * Stores a button's selected state under the key given at construction, in SentencesFolder's
     * package node. The event source must be an AbstractButton, or the cast throws.
     */
    final class ChangeSentencesEnabled extends AbstractAction {
        static final long serialVersionUID = 1L;
        private final String pref;

        public ChangeSentencesEnabled(String pref) {
            this.pref = pref;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Preferences user = Preferences.userNodeForPackage(SentencesFolder.class);
            boolean select = ((AbstractButton) e.getSource()).isSelected();
            user.putBoolean(pref, select);
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            Stats.getStats().addItem(select, pref);
        }
    }

    /**
     * Stores a button's selected state under a fixed key, in Gui's package node unless another
     * class is given.
     */
    class BooleanPreferencesAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final String pref;
        private Class<?> clazz;

        public BooleanPreferencesAction(String pref) {
            this(Gui.class, pref);
        }
        public BooleanPreferencesAction(Class<?> aClass, String pref) {
            clazz = aClass;
            this.pref = pref;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Preferences user = Preferences.userNodeForPackage(clazz);
            boolean select = ((AbstractButton) e.getSource()).isSelected();
            user.putBoolean(pref, select);
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            // Runs after every stored change, whichever key this instance handles.
            dialog.checkFlyListsEnabled();
            Stats.getStats().addItem(select, pref);
        }
    }

    /**
     * Closes the dialog and puts the OK button back to its original background.
     */
    final class Ok extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            BlockController roller = MainController.getController().getRoller();
            // When the block controller is in double-entry mode, it is made visible before the
            // dialog is hidden.
            if (roller.isDoubleEntry()) {
                roller.setVisible();
            }
            dialog.setVisible(false);
            dialog.getOkButton().setBackground(dialog.getOkButton().getOriginal());
        }
    }

    /**
     * Reads the tooltip checkbox from the misc panel, not from the event source.
     */
    final class TooltipEnabled extends AbstractAction {
        private static final long serialVersionUID = 1L;

        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Preferences user = Preferences.userNodeForPackage(Gui.class);
            ConfigMiscPanel misc = getMiscPanel();
            boolean sel = misc.getTooltipCheckBox().isSelected();
            // Switches tooltips globally for the whole application before the choice is saved.
            ToolTipManager.sharedInstance().setEnabled(sel);
            user.putBoolean("tooltip.activation", sel);
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            // The tooltip font control is usable only while tooltips are on.
            misc.getTooltipPolice().setEnabled(sel);
            Stats.getStats().addItem(sel, "tooltip.activation");
        }
    }

    /**
     * Builds a cursor from the combo's selected image and stores only the entry's name, under key
     * "cursor".
     */
    final class CursorChoice extends AbstractAction {
        public static final long serialVersionUID = 1L;

        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            ConfigMiscPanel misc = getMiscPanel();
            int index = misc.getCursorCombo().getSelectedIndex();
            CursorListModel model = (CursorListModel) misc.getCursorCombo().getModel();
            Image image = model.getImage(index);
            Gui parentGui = (Gui) dialog.getParent();
            // The cursor is created once from the image for the main window, and that same Cursor
            // object is then applied to the audio preferences window and to this dialog.
            Cursor cursor = GuiUtils.changeCursor(image, parentGui);
            GuiUtils.changeCursor(cursor, parentGui.getAudioPreferences());
            GuiUtils.changeCursor(cursor, dialog);

            Preferences user = Preferences.userNodeForPackage(Gui.class);
            user.put("cursor", model.getName(index));
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            Stats.getStats().addStringItem(model.getName(index), "cursor");
        }
    }

    /**
     * Restores defaults by clearing several preference nodes and then re-laying out the main
     * window.
     */
    final class Reset extends AbstractAction {
        public static final long serialVersionUID = 1L;

        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Preferences user = Preferences.userNodeForPackage(Gui.class);
                // clear() removes only a node's keys, so the direct child nodes are cleared one by
                // one; grandchild nodes are not visited.
                user.clear();
                for (String name : user.childrenNames()) {
                    user.node(name).clear();
                }
                Gui gui = (Gui) dialog.getParent();
                // Positioning and split reset run after the Gui node has been emptied.
                gui.position();
                gui.resetSplits();
                // The keyboard, mouse-listener and block nodes lose their keys only; their child
                // nodes are left as they are.
                Preferences.userNodeForPackage(KeyboardController.class).clear();
                Preferences.userNodeForPackage(AbstractHandiMouseListener.class).clear();
                Preferences.userNodeForPackage(BlockController.class).clear();
                Preferences audio = Preferences.userNodeForPackage(AudioController.class);
                audio.clear();
                for (String name : audio.childrenNames()) {
                    audio.node(name).clear();
                }
                // Reached only if every clear succeeded: any BackingStoreException skips the
                // remaining steps and the statistic and is logged as a warning.
                Stats.getStats().addItem("reset");
            } catch (BackingStoreException ex) {
                Log log = LogFactory.getLog(Reset.class);
                log.warn("unable to reset preferences", ex);
            }
        }
    }

    /**
     * Clears the keys of one class's package node; child nodes stay untouched.
     */
    final class Erase extends AbstractAction {
        public static final long serialVersionUID = 1L;

        private final Class<?> settingClass;

        Erase(Class<?> settingClass) {
            this.settingClass = settingClass;
        }

        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                Preferences user = Preferences.userNodeForPackage(settingClass);
                user.clear();
                Stats.getStats().addStringItem(settingClass.getName(), "erase");
            } catch (BackingStoreException ex) {
                Log log = LogFactory.getLog(Erase.class);
                log.warn("unable to erase preferences", ex);
            }
        }
    }

    /**
     * Writes the same selected state under each of several block-related keys, and disables itself
     * under looks listed as problematic.
     */
    final class BlockEnabled extends AbstractAction implements PropertyChangeListener {
        public static final long serialVersionUID = 1L;

        private final String[] keys;

        public BlockEnabled(String ... keys) {
            super();
            this.keys = keys;
            // Requires the dialog's parent to be a Gui. The action listens to "look" changes on
            // the menu skin and checks the current look at once, so its enabled state is right
            // from creation.
            Gui gui = (Gui) dialog.getParent();
            gui.getJJMenuBar().getMenuSkin().addPropertyChangeListener("look", this);
            checkLook(gui.getJJMenuBar().getMenuSkin().getCurrent());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Preferences user = Preferences.userNodeForPackage(BlockController.class);
            Object source = e.getSource();
            if (source instanceof AbstractButton) {
                boolean sel = ((AbstractButton) source).isSelected();
                // With no keys, only an error is logged, but the block controller is still made
                // visible below.
                if (keys != null && keys.length != 0) {
                    for (String key : keys){
                        blockBehaviorChanged(user, key, sel);
                    }
                } else {
                    LOG.error("no keys for block enabling");
                }
                MainController.getController().getRoller().setVisible();
            }
        }

        private void blockBehaviorChanged(Preferences user, String key, boolean sel) {
            user.putBoolean(key, sel);
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                String msg = "unable to store user preferences for ";
                msg = msg.concat(key);
                LOG.error(msg, ex);
            }
            dialog.checkBlock();
            Stats.getStats().addItem(sel, key);

            // Reads "highlight.click" back from the same node after the write. If that key is
            // among the ones being set, the new value decides whether the glass panes show;
            // otherwise the stored value is used, defaulting to false. This glass-pane step
            // repeats for each key.
            boolean rectangle = user.getBoolean("highlight.click", false);
            JFrame frame = (JFrame) dialog.getOwner();
            Component component = frame.getGlassPane();
            component.setVisible(rectangle);

            Component cfgComponent = dialog.getGlassPane();
            cfgComponent.setVisible(rectangle);
            // Focus goes to the dialog's glass pane after it is shown or hidden.
            cfgComponent.requestFocus();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            checkLook((String) evt.getNewValue());
        }

        /**
         * Disables the action for looks known to cause problems.
         */
        private void checkLook(String look) {
            boolean enable = true;
            // The tooltip is cleared first, so the "disabled" message from an earlier problematic
            // look disappears when an acceptable look is chosen.
            putValue(Action.SHORT_DESCRIPTION, null);
            String[] lookProblems = Mac.getLooksWithProblems();
            for (String str : lookProblems) {
                // Comparing the list entry to the look means a null look never matches, which
                // leaves the action enabled.
                if (str.equals(look)) {
                    enable = false;
                    putValue(Action.SHORT_DESCRIPTION, GuiMessages.getString("block.disabled.look"));
                    break;
                }
            }
            setEnabled(enable);
        }

        /**
         * Registers the menu skin as an extra listener on the given checkbox.
         */
        public void setButton(JCheckBox checkBox) {
            Gui gui = (Gui) dialog.getParent();
            checkBox.addActionListener(gui.getJJMenuBar().getMenuSkin());
        }
    }

    /**
     * Lets the user pick a color for one property, starting from the stored color, and saves it as
     * four integer components.
     */
    final class ChangeColor extends AbstractAction {
        public static final long serialVersionUID = 1L;
        private final Class<?> settingClass;

        private final String property;

        ChangeColor(Class<?> settingClass, String property) {
            super();
            this.property = property;
            this.settingClass = settingClass;
        }

        /**
         *
         * @param e Evenement.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Preferences user = Preferences.userNodeForPackage(settingClass);
            Color result = Colors.getColor(user, property);
            String title = GuiMessages.getString(property.concat(".color.title"));
            result = JColorChooser.showDialog(dialog, title, result);
            // JColorChooser.showDialog returns null when cancelled, in which case nothing is
            // changed, stored or recorded.
            if (result != null) {
                ((AbstractButton) e.getSource()).setBackground(result);

                // The component keys are built from the property name; for property "fond" they
                // are "couleur.rouge.fond", "couleur.vert.fond", "couleur.bleu.fond" and
                // "couleur.alpha.fond".
                user.putInt("couleur.rouge.".concat(property), result.getRed());
                user.putInt("couleur.vert.".concat(property), result.getGreen());
                user.putInt("couleur.bleu.".concat(property), result.getBlue());
                user.putInt("couleur.alpha.".concat(property), result.getAlpha());

                try {
                    user.flush();
                } catch (BackingStoreException ex) {
                    LOG.error("unable to store user preferences", ex);
                }
                // Updates the shared color table after the preferences are written.
                Colors.replace(property, result);
                Stats.getStats().addStringItem(result.toString(), settingClass.getName(), new String[]{property});
            }
        }
    }

    /**
     * Uses the event's action command as the preference key, so each button wired to this listener
     * must carry its key as its action command.
     */
    final class DisplayNotification implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String pref = e.getActionCommand();
            Preferences user = Preferences.userNodeForPackage(Gui.class);
            boolean select = ((AbstractButton) e.getSource()).isSelected();
            user.putBoolean(pref, select);
            try {
                user.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            ConfigMiscPanel misc = getMiscPanel();
            // Both new-version notification buttons are usable only while this option is selected.
            misc.getJnewVersionDialogButton().setEnabled(select);
            misc.getNewVersionMenuButton().setEnabled(select);
            Stats.getStats().addItem(select, pref);
        }
    }

    /**
     * Stores the action command of the chosen control as the player name, under "player.stored" in
     * AudioController's package node.
     */
    public final class PlayerAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Preferences pref = Preferences.userNodeForPackage(AudioController.class);
            String player = e.getActionCommand();
            String key = "player.stored";
            pref.put(key, player);
            try {
                pref.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            Stats.getStats().addStringItem(player, key);
        }
    }

    final class SentencesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Preferences pref = Preferences.userNodeForPackage(Gui.class);
            String action = e.getActionCommand();
            // This cast runs before the instanceof test, so every source must be an
            // AbstractButton.
            boolean stored = ((AbstractButton) e.getSource()).isSelected();
            // For a HandiRadioButton, the key is forced to "gui.sentences.stored", and it is true
            // only when the command is "sentences"; a radio button with command "list" stores
            // false. Any other button stores its selected state under "gui.<command>.stored".
            if (e.getSource() instanceof HandiRadioButton) {
                stored = "sentences".equals(action);
                action = "sentences";
            }
            pref.putBoolean("gui." + action + ".stored", stored);
            // The sentences panel is placed before the flush, so the layout changes even if the
            // flush fails.
            MainController.getController().getGui().placeSentences(stored, null);
            try {
                pref.flush();
            } catch (BackingStoreException ex) {
                LOG.error("unable to store user preferences", ex);
            }
            // The statistic is always recorded under "gui.sentences.stored", even when a non-radio
            // source used another key.
            Stats.getStats().addItem(stored, "gui.sentences.stored");
        }
    }

}
