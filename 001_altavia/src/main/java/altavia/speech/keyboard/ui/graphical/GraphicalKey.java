/*
 * A Swing button that shows one Key and acts for it when pressed. The key constructor first runs
 * the text-and-icon constructor, which registers the button as its own action listener and sets
 * its accessible name and description. It then applies the key's text position, its colours and a
 * font. The font is the key's own one or else the "police" user preference, which a listener
 * re-applies whenever it changes. On a press, actionPerformed fires the key's action and may then
 * add the icon and a text to the controller's picto view.
 */
package altavia.speech.keyboard.ui.graphical;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.keyboard.Key;
import altavia.speech.keyboard.Text;
import altavia.speech.keyboard.ui.legacy.Keyboard;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A swing implementation for the key abstraction
 */
public class GraphicalKey extends HandiButton
		implements ActionListener {

	private static final Log LOG = LogFactory.getLog(GraphicalKey.class);

		private final Map<Character, String> spaces =
			new HashMap<Character, String>();

		/**
		 * default constructor with a given key
		 * 
		 * @param key the key
		 */
		GraphicalKey(final Key key) {
			// The key is assigned only after this delegation, so the text-and-icon constructor
			// must not read it.
			this(key.getTranslatedText(), null);
			this.key = key;
			spaces.put(' ', " ");
			// Starts with text below and centred under the icon. "top" puts the text above it, and
			// "left" or "right" centre it vertically beside the icon. A null or unknown position
			// keeps the defaults.
			int vertical = AbstractButton.BOTTOM;
			int horizontal = AbstractButton.CENTER;
			final String position = key.getPosition();
			if (position != null) {
				if ("top".equals(position)) {
					vertical = SwingConstants.TOP;
				} else if ("left".equals(position)) {
					vertical = AbstractButton.CENTER;
					horizontal = AbstractButton.LEFT;
				} else if ("right".equals(position)) {
					vertical = AbstractButton.CENTER;
					horizontal = AbstractButton.RIGHT;
				}
			}
			setVerticalTextPosition(vertical);
			setHorizontalTextPosition(horizontal);
			final Color foregroundColor = key.getForegroundColor();
			if (foregroundColor != null) {
				setForeground(foregroundColor);
			}
			final Color backgroundColor = key.getBackgroundColor();
			if (backgroundColor != null) {
				setBackground(backgroundColor);
			}
			final Preferences preferences =
				Preferences.userNodeForPackage(Keyboard.class);
			// A font set on the key wins; otherwise the preference is decoded, falling back to
			// "Tahoma-PLAIN-21" when it is unset.
			if (this.key.getFont() == null) {
				setFont(Font.decode(preferences.get("police", "Tahoma-PLAIN-21")));
			} else {
				setFont(this.key.getFont());
			}
			preferences
				.addPreferenceChangeListener(new PreferenceChangeListener() {
					public void preferenceChange(final PreferenceChangeEvent event) {
						if ("police".equals(event.getKey())) {
							final String police = event.getNewValue();
							// The key's font is checked when each event arrives, so only keys
							// without their own font follow the preference.
							if (GraphicalKey.this.key.getFont() == null) {
								setFont(Font.decode(police));
							}
						}
					}
				});
		}

		private static final long serialVersionUID = 1L;

		private Key key;

		public Key getDomain() {
			return key;
		}

		protected final void setDomain(final Key key) {
			this.key = key;
		}

		/**
		 * default constructor with a text and an icon
		 * 
		 * @param text the text associated to the key
		 * @param icon the icon associated to the key
		 */
		GraphicalKey(final String text, final Icon icon) {
			super(text, text);
			setIcon(icon);
			setVerticalTextPosition(AbstractButton.BOTTOM);
			setHorizontalTextPosition(AbstractButton.CENTER);
			addActionListener(this);
			getAccessibleContext().setAccessibleDescription(
					AccessibilityMessages.getString("picto.button.description", text));
			getAccessibleContext().setAccessibleName(
					AccessibilityMessages.getString("picto.button.name", text));
		}

		@Override
		public String toString() {
			return "graphical button: " + key;
		}

		public final void actionPerformed(final ActionEvent event) {
			if (LOG.isTraceEnabled())
				LOG.trace("actioned " + key);
			// The key's own action runs before the picto step, whether or not the picto entry is
			// later shown.
			key.fireAction();
			// Defaults to showing when the key has no word; otherwise the word's flag decides.
			boolean show = true;
			if (key.getWord() != null) {
				show = key.getWord().isShow();
			}
			if (show) {
				String text = key.getTranslatedText();
				// The word's text replaces the translated text only when the key shows text and
				// the word has a non-null text. For example, a key translated as "eat" with word
				// text "eating" adds "eating".
				if (key.isTextShown()) {
					final Text word = key.getWord();
					if (word != null) {
						final String wordText = word.getText();
						if (wordText != null) {
							text = wordText;
						}
					}
				}
				// Uses the icon the button holds at click time, so an icon set after construction
				// is the one added.
				MainController.getController().getPicto().add(getIcon(), text);
			}
		}

		/**
		 * return the key background color if set, the default one otherwise
		 * 
		 * @return the backgroundcolor
		 */
		@Override
		public Color getOriginal() {
			Color result = null;
			final Color backgroundcolor = key.getBackgroundColor();
			if (backgroundcolor == null) {
				result = super.getOriginal();
			} else
				result = backgroundcolor;
			return result;
		}

	}
