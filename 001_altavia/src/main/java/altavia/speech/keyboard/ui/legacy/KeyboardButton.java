/*
 * Builds on-screen keyboard buttons whose name becomes the action command that KeyboardController
 * reads, either as an edit command or, by its first character, as a key to look up. Each
 * constructed button joins one static list, which fontChanged walks to resize every button at
 * once.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.keyboard.ui.KeyboardContainer;

public class KeyboardButton extends HandiButton {

    private static final long serialVersionUID = 1L;
    private static List<KeyboardButton> buttons = new ArrayList<KeyboardButton>();

    public KeyboardButton(String name, String title, KeyboardController action, Font font) {
        super(name, title);
        this.setAction(action);
        // The name, not the title, reaches KeyboardController, so the shown text can differ from
        // the command sent.
        this.setActionCommand(name);
        this.setText(title);
        this.setFont(font);
        registerButton();
        getAccessibleContext().setAccessibleDescription(
                AccessibilityMessages.getString("keyboard.button.description", name));
        getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("keyboard.button.name", name));
    }

    protected final void registerButton() {
        buttons.add(this);
    }

    public KeyboardButton(String name, String title, KeyboardController action) {
        this(
                name,
                title,
                action,
                Font.decode(Preferences.userNodeForPackage(Keyboard.class).get("police",
                        "Tahoma-PLAIN-21")));
    }

    public KeyboardButton(String name, KeyboardController action, Font font) {
        this(name, name, action, font);
    }

    public KeyboardButton(String name, KeyboardController action) {
        this(name, name, action);
    }

    @Override
    public String toString() {
        return "button: " + this.getActionCommand();
    }

    /**
     * taille de la police
     * 
     * @param font
     */
    public static void fontChanged(Font font) {
        String layout = Preferences.userNodeForPackage(KeyboardContainer.class).get("layout", "european");

        // Only the size is taken; deriveFont keeps each button's own family and style. With size
        // 21 and the "american" layout, buttons get size 41.
        float size2D = font.getSize2D();
        if ("american".equals(layout))
            size2D += 20;
        for (KeyboardButton button : buttons)
            button.setFont(button.getFont().deriveFont(size2D));
    }
}
