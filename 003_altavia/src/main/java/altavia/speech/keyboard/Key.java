/*
 * Key models one key of a board: its label, image, tooltip, colours, font, placement, size, grid
 * position and action. It also owns a Text word, a Sound, an optional Board and a list of
 * Commands. Most setters compare the old and new value and fire a property change only when they
 * differ. The image, icon and Color objects are derived lazily and cached. setStore, listener
 * registration, addChild and removeChild pass through to the children, so the key acts as a node
 * of the item tree that getChildren exposes.
 */
package altavia.speech.keyboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import altavia.speech.keyboard.event.BoardEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Board key item. It owns an optional Text, Sound and Board and a list of Commands, and it
 * re-parents each one as it is set (a board only when it has no parent yet).
 */
public class Key extends AbstractSupportedItem {

	/**
	 * Matched against the action string by getActionCommand, ignoring case; NONE is also what an
	 * unknown or null action yields.
	 */
	public enum ActionCommand {

		NONE,
		UP,
		START
	}

	/**
	 * Each placement carries a horizontal and a vertical position pair, read through the two
	 * getters.
	 */
	public enum Placement {

		LEFT(2, 0),

		TOP(0, 1),

		BOTTOM(0, 3),

		RIGHT(4, 0),

		CENTER(0, 0);

		private final int verticalPosition;

		private final int horizontalPosition;

		/**
		 * Takes horizontal first and vertical second, the reverse of the field order, so LEFT(2,
		 * 0) has horizontal position 2 and vertical position 0.
		 */
		private Placement(final int horizontalPosition,
				final int verticalPosition) {
			this.verticalPosition = verticalPosition;
			this.horizontalPosition = horizontalPosition;
		}

		public int getVerticalPosition() {
			return this.verticalPosition;
		}

		public int getHorizontalPosition() {
			return this.horizontalPosition;
		}

	}

	private static final Log LOG = LogFactory.getLog(Key.class);

	private static final long serialVersionUID = -4222670698576030389L;

	private String image;

	private int x;

	private int y;

	/**
	 * Kept as text: isStock parses it with Boolean.valueOf, so only "true" in any case reads as
	 * true, and any other text or null reads as false.
	 */
	private String stock = "false";

	/**
	 * A null width or height stands for 1: the setters turn 1 into null and getWidthValue and
	 * getHeightValue turn null back into 1.
	 */
	private Integer width;

	private Integer height;

	private String constraints;

	private String action;

	private String text;

	/**
	 * Caches for the image and icon, filled on first use and cleared by setImg; being transient,
	 * they are rebuilt after deserialization.
	 */
	private transient BufferedImage cachedImage;

	private transient ImageIcon cachedIcon;

	private Text word = new Text();

	private Sound sound = new Sound();

	private Board board;

	private String tooltip;

	/**
	 * Each colour is kept both as its "r,g,b" or "r,g,b,a" text and as the parsed Color. The text
	 * is what equals and hashCode compare, and the Color is recomputed when the text is set.
	 */
	private String foregroundColorAsString;

	private Color foregroundColor;

	private String backgroundColorAsString;

	private Color backgroundColor;

	private Font font;

	private String position;

	/**
	 * getCommands hands out this very list, so callers see and change the live commands.
	 */
	private final List<Command> commands = new ArrayList<Command>();

	/**
	 * Unlike the no-argument constructor, this one accepts a null word. The sound is always the
	 * default instance here, so its null check always passes.
	 */
	public Key(final String label,
			final Text word) {
		this.text = label;
		this.word = word;
		if (this.word != null) {
			this.word.setParent(this);
		}
		if (this.sound != null) {
			this.sound.setParent(this);
		}
	}

	public Key() {
		this.word.setParent(this);
		this.sound.setParent(this);
	}

	public boolean isStock() {
		return Boolean.valueOf(this.stock);
	}

	@Deprecated
	public String getStock() {
		return this.stock;
	}

	/**
	 * Stores the boolean as its text, "true" or "false", through the string setter, so the same
	 * change check and "stock" event apply.
	 */
	public void setStock(final boolean value) {
		setStock(Boolean.toString(value));
	}

