/*
 * A button showing an icon with its label below; a click sends its action command to the main
 * controller's text, audio and picto parts in that order, the picto part also receiving the icon.
 * It also keeps a grid position, taken in 1-based and held 0-based.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.handi.HandiButton;

class PictoButton extends HandiButton implements ActionListener {

	private static final long serialVersionUID = 1L;
	private int x;
    private int y;

    public int getCoordinateX() {
        return x;
    }

    public void setCoordinateX(int x) {
        // Stored minus one: setCoordinateX(3) makes getCoordinateX() return 2; setCoordinateY
        // works the same way.
        this.x = x - 1;
    }

    public int getCoordinateY() {
        return y;
    }

    public void setCoordinateY(int y) {
        this.y = y - 1;
    }

    public PictoButton(final String texte, final String toolTip, final Icon icone) {
        super(texte, null);
        this.setToolTipText(toolTip);
        this.setIcon(icone);
        this.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        // The font comes from the user preference "police" in the node for the Keyboard package;
        // when unset, Font.decode turns the default into Tahoma, plain, size 21.
        this.setFont(Font.decode(Preferences.userNodeForPackage(Keyboard.class).get("police", "Tahoma-PLAIN-21")));
        this.addActionListener(this);
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("picto.button.description", texte));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("picto.button.name", texte));
    }

    public PictoButton(final String texte, final Icon icone) {
        // The label doubles as the tooltip.
        this(texte, texte, icone);
    }

    @Override
	public String toString() {
        return "picto button: " + this.getActionCommand();
    }

    @Override
	public void actionPerformed(final ActionEvent e) {
        MainController.getController().getText().textChanged(this.getActionCommand());
        MainController.getController().getAudio().play(this.getActionCommand());
        MainController.getController().getPicto().add(this.getIcon(), this.getActionCommand());
    }
}
