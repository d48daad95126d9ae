/*
 * A button that shows and edits one stored color. Its background starts from Colors.getColor for
 * the setting class and keyword, falling back to the given color. Clicking runs a ChangeColor
 * action for the same pair, and the label comes from keyword plus ".color.label".
 */
package altavia.speech.gui.config;

import java.awt.Color;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiButton;

class ConfigColorButton extends HandiButton {

	private static final long serialVersionUID = 1L;
	private final Class<?> settingClass;
	private final String keyword;

	public ConfigColorButton(boolean centre, Class<?> settingClass, String keyword, Color originalC,
			ConfigurationActions actionsRepository) {
		super(centre);
		this.settingClass = settingClass;
		this.keyword = keyword;
		this.setBackground(Colors.getColor(settingClass, keyword, originalC));
		// Text and icon are set after setAction, because setAction copies the action's properties
		// onto the button and would replace values set earlier.
		this.setAction(actionsRepository.new ChangeColor(settingClass, keyword));
		this.setText(GuiMessages.getString(keyword + ".color.label"));
		this.setIcon(new ImageIcon(this.getClass().getResource("colorize.png")));
	}

	public ConfigColorButton(Class<?> settingClass, String keyword, Color originalC,
			ConfigurationActions actionsRepository) {
		this(false, settingClass, keyword, originalC, actionsRepository);
	}

	@Override
	public Color getOriginal() {
		return Colors.getColor(Preferences.userNodeForPackage(this.settingClass), this.keyword);
	}

}
