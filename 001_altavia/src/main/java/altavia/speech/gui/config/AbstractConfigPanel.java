/*
 * Base for configuration tabs. Each panel holds a key and an optional icon, and builds its
 * displayed label by looking up the key plus ".label" in GuiMessages. Subclasses supply
 * getMainBlock for highlighting. The path constructor loads the icon as a resource relative to
 * this class's package.
 */
package altavia.speech.gui.config;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.block.BlockHighlighter;

public abstract class AbstractConfigPanel extends JPanel implements BlockHighlighter {

	private static final long serialVersionUID = 1L;
	private final ImageIcon icon;
	private final String key;

	public ImageIcon getIcon() {
		return this.icon;
	}

	public String getText() {
		return GuiMessages.getString(this.key + ".label");
	}

	public String getKey() {
		return this.key;
	}

	public AbstractConfigPanel(String key, ImageIcon icon) {
		this.icon = icon;
		this.key = key;
	}

	public AbstractConfigPanel(String key) {
		this(key, ((ImageIcon) null));
	}

	public AbstractConfigPanel(String key, String localPath) {
		this(key, new ImageIcon(AbstractConfigPanel.class.getResource(localPath)));
	}

}