	@Deprecated
	public void setStock(final String stock) {
		if (!equals(this.stock, stock)) {
			final String oldStock = this.stock;
			this.stock = stock;
			firePropertyChange("stock", oldStock, stock);
		}
	}

	/**
	 * Returns the raw value of the width property.
	 * 
	 * @return the raw value of the width property, either null or a positive
	 *         integer. Use {@link #getWidthValue()} to have the true value of
	 *         a key; a <code>null</code> value is parsed to 1.
	 */
	public Integer getWidth() {
		return this.width;
	}

	/**
	 * Returns the value of the width property. If the raw value is
	 * <code>null</code>, then the value will be parsed to 1.
	 * 
	 * @return the parsed value of the width property
	 */
	public int getWidthValue() {
		return getValue(this.width);
	}

	/**
	 * Returns 1 if the provided value is <code>null</code>, otherwise
	 * returns its value
	 * 
	 * @param value
	 * @return the value as an int, or 1 if null
	 */
	private int getValue(final Integer value) {
		int result = 1;
		if (value != null) {
			result = value.intValue();
		}
		return result;
	}

	/**
	 * Sets the width value. If the provided value is 1, then the raw width
	 * value will be set to <code>null</code>.
	 * 
	 * @param width
	 */
	public void setWidth(Integer width) {
		// The change test runs before 1 is turned into null. Setting 1 while the width is already
		// null still reaches firePropertyChange, with null as both old and new value.
		if (!equals(this.width, width)) {
			if (width != null && width.intValue() == 1) {
				width = null;
			}
			final Integer oldWidth = this.width;
			this.width = width;
			firePropertyChange("width", oldWidth, width);
		}
	}

	/**
	 * Returns the raw value of the height property.
	 * 
	 * @return the raw value of the height property, either null or a positive
	 *         integer.
	 * @deprecated use {@link #getHeightValue()} to have the true value of a
	 *             key. A <code>null</code> value is parsed to 1.
	 */
	@Deprecated
	public Integer getHeight() {
		return this.height;
	}

	/**
	 * Returns the value of the height property. If the raw value is
	 * <code>null</code>, then the value will be parsed to 1.
	 * 
	 * @return the parsed value of the height property
	 */
	public int getHeightValue() {
		return getValue(this.height);
	}

	/**
	 * Sets the height value. If the provided value is 1, then the raw height
	 * value will be set to <code>null</code>.
	 * 
	 * @param height
	 */
	public void setHeight(Integer height) {
		// Same rule as setWidth: 1 is stored as null, and the comparison uses the value before
		// that step.
		if (!equals(this.height, height)) {
			if (height != null && height.intValue() == 1) {
				height = null;
			}
			final Integer oldHeight = this.height;
			this.height = height;
			firePropertyChange("height", oldHeight, height);
		}
	}

	public String getConstraints() {
		return this.constraints;
	}

	public void setConstraints(final String constraints) {
		if (!equals(this.constraints, constraints)) {
			final String oldConstraints = this.constraints;
			this.constraints = constraints;
			firePropertyChange("constraints", oldConstraints, constraints);
		}
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * No property change is fired for action, unlike the other setters.
	 */
	public void setAction(final String action) {
		this.action = action;
	}

	/**
	 * Picks the constant whose name equals the action text, ignoring case; "up" gives UP, while
	 * null or "jump" give NONE.
	 */
	public ActionCommand getActionCommand() {
		ActionCommand actionCommand = ActionCommand.NONE;
		for (final ActionCommand command : ActionCommand.values()) {
			if (command.name()
					.equalsIgnoreCase(this.action)) {
				actionCommand = command;
				break;
			}
		}
		return actionCommand;
	}

	public String getImg() {
		return this.image;
	}

	public String getTranslatedImage() {
		return getTranslation(this.image);
	}

	/**
	 * Provides the image of the Key, read from the {@link #getTranslatedImage()} path
	 * relative to the folder of the file of the first enclosing store. The
	 * image is cached once read.
	 * 
	 * @return the image, or <code>null</code> if it cannot be read
	 */
	public BufferedImage getImage() {
		// The cache is written only when a read succeeds. With no image text, no enclosing store,
		// a store without a file, an IOException, or ImageIO returning null for an unknown format,
		// null is returned and the next call tries again. The translated path is resolved against
		// the folder holding the store's file, so "img/a.png" for a store at /data/boards.xml
		// reads /data/img/a.png.
		if (this.cachedImage == null) {
			final String translation = getTranslation(this.image);
			if (translation != null && !"".equals(translation)) {
				BoardsStore store = getFirstStore();
				if (store != null) {
					final File f = store.getFile();
					if (f != null) {
						try {
							this.cachedImage = ImageIO.read(new File(
									f.getParentFile(),
									translation));
						} catch (final IOException e) {
							if (LOG.isDebugEnabled()) {
								LOG.debug("unable to read image from "
										+ this.image);
							}
						}
					}
				}
			}
		}
		return this.cachedImage;
	}

	/**
	 * Built from getImage with an empty description; it stays null, and is retried on each call,
	 * while no image can be read.
	 */
	public ImageIcon getIcon() {
		if (this.cachedIcon == null) {
			final BufferedImage image = getImage();
			if (image != null) {
				this.cachedIcon = new ImageIcon(
						image,
						"");
			}
		}
		return this.cachedIcon;
	}

	/**
	 * Starts from this key's own store, then walks up the parent chain. The nearest BoardsStore
	 * ancestor, when there is one, takes precedence over that store.
	 */
	private BoardsStore getFirstStore() {
		BoardsStore store = getStore();
		BoardItem item = getParent();
		while (item != null && !(item instanceof BoardsStore)) {
			item = item.getParent();
		}
		if (item instanceof BoardsStore) {
			store = (BoardsStore) item;
		}
		return store;
	}

	public void setImg(final String image) {
		if (!equals(this.image, image)) {
			final String oldImage = this.image;
			this.image = image;
			// Both caches are dropped so the next getImage or getIcon reads the new path.
			this.cachedIcon = null;
			this.cachedImage = null;
			firePropertyChange("image", oldImage, image);
		}
	}

	public String getText() {
		return this.text;
	}

	public String getTranslatedText() {
		return getTranslation(this.text);
	}

	public void setText(final String text) {
		if (!equals(this.text, text)) {
			final String oldText = this.text;
			this.text = text;
			firePropertyChange("text", oldText, text);
		}
	}

	public int getX() {
		return this.x;
	}

	public void setX(final int x) {
		if (this.x != x) {
			final int oldX = this.x;
			this.x = x;
			firePropertyChange("x", oldX, x);
		}
	}

	public int getY() {
		return this.y;
	}

	public void setY(final int y) {
		if (this.y != y) {
			final int oldY = this.y;
			this.y = y;
			firePropertyChange("y", oldY, y);
		}
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(getClass().getSimpleName());
		buffer.append("[ text = ");
		buffer.append(this.text);
		buffer.append(", image = ");
		buffer.append(this.image);
		buffer.append(", x = ");
		buffer.append(this.x);
		buffer.append(", y = ");
		buffer.append(this.y);
		buffer.append(']');
		return buffer.toString();
	}

	public Text getWord() {
		return this.word;
	}

	/**
	 * The word gets this key as parent after the event is fired; null is accepted and leaves the
	 * key without a word.
	 */
	public void setWord(final Text word) {
		if (!equals(this.word, word)) {
			final Text oldWord = this.word;
			this.word = word;
			firePropertyChange("word", oldWord, word);
			if (this.word != null) {
				this.word.setParent(this);
			}
		}
	}

	@Override
	public void setStore(final BoardsStore store) {
		super.setStore(store);
		if (this.board != null) {
			this.board.setStore(store);
		}
		if (this.word != null) {
			this.word.setStore(store);
		}
		if (this.sound != null) {
			this.sound.setStore(store);
		}
	}

	public Sound getSound() {
		return this.sound;
	}

	/**
	 * Same order as setWord: event first, then the new sound, if any, is re-parented to this key.
	 */
	public void setSound(final Sound sound) {
		if (!equals(this.sound, sound)) {
			final Sound oldSound = this.sound;
			this.sound = sound;
			firePropertyChange("sound", oldSound, sound);
			if (this.sound != null) {
				this.sound.setParent(this);
			}
		}
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public String getTranslatedTooltip() {
		return getTranslation(this.tooltip);
	}

	public void setTooltip(final String tooltip) {
		if (!equals(this.tooltip, tooltip)) {
			final String oldTooltip = this.tooltip;
			this.tooltip = tooltip;
			firePropertyChange("tooltip", oldTooltip, tooltip);
		}
	}

	@Deprecated
	public String getForegroundColorAsString() {
		return this.foregroundColorAsString;
	}

	/**
	 * Filled lazily from the text and stays null when the text is null or does not have three or
	 * four parts.
	 */
	public Color getForegroundColor() {
		if (this.foregroundColor == null) {
			this.foregroundColor = getColor(this.foregroundColorAsString);
		}
		return this.foregroundColor;
	}

	@Deprecated
	public void setForegroundColorAsString(final String foregroundColorAsString) {
		if (!equals(this.foregroundColorAsString,
				foregroundColorAsString)) {
			final String oldForegroundColorAsString = this.foregroundColorAsString;
			this.foregroundColorAsString = foregroundColorAsString;
			// The Color is recomputed at once, so a malformed value throws here, before the event
			// is fired.
			this.foregroundColor = getColor(this.foregroundColorAsString);
			firePropertyChange("foreground",
					oldForegroundColorAsString,
					foregroundColorAsString);
		}
	}

	@Deprecated
	public String getBackgroundColorAsString() {
		return this.backgroundColorAsString;
	}

	public Color getBackgroundColor() {
		if (this.backgroundColor == null) {
			this.backgroundColor = getColor(this.backgroundColorAsString);
		}
		return this.backgroundColor;
	}

	/**
	 * Parse r,g,b or r,g,b,a string representation to a color
	 * 
	 * @param color
	 * @return
	 */
	private Color getColor(final String color) {
		// Case 4 reads alpha and falls through to case 3 for the red, green and blue parts.
		// "10,20,30,40" gives Color(10, 20, 30, 40), "10,20,30" gives an opaque Color(10, 20, 30),
		// and "10,20" or one value gives null. A part that is not a plain integer, such as " 20"
		// with a space, makes Integer.valueOf throw NumberFormatException, and a part outside 0 to
		// 255 makes the Color constructor throw IllegalArgumentException.
		Color result = null;

		if (color != null) {// 255,255,255,255
			final String[] parts = color.split(",");
			Integer r = null, g = null, b = null, a = null;
			switch (parts.length) {
			case 4:
				a = Integer.valueOf(parts[3]);
			case 3:
				r = Integer.valueOf(parts[0]);
				g = Integer.valueOf(parts[1]);
				b = Integer.valueOf(parts[2]);
				break;
			case 2:
			case 1:
			default:
				break;
			}
			if (r != null) {
				if (a == null) {
					result = new Color(r, g, b);
				} else {
					result = new Color(r, g, b, a);
				}
			}
		}
		return result;
	}

	/**
	 * Converts the Color to its "r,g,b" text and goes through the string setter, so the stored
	 * text, the event and the cached Color all change together.
	 */
	public void setBackgroundColor(final Color backgroundColor) {
		setBackgroundColorAsString(getColor(backgroundColor));
	}

	public void setForegroundColor(final Color foregroundColor) {
		setForegroundColorAsString(getColor(foregroundColor));
	}

	/**
	 * includeAlpha is a constant false, so the alpha channel is never written: a Color with alpha
	 * 128 becomes the same "r,g,b" text as an opaque one.
	 */
	private String getColor(final Color color) {
		String result = null;
		if (color != null) {
			final StringBuilder buffer = new StringBuilder();
			final boolean includeAlpha = false;
			if (includeAlpha) {
				buffer.append(color.getAlpha());
				buffer.append(',');
			}
			buffer.append(color.getRed());
			buffer.append(',');
			buffer.append(color.getGreen());
			buffer.append(',');
			buffer.append(color.getBlue());
			result = buffer.toString();
		}
		return result;
	}

	@Deprecated
	public void setBackgroundColorAsString(
			final String backgroundColorAsString) {
		if (!equals(this.backgroundColorAsString,
				backgroundColorAsString)) {
			final String oldBackgroundColorAsString = this.backgroundColorAsString;
			this.backgroundColorAsString = backgroundColorAsString;
			this.backgroundColor = getColor(this.backgroundColorAsString);
			firePropertyChange("background",
					oldBackgroundColorAsString,
					backgroundColorAsString);
		}
	}

	@Deprecated
	public String getFontAsString() {
		String fontString = null;
		if (this.font != null) {
			fontString = this.font.toString();
		}
		return fontString;
	}

	public Font getFont() {
		return this.font;
	}

	@Deprecated
	public void setFontAsString(final String fontAsString) {
		// Decoding happens before the change test, so two texts that decode to equal fonts fire no
		// event. A null text clears the font instead of falling back to Font.decode's default.
		Font font = null;
		if (fontAsString != null) {
			font = Font.decode(fontAsString);
		}
		if (!equals(this.font, font)) {
			final Font oldFont = this.font;
			this.font = font;
			firePropertyChange("font", oldFont, font);
		}
	}

	public Board getBoard() {
		return this.board;
	}

	public void setBoard(final Board board) {
		if (!equals(this.board, board)) {
			final Board oldBoard = this.board;
			this.board = board;
			firePropertyChange("board", oldBoard, board);
			if (this.board != null) {
				// A shared board (one of the store, set through "next") keeps its parent, so
				// boards that lead to each other make no parent cycle.
				if (this.board.getParent() == null) {
					this.board.setParent(this);
				}
				// The board also takes this key's store, so a board set before the key is attached
				// keeps whatever store this key has now, possibly null.
				this.board.setStore(getStore());
			}
		}
	}

	public String getPosition() {
		return this.position;
	}

	/**
	 * Defaults to BOTTOM when no position is set or none matches, ignoring case; "Left" gives
	 * LEFT. The loop does not stop early, but the names are distinct, so at most one matches.
	 */
	public Placement getPlacement() {
		Placement placement = Placement.BOTTOM;

		if (this.position != null) {
			for (final Placement value : Placement.values()) {
				if (value.name()
						.equalsIgnoreCase(this.position)) {
					placement = value;
				}
			}
		}
		return placement;
	}

	/**
	 * Stores the lower-case name, so TOP becomes "top"; null clears the position, which then reads
	 * back as BOTTOM.
	 */
	public void setPlacement(final Placement position) {
		if (position == null) {
			setPosition(null);
		} else {
			setPosition(position.name()
					.toLowerCase());
		}
	}

	public void setPosition(final String position) {
		if (!equals(this.position, position)) {
			final String oldPosition = this.position;
			this.position = position;
			firePropertyChange("position", oldPosition, position);
		}
	}

	/**
	 * Delegates to the inherited add and remove helpers with "command" as the property name.
	 */
	public void addCommand(final Command command) {
		add(command,
				this.commands,
				"command");
	}

	public void removeCommand(final Command command) {
		remove(command,
				this.commands,
				"command");
	}

	public List<Command> getCommands() {
		return this.commands;
	}

	/**
	 * A key without a word counts as showing its text.
	 */
	public boolean isTextShown() {
		boolean shown = true;
		if (this.word != null) {
			shown = this.word.isShow();
		}
		return shown;
	}

	/**
	 * With no word, true changes nothing, since that already reads as shown, while false creates a
	 * hidden Text. That Text is assigned directly rather than through setWord, so no "word" event
	 * is fired and no parent is set.
	 */
	public void setTextShown(final boolean showTextOnKeys) {
		if (this.word == null) {
			if (!showTextOnKeys) {
				this.word = new Text();
				this.word.setShow(showTextOnKeys);
			}
		} else {
			this.word.setShow(showTextOnKeys);
		}
	}

	/**
	 * The current text becomes argument {0} of the pattern: with text "A", "[{0}]" gives "[A]".
	 * MessageFormat rules apply, so single quotes in the pattern act as quoting.
	 */
	public void updateText(final String pattern) {
		setText(MessageFormat.format(
				pattern,
				getText()));
	}

	/**
	 * Fields are assigned directly, so no events are fired. Board, commands, sound and word are
	 * copied and re-parented to the copy; the board is re-parented even when it had another
	 * parent. Color and Font objects are shared, which is harmless because both are immutable. The
	 * store and the cached image and icon are not carried over.
	 */
	public Key copy() {
		final Key copy = new Key();
		// BoardItem
		copy.setResource(getResource());
		// Key
		copy.backgroundColor = this.backgroundColor;
		copy.backgroundColorAsString = this.backgroundColorAsString;
		copy.board = this.board == null ? null : this.board.copy();
		if (copy.board != null) {
			copy.board.setParent(copy);
		}
		for (final Command command : this.commands) {
			final Command copiedCommand = command.copy();
			copiedCommand.setParent(copy);
			copy.commands.add(copiedCommand);
		}
		copy.font = this.font;
		copy.foregroundColor = this.foregroundColor;
		copy.foregroundColorAsString = this.foregroundColorAsString;
		copy.image = this.image;
		copy.position = this.position;
		copy.sound = this.sound == null ? null : this.sound.copy();
		if (copy.sound != null) {
			copy.sound.setParent(copy);
		}
		copy.text = this.text;
		copy.tooltip = this.tooltip;
		copy.word = this.word == null ? null : this.word.copy();
		if (copy.word != null) {
			copy.word.setParent(copy);
		}
		copy.x = this.x;
		copy.y = this.y;
		copy.width = this.width;
		copy.height = this.height;
		copy.action = this.action;
		copy.constraints = this.constraints;

		return copy;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ (this.action == null ? 0 : this.action.hashCode());
		result = prime
				* result
				+ (this.backgroundColorAsString == null ? 0 : this.backgroundColorAsString
						.hashCode());
		result = prime * result + (this.board == null ? 0 : this.board.hashCode());
		result = prime * result
				+ (this.commands == null ? 0 : this.commands.hashCode());
		result = prime
				* result
				+ (this.constraints == null ? 0 : this.constraints.hashCode());
		result = prime * result + (this.font == null ? 0 : this.font.hashCode());
		result = prime
				* result
				+ (this.foregroundColorAsString == null ? 0 : this.foregroundColorAsString
						.hashCode());
		result = prime * result
				+ (this.height == null ? 0 : this.height.hashCode());
		result = prime * result + (this.image == null ? 0 : this.image.hashCode());
		result = prime * result
				+ (this.position == null ? 0 : this.position.hashCode());
		result = prime * result + (this.sound == null ? 0 : this.sound.hashCode());
		result = prime * result + (this.stock == null ? 0 : this.stock.hashCode());
		result = prime * result + (this.text == null ? 0 : this.text.hashCode());
		result = prime * result + (this.tooltip == null ? 0 : this.tooltip.hashCode());
		result = prime * result + (this.width == null ? 0 : this.width.hashCode());
		result = prime * result + (this.word == null ? 0 : this.word.hashCode());
		result = prime * result + this.x;
		result = prime * result + this.y;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Key other = (Key) obj;
		if (this.action == null) {
			if (other.action != null) {
				return false;
			}
		} else if (!this.action.equals(other.action)) {
			return false;
		}
		if (this.backgroundColorAsString == null) {
			if (other.backgroundColorAsString != null) {
				return false;
			}
		} else if (!this.backgroundColorAsString
				.equals(other.backgroundColorAsString)) {
			return false;
		}
		if (this.board == null) {
			if (other.board != null) {
				return false;
			}
		} else if (!this.board.equals(other.board)) {
			return false;
		}
		if (this.commands == null) {
			if (other.commands != null) {
				return false;
			}
		} else if (!this.commands.equals(other.commands)) {
			return false;
		}
		if (this.constraints == null) {
			if (other.constraints != null) {
				return false;
			}
		} else if (!this.constraints.equals(other.constraints)) {
			return false;
		}
		if (this.font == null) {
			if (other.font != null) {
				return false;
			}
		} else if (!this.font.equals(other.font)) {
			return false;
		}
		if (this.foregroundColorAsString == null) {
			if (other.foregroundColorAsString != null) {
				return false;
			}
		} else if (!this.foregroundColorAsString
				.equals(other.foregroundColorAsString)) {
			return false;
		}
		if (this.height == null) {
			if (other.height != null) {
				return false;
			}
		} else if (!this.height.equals(other.height)) {
			return false;
		}
		if (this.image == null) {
			if (other.image != null) {
				return false;
			}
		} else if (!this.image.equals(other.image)) {
			return false;
		}
		if (this.position == null) {
			if (other.position != null) {
				return false;
			}
		} else if (!this.position.equals(other.position)) {
			return false;
		}
		if (this.sound == null) {
			if (other.sound != null) {
				return false;
			}
		} else if (!this.sound.equals(other.sound)) {
			return false;
		}
		if (this.stock == null) {
			if (other.stock != null) {
				return false;
			}
		} else if (!this.stock.equals(other.stock)) {
			return false;
		}
		if (this.text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!this.text.equals(other.text)) {
			return false;
		}
		if (this.tooltip == null) {
			if (other.tooltip != null) {
				return false;
			}
		} else if (!this.tooltip.equals(other.tooltip)) {
			return false;
		}
		if (this.width == null) {
			if (other.width != null) {
				return false;
			}
		} else if (!this.width.equals(other.width)) {
			return false;
		}
		if (this.word == null) {
			if (other.word != null) {
				return false;
			}
		} else if (!this.word.equals(other.word)) {
			return false;
		}
		if (this.x != other.x) {
			return false;
		}
		if (this.y != other.y) {
			return false;
		}
		return true;
	}

	/**
	 * A board without a ref is itself the next board; one with a ref is looked up by that ref in
	 * its own store. A board with a ref therefore needs a store set, or the lookup dereferences
	 * null.
	 */
	public Board getNextBoard() {
		Board result = null;
		final Board board = getBoard();
		if (board != null) {
			final String ref = board.getRef();
			if (ref == null) {
				result = board;
			} else {
				final BoardsStore store = board.getStore();
				result = store.getBoard(ref);
			}
		}
		return result;
	}

	@Override
	public void addPropertyChangeListener(
			final PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		if (this.board != null) {
			this.board.addPropertyChangeListener(listener);
		}
		if (this.word != null) {
			this.word.addPropertyChangeListener(listener);
		}
		if (this.sound != null) {
			this.sound.addPropertyChangeListener(listener);
		}
		for (final Command command : this.commands) {
			command.addPropertyChangeListener(listener);
		}
	}

	@Override
	public void removePropertyChangeListener(
			final PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		if (this.board != null) {
			this.board.removePropertyChangeListener(listener);
		}
		if (this.word != null) {
			this.word.removePropertyChangeListener(listener);
		}
		if (this.sound != null) {
			this.sound.removePropertyChangeListener(listener);
		}
		for (final Command command : this.commands) {
			command.removePropertyChangeListener(listener);
		}
	}

	@Override
	public void removeChild(final BoardItem child) {
		if (child == this.sound) {
			setSound(null);
		} else if (child == this.word) {
			setWord(null);
		} else if (child instanceof Board) {
			final Board board = (Board) child;
			if (this.board != null) {
				// A board counts as the one to remove when it is this key's board itself, when its
				// id equals this key's board ref, or when it carries the same ref.
				if (board == this.board
						|| board.getId() != null
						&& board.getId()
								.equals(this.board.getRef())) {
					setBoard(null);
				} else if (board.getRef() != null
						&& board.getRef()
								.equals(this.board.getRef())) {
					setBoard(null);
				}
			}
		} else if (child instanceof Command) {
			removeCommand((Command) child);
		} else {
			LOG.error("unable to remove " + child + " from " + this);
		}
	}

	@Override
	public void addChild(final BoardItem child) {
		if (child instanceof Sound) {
			setSound((Sound) child);
		} else if (child instanceof Text) {
			setWord((Text) child);
		} else if (child instanceof Board) {
			setBoard((Board) child);
		} else if (child instanceof Command) {
			addCommand((Command) child);
		} else {
			LOG.error("unable to add " + child + " to " + this);
		}
	}

	@Override
	public List<BoardItem> getChildren(final List<BoardItem> result) {
		final Sound sound = getSound();
		if (sound != null) {
			result.add(sound);
		}
		final Text word = getWord();
		if (word != null) {
			result.add(word);
		}
		for (final Command command : getCommands()) {
			result.add(command);
		}
		final Board board = getBoard();
		if (board != null) {
			if (board.getRef() == null) {
				result.add(board);
			} else if (!board.getKeys()
					.isEmpty()) {
				result.add(board);
			}
		}
		return result;
	}

	/**
	 * Wraps this key in a BoardEvent and hands it to the inherited action listeners.
	 */
	public void fireAction() {
		super.fireActionListeners(new BoardEvent<Key>(this));
	}

}
